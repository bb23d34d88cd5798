/*
 * Runs each flow from the app's start with AppRunner and the Screens helpers. History is reached
 * from the drawer; a group is created and read back; schedule and recovery switches are set and
 * then read on reopening. Push extras reach the More page, a deep link and the campaign info
 * screen; the permission guide toggles until touched; and the More page rows start their actions.
 * dashboard brings a returning user through the purchase screen and returns the first dashboard
 * started, which the drawer helper then taps on.
 */
package com.app.batterysaver;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.app.batterysaver.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.activity.AppsGroupActivity;
import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.activity.DNDActivity;
import com.app.batterysaver.activity.FullAdsInfoActivity;
import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.adapter.CreateGroupAdapter;
import com.app.batterysaver.battery_module.MoreActivity;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.firebase.InAppPrompt;
import com.app.batterysaver.firebase.NotificationLauncher;
import com.app.batterysaver.noticleaner.AppPreference;
import com.app.batterysaver.noticleaner.LoadApps;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.permissionpromp.PermissionActivity;
import com.app.batterysaver.preference.BatteryPreference;
import com.app.batterysaver.room.entity.AppsGroup;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import engine.app.inapp.BillingListActivityNew;

/** Issue 6's jobs, each from the app's start: history, groups, schedule, More, push, campaign, guide, menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    /** A returning user's launch, up to the dashboard. */
    private static New_MainAcitivity dashboard(AppRunner app) {
        app.returningUser().launch().tap(R.id.engine_billing_continue);
        // The first dashboard in the history is taken, because another screen may be on top after
        // the launch.
        return (New_MainAcitivity) app.history.stream().filter(a -> a instanceof New_MainAcitivity).findFirst().get();
    }

    @Test
    public void historyShowsTodaysAppsThenTheWeeksFromItsMenu() {
        AppRunner app = new AppRunner(null).installApp("com.example.chat", "Chat").installApp("com.example.mail", "Mail");
        NLService service = cleaner(app);
        long now = System.currentTimeMillis();
        // Chat gets two notifications today and Mail one three days back.
        post(app, service, "com.example.chat", "a", now);
        post(app, service, "com.example.chat", "b", now);
        post(app, service, "com.example.mail", "c", now - 3 * 86400000L);
        // The service's history writes are queued, so they are waited for before the screen opens.
        afterQueuedWrites();
        drawer(app, dashboard(app), R.id.nav_history);
        HistoryActivity history = (HistoryActivity) app.top();
        RecyclerView list = history.findViewById(R.id.recycleView);
        // Today's window shows Chat alone, and it heads the legend.
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertEquals("Chat", ((TextView) history.findViewById(R.id.tv1)).getText().toString());
        app.tap(R.id.ivFilter);
        ((AlertDialog) app.shownDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() == 2));
    }

    @Test
    public void aNewGroupGetsItsNameAndTheSwitchedApps() {
        // Listener access is granted and LoadApps finished before launch, so the apps are cached
        // when the editor opens.
        AppRunner app = new AppRunner(null).listenerAccess(true)
                .installApp("com.example.chat", "Chat").installApp("com.example.mail", "Mail");
        new LoadApps(app.app).start();
        assertTrue(app.waitFor(() -> AppPreference.getInstance(app.app).getFetchInfo()));
        New_MainAcitivity main = dashboard(app);
        // The Manage tab's first load queues the four groups' inserts, then marks them made.
        assertTrue(app.waitFor(() -> new BatteryPreference(app.app).getMissSms()));
        // Lets those four inserts run, so the groups screen reads them.
        afterQueuedWrites();
        drawer(app, main, R.id.nav_edit);
        RecyclerView list = app.top().findViewById(R.id.recycleView);
        assertTrue(app.waitFor(() -> list.getAdapter() != null));
        // The adapter's group at index 1 is the one named by R.string.social_media.
        assertEquals(main.getString(R.string.social_media), ((CreateGroupAdapter) list.getAdapter()).getGroup(1).getGroupName());
        // The fab opens a sheet for the name, and okay opens the editor for it.
        app.tap(R.id.fab);
        Dialog sheet = app.shownDialog();
        ((EditText) sheet.findViewById(R.id.et)).setText("Work");
        app.tap(sheet.findViewById(R.id.okay));
        AppsGroupActivity pick = (AppsGroupActivity) app.top();
        // Only Mail is switched on; Done saves the group and returns to the groups screen.
        app.tap(row(pick.findViewById(R.id.recycleView), R.id.txt_medianame, "Mail").findViewById(R.id.enable));
        app.tap(R.id.btn_done);
        assertTrue(app.top() instanceof CreateGroupActivity);
        // The save is waited for, then the screen is reopened from the drawer so the list is read
        // fresh.
        afterQueuedWrites();
        app.back();
        drawer(app, main, R.id.nav_edit);
        RecyclerView again = app.top().findViewById(R.id.recycleView);
        // The new group must come last, named Work and holding only mail.
        assertTrue(app.waitFor(() -> {
            CreateGroupAdapter groups = (CreateGroupAdapter) again.getAdapter();
            AppsGroup last = groups == null ? null : groups.getGroup(groups.getItemCount() - 1);
            return last != null && "Work".equals(last.getGroupName()) && List.of("com.example.mail").equals(last.getAllApps());
        }));
    }

    @Test
    public void scheduleAndRecoverySwitchesAreKept() {
        AppRunner app = new AppRunner(null);
        New_MainAcitivity main = dashboard(app);
        drawer(app, main, R.id.nav_setting);
        // Switching the schedule on and tapping the start time opens a time picker; 7 and 5 show
        // as "07:05".
        app.tap(R.id.dndswitch).tap(R.id.tv_starttime);
        ((TimePickerDialog) app.shownDialog()).updateTime(7, 5);
        // Monday is selected, and turning media recovery off stops MediaDetectorService.
        app.tapDialog(BUTTON_POSITIVE).tap(R.id.ll_monday).tap(R.id.sc_media_recovery);
        assertEquals(MediaDetectorService.class.getName(), shadowOf(app.app).getNextStoppedService().getComponent().getClassName());
        // Turning chat recovery off asks for confirmation; after the positive button isChatDelete
        // is false, and turning it back on starts NLService.
        app.tap(R.id.sc_chat_recovery).tapDialog(BUTTON_POSITIVE);
        assertFalse(new MediaPreferences(app.app).isChatDelete());
        app.tap(R.id.sc_chat_recovery);
        assertEquals(NLService.class.getName(), shadowOf(app.app).getNextStartedService().getComponent().getClassName());
        app.tap(R.id.parent3);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.outsideAction());
        // comeBack returns from the settings screen and back leaves the page, so reopening it from
        // the drawer reads the saved values.
        app.comeBack().back();
        drawer(app, main, R.id.nav_setting);
        Activity again = app.top();
        assertTrue(((SwitchCompat) again.findViewById(R.id.dndswitch)).isChecked());
        assertEquals("07:05", ((TextView) again.findViewById(R.id.tv_starttimeValue)).getText().toString());
        assertTrue(again.findViewById(R.id.tv_monday).isSelected());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sc_media_recovery)).isChecked());
        assertTrue(new MediaPreferences(app.app).isChatDelete());
    }

    @Test
    public void morePageIsReachedByClassNameFromThePushPrompt() {
        AppRunner app = new AppRunner(null);
        app.launch(new Intent(app.app, NotificationLauncher.class)
                .putExtra("type3", "file:///none.png," + MoreActivity.class.getName()));
        assertTrue(app.top() instanceof InAppPrompt);
        app.tap(R.id.iv);
        assertTrue(app.top() instanceof MoreActivity);
        app.tap(R.id.rlDND);
        assertTrue(app.top() instanceof DNDActivity);
    }

    @Test
    public void aPushDeepLinkGoesThroughTheSplashToItsScreen() {
        AppRunner app = new AppRunner(null).returningUser();
        // type8 carries a deep link; after the purchase screen the link's HistoryActivity is on
        // top with the dashboard beneath it.
        app.launch(new Intent(app.app, NotificationLauncher.class).putExtra("type8", "notification_history"))
                .tap(R.id.engine_billing_continue);
        assertTrue(app.top() instanceof HistoryActivity);
        assertTrue(app.activities().get(0) instanceof New_MainAcitivity);
    }

    @Test
    public void campaignInfoIsReachedFromThePushPromptShowsItsTextsAndCompletes() {
        AppRunner app = new AppRunner(null);
        app.launch(new Intent(app.app, NotificationLauncher.class)
                .putExtra("type3", "file:///none.png," + FullAdsInfoActivity.class.getName())).tap(R.id.iv);
        Activity pushed = app.top();
        assertTrue(pushed instanceof FullAdsInfoActivity);
        // Leaving with back still sets RESULT_OK.
        app.back();
        assertEquals(Activity.RESULT_OK, shadowOf(pushed).getResultCode());
        // Launched directly, the screen shows the _header and _footer extras; complete sets
        // RESULT_OK and finishes, leaving no screen.
        app.launch(new Intent(app.app, FullAdsInfoActivity.class).putExtra("_header", "Head").putExtra("_footer", "Foot"));
        Activity info = app.top();
        assertEquals("Head", ((TextView) info.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Foot", ((TextView) info.findViewById(R.id.tv2)).getText().toString());
        app.tap(R.id.complete);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertNull(app.top());
    }

    @Test
    public void thePermissionGuideTogglesOverTheSettingsUntilTouched() {
        AppRunner app = new AppRunner(null);
        dashboard(app);
        // The guide shown here is the PermissionActivity from the permissionpromp package, not the
        // onboarding one, started over the listener settings.
        app.tap(R.id.llNotiPermission);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, app.outside.get(0).getAction());
        assertTrue(app.top() instanceof PermissionActivity);
        SwitchCompat toggle = app.top().findViewById(R.id.permission_switch);
        // The switch's states are collected while polling; seeing both true and false shows that
        // it toggles on its own.
        Set<Boolean> seen = new HashSet<>();
        assertTrue(app.waitFor(() -> {
            seen.add(toggle.isChecked());
            return seen.size() == 2;
        }));
        // A single touch-down ends the guide, and run lets the dashboard come back on top.
        app.top().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.run();
        assertTrue(app.top() instanceof New_MainAcitivity);
    }

    @Test
    public void theMorePageRowsRunTheMenuActions() {
        AppRunner app = new AppRunner(null);
        app.launch(new Intent(app.app, MoreActivity.class));
        // rl1 opens the purchase screen and rl2 an outside view intent.
        app.tap(R.id.rl1);
        assertTrue(app.top() instanceof BillingListActivityNew);
        app.back().tap(R.id.rl2);
        assertEquals(Intent.ACTION_VIEW, app.outsideAction());
        app.comeBack().tap(R.id.rl3);
        // rl3 and rl5 start an intent that wraps, in EXTRA_INTENT, a SENDTO and a SEND intent
        // respectively.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) app.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        app.comeBack().tap(R.id.rl5);
        assertEquals(Intent.ACTION_SEND, ((Intent) app.outside.get(2).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        app.comeBack().tap(R.id.rl4);
        assertTrue(app.shownDialog().isShowing());
        // After the rl4 and rl6 dialogs, the fourth outside intent has the app's package name in
        // its data.
        app.tapDialog(BUTTON_POSITIVE).tap(R.id.rl6).tapDialog(BUTTON_POSITIVE);
        assertTrue(app.outside.get(3).getDataString().contains(app.app.getPackageName()));
    }
}
