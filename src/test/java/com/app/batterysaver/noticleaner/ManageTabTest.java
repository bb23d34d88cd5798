/*
 * Covers the second dashboard page, which lists the installed apps with a master switch and a
 * switch per app. Setup installs two apps and runs LoadApps until AppPreference reports the fetch
 * done, so the list has data to show. openAndAnswerPrompt opens the dashboard and catches the
 * NotificationBlockerPrompt it starts for a result. It clicks one button in a separately built
 * copy of that prompt and hands the resulting code back to the dashboard. Tests that use it must
 * call it before row() or managePage(). They then compare the NotificationDB package list,
 * NotificationPreference, stored junkRooms rows and the service's active notifications.
 */
package com.app.batterysaver.noticleaner;

import static com.app.batterysaver.noticleaner.CleanerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.dorvitra.whatsdelete.activities.NotificationBlockerPrompt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page 1 of the dashboard: the installed apps, the master switch and the per-app switch. */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {
    private New_MainAcitivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        twoApps();
        new LoadApps(app()).start();
        // Waiting on the fetch flag keeps the dashboard from opening against an app list that is
        // only partly loaded.
        await(() -> AppPreference.getInstance(app()).getFetchInfo());
    }

    /** Opens the dashboard; its first load turns the switch on and asks through the prompt. */
    private void openAndAnswerPrompt(int button) {
        main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        list = main.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // The prompt is started for a result, so it is taken from the started-for-result queue and
        // not from the plain one.
        Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NotificationBlockerPrompt.class.getName(), prompt.getComponent().getClassName());
        Activity answered = Robolectric.buildActivity(NotificationBlockerPrompt.class, prompt).setup().get();
        answered.findViewById(button).performClick();
        // The result code set by the clicked button is handed back to main as if the prompt had
        // finished. Idling the looper then runs whatever main posted in response.
        shadowOf(main).receiveResult(prompt, shadowOf(answered).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private View managePage() {
        return CleanerTestSupport.page(main, NotificationCleanerActivity.class);
    }

    private View row(int position) {
        return CleanerTestSupport.item(list, position);
    }

    private String rowName(int position) {
        return text(row(position), R.id.txt_medianame);
    }

    @Test
    public void chooseListAllowsAllThenRowSwitchBlocksOneAppAndTellsService() throws Exception {
        // Starting the service first lets it receive the posts that follow the prompt.
        NLService service = startService().get();
        openAndAnswerPrompt(R.id.chooseList);
        assertTrue(new NotificationPreference(app()).isNotificationEnabled());
        // Choosing the list puts both installed apps into the package list, which is why a SHOP
        // post stays active.
        assertTrue(new NotificationDB(app()).getPackages().containsAll(java.util.Arrays.asList(CHAT, SHOP)));
        post(service, SHOP, 1, "Sale", "50% off");
        drain(service);
        assertEquals(1, service.getActiveNotifications().length);

        // Row 1 is Shop, so Chat is at row 0 and Shop follows it.
        assertEquals("Shop", rowName(1));
        // Switching Shop's row off removes it from the package list. The service is then expected
        // to move its active notification into one junkRooms row and cancel it.
        row(1).findViewById(R.id.enableSwitch).performClick();
        assertFalse(new NotificationDB(app()).getPackages().contains(SHOP));
        await(() -> rows("junkRooms") == 1);
        assertEquals(0, service.getActiveNotifications().length);
        // With Shop removed and Chat kept, the header counts one of the two apps as blocked.
        assertEquals("1/2 Apps Blocked", ((TextView) main.findViewById(R.id.tvApps)).getText().toString());
    }

    @Test
    public void allowKeepsSuggestedBlockListAndTabsAndSearchFilter() {
        // Allow leaves SHOP out of the package list, unlike chooseList.
        openAndAnswerPrompt(R.id.allowLayout);
        assertTrue(new NotificationPreference(app()).isNotificationEnabled());
        assertFalse(new NotificationDB(app()).getPackages().contains(SHOP));
        // Neither app is in the package list, so the unblocked tab is empty and shows no_apps,
        // while the blocked tab holds both apps.
        managePage().findViewById(R.id.txtUnblock).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, managePage().findViewById(R.id.no_apps).getVisibility());
        managePage().findViewById(R.id.txtBlocked).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        ((TextView) main.findViewById(R.id.edittextSearch)).setText("sh");
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Shop", rowName(0));
    }

    @Test
    public void switchOffClearsStoredJunkAndSummaryAndStopsCleaning() throws Exception {
        NLService service = startService().get();
        openAndAnswerPrompt(R.id.allowLayout);
        post(service, SHOP, 1, "Sale", "50% off");
        await(() -> rows("junkRooms") == 1);
        android.app.NotificationManager nm = app().getSystemService(android.app.NotificationManager.class);
        // The notification with id 9090 appears once junk is stored, and it must be gone after the
        // switch is turned off.
        await(() -> shadowOf(nm).getNotification(9090) != null);
        // Turning the master switch off must empty junkRooms, cancel that notification and clear
        // the enabled flag. After that a CHAT post stays active, because nothing is cleaned any
        // more.
        managePage().findViewById(R.id.enable).performClick();
        await(() -> rows("junkRooms") == 0);
        assertNull(shadowOf(nm).getNotification(9090));
        assertFalse(new NotificationPreference(app()).isNotificationEnabled());
        post(service, CHAT, 2, "Bob", "hi");
        drain(service);
        assertEquals(1, service.getActiveNotifications().length);
    }

    @Test
    public void withoutListenerAccessNothingLoadsAndSwitchStaysOff() {
        // With listener access off, the page shows llNotiPermission and attaches no adapter, and
        // the master switch refuses to turn on.
        android.provider.Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
        main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, managePage().findViewById(R.id.llNotiPermission).getVisibility());
        assertNull(((RecyclerView) managePage().findViewById(R.id.list)).getAdapter());
        managePage().findViewById(R.id.enable).performClick();
        assertFalse(((android.widget.CompoundButton) managePage().findViewById(R.id.enable)).isChecked());
        assertFalse(new NotificationPreference(app()).isNotificationEnabled());
    }

    @Test
    public void tabsAskForAccessWhenItWasRevokedAfterCleaningWasOn() {
        // Cleaning is enabled before access is revoked, so each of the three tabs must answer a
        // click with the permission toast instead of loading.
        enableCleaning();
        android.provider.Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
        main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int tab : new int[]{R.id.txtAll, R.id.txtBlocked, R.id.txtUnblock}) {
            managePage().findViewById(tab).performClick();
            assertEquals("Please allow Notification permission first!!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Resetting the toast between tabs makes each check see only the toast from that tab.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }
}
