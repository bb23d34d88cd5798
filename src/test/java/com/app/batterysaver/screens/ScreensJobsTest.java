package com.app.batterysaver.screens;

import static com.app.batterysaver.screens.AppStart.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.noticleaner.NLService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.AppsGroupActivity;
import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.activity.DNDActivity;
import com.app.batterysaver.activity.FullAdsInfoActivity;
import com.app.batterysaver.battery_module.MoreActivity;
import com.app.batterysaver.firebase.InAppPrompt;
import com.app.batterysaver.firebase.NotificationLauncher;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;
import engine.app.inapp.BillingListActivityNew;
import engine.app.ui.MapperActivity;
import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.adapter.CreateGroupAdapter;
import com.app.batterysaver.battery_module.New_MainAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    @Test
    public void history() {
        onboarded(false);
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        NLService service = cleaner();
        long now = System.currentTimeMillis();
        post(service, "com.example.chat", "a", now);
        post(service, "com.example.chat", "b", now);
        post(service, "com.example.mail", "c", now - 3 * 86400000L);
        New_MainAcitivity main = dashboard();
        drawer(main, R.id.nav_history);
        HistoryActivity h = next(main);
        settle();
        RecyclerView list = h.findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chat", ((TextView) h.findViewById(R.id.tv1)).getText().toString());
        h.findViewById(R.id.ivFilter).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void appGroups() {
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        onboarded(true);
        New_MainAcitivity main = dashboard();
        settle();
        drawer(main, R.id.nav_edit);
        ActivityController<CreateGroupActivity> groups = open(main);
        RecyclerView list = groups.get().findViewById(R.id.recycleView);
        settle();
        CreateGroupAdapter shown = (CreateGroupAdapter) list.getAdapter();
        assertEquals(main.getString(R.string.social_media), shown.getGroup(1).getGroupName());
        groups.get().findViewById(R.id.fab).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et)).setText("Work");
        sheet.findViewById(R.id.okay).performClick();
        AppsGroupActivity pick = next(groups.get());
        row(pick.findViewById(R.id.recycleView), R.id.txt_medianame, "Mail").findViewById(R.id.enable).performClick();
        pick.findViewById(R.id.btn_done).performClick();
        settle();
        groups.pause().resume();
        settle();
        View work = row(list, R.id.tvName, "Work");
        assertEquals("01 Apps", ((TextView) work.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void scheduleSettings() {
        onboarded(false);
        New_MainAcitivity main = dashboard();
        drawer(main, R.id.nav_setting);
        DNDActivity dnd = next(main);
        dnd.findViewById(R.id.dndswitch).performClick();
        dnd.findViewById(R.id.tv_starttime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        dnd.findViewById(R.id.ll_monday).performClick();
        dnd.findViewById(R.id.sc_media_recovery).performClick();
        assertEquals(MediaDetectorService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        dnd.findViewById(R.id.sc_chat_recovery).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new MediaPreferences(main).isChatDelete());
        dnd.findViewById(R.id.sc_chat_recovery).performClick();
        assertEquals(NLService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        dnd.findViewById(R.id.parent3).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dnd).getNextStartedActivity().getAction());
        drawer(main, R.id.nav_setting);
        DNDActivity again = next(main);
        assertTrue(((SwitchCompat) again.findViewById(R.id.dndswitch)).isChecked());
        assertEquals("07:05", ((TextView) again.findViewById(R.id.tv_starttimeValue)).getText().toString());
        assertTrue(again.findViewById(R.id.tv_monday).isSelected());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sc_media_recovery)).isChecked());
        assertTrue(new MediaPreferences(main).isChatDelete());
    }

    @Test
    public void moreThroughPushPrompt() {
        Intent push = new Intent(app(), NotificationLauncher.class)
                .putExtra("type3", "file:///none.png," + MoreActivity.class.getName());
        NotificationLauncher launcher = Robolectric.buildActivity(NotificationLauncher.class, push).setup().get();
        InAppPrompt prompt = next(launcher);
        prompt.findViewById(R.id.iv).performClick();
        MoreActivity more = next(prompt);
        more.findViewById(R.id.rlDND).performClick();
        assertEquals(DNDActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.rl5).performClick();
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void pushDeepLink() {
        onboarded(false);
        dashboard();
        Intent push = new Intent(app(), NotificationLauncher.class).putExtra("type8", "notification_history");
        NotificationLauncher launcher = Robolectric.buildActivity(NotificationLauncher.class, push).setup().get();
        MapperActivity mapper = next(launcher);
        New_MainAcitivity main = dashboard(shadowOf(mapper).getNextStartedActivity());
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void campaignInfo() {
        Intent info = new Intent(app(), FullAdsInfoActivity.class).putExtra("_header", "Head").putExtra("_footer", "Foot");
        FullAdsInfoActivity a = Robolectric.buildActivity(FullAdsInfoActivity.class, info).setup().get();
        assertEquals("Head", ((TextView) a.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Foot", ((TextView) a.findViewById(R.id.tv2)).getText().toString());
        a.findViewById(R.id.complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionGuide() {
        onboarded(false);
        New_MainAcitivity main = dashboard();
        main.findViewById(R.id.llNotiPermission).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        settle();
        com.app.batterysaver.permissionpromp.PermissionActivity guide = next(main);
        SwitchCompat toggle = guide.findViewById(R.id.permission_switch);
        java.util.Set<Boolean> seen = new java.util.HashSet<>();
        for (int i = 0; i < 25 && seen.size() < 2; i++) {
            settle();
            seen.add(toggle.isChecked());
        }
        assertEquals(2, seen.size());
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void menuActions() {
        onboarded(false);
        New_MainAcitivity main = dashboard();
        drawer(main, R.id.nav_pro);
        assertEquals(BillingListActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer(main, R.id.nav_feedback);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        drawer(main, R.id.nav_free_apps);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.nav_rate).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains(main.getPackageName()));
        drawer(main, R.id.nav_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
