/*
 * Uses ChatTestBase's notification listener and helpers to check the recovery settings. The tests
 * cover that the settings persist and control the detector service, chat capture and reminder
 * notifications. Alarms are read from ShadowAlarmManager, and a reminder is fired by sending its
 * PendingIntent by hand. The tests also cover what happens at boot and the free-limit prompt,
 * whose answers are built from the intent the home screen started and fed back with receiveResult.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.whatsdelete.activities.ActivitySetting;
import com.dorvitra.whatsdelete.activities.ChatItemInappBindingActivity;
import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.inapp.BillingListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Issue 9: the recovery settings, the status reminder alarm, boot, and the free-limit prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest extends ChatTestBase {
    /**
     * One hour in milliseconds (3,600,000); the long type keeps products like 30 * HOUR in long
     * arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private ActivitySetting settings() {
        return Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

    private static boolean checked(ActivitySetting screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Peeking leaves the alarm scheduled, so alarm() can be read several times.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    @Test
    public void settingsAreKeptAndGovernServicesCaptureAndAlarm() throws Exception {
        ActivitySetting screen = settings();
        // Turning media recovery off stops MediaDetectorService.
        screen.findViewById(R.id.sc_media_recovery).performClick();
        assertEquals(MediaDetectorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        screen.findViewById(R.id.sc_chat_recovery).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.sc_chat_notification).performClick();
        // The toggle enables the reminder, and the third interval is 12 hours on the
        // ELAPSED_REALTIME clock.
        screen.findViewById(R.id.toggleButton).performClick();
        screen.findViewById(R.id.radioButton3_notificaton).performClick();
        assertEquals(12 * HOUR, alarm().interval);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm().type);

        // A new instance reads back the stored choices rather than the first screen's state.
        ActivitySetting reopened = settings();
        assertFalse(checked(reopened, R.id.sc_media_recovery));
        assertFalse(checked(reopened, R.id.sc_chat_recovery));
        assertFalse(checked(reopened, R.id.sc_chat_notification));
        assertTrue(checked(reopened, R.id.radioButton3_notificaton));
        reopened.findViewById(R.id.sc_media_recovery).performClick();
        assertEquals(MediaDetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // "Off" is posted while chat recovery is off and must not be stored; "On" is posted after
        // it is back on and is kept.
        service.onNotificationPosted(message(app, "Off", "not kept", null, false));
        reopened.findViewById(R.id.sc_chat_recovery).performClick();
        capture(service, "On", "kept");
        assertNull(chat(app, "Off"));
        service.onNotificationPosted(message(app, "On", "This message was deleted", null, false));
        waitUntil(() -> chat(app, "On").getConversations().get(0).isSelected());
        // Waits 200 ms and drains the looper so any late notification would be visible; with chat
        // notifications off there must be none.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void reminderFollowsTheLastPickedIntervalAndCountsRecentStatusImages() throws Exception {
        clearStatuses();
        // Three status images with 30, 5 and 1 hours passed; the reminder text must begin with "2
        // ", so only two of them are counted.
        statusImage("old.jpg", 30 * HOUR);
        statusImage("mid.jpg", 5 * HOUR);
        File newest = statusImage("new.jpg", HOUR);
        ActivitySetting screen = settings();
        screen.findViewById(R.id.toggleButton).performClick();
        // Picking the first and then the second interval keeps the last pick, 6 hours.
        screen.findViewById(R.id.radioButton1_notificaton).performClick();
        screen.findViewById(R.id.radioButton2_notificaton).performClick();
        assertEquals(6 * HOUR, alarm().interval);

        // Sending the operation fires the reminder as the alarm would.
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("2 "));
        assertTrue(reminder.extras.containsKey(Notification.EXTRA_PICTURE));
        // Tapping the reminder opens the newest image, passed as "fileuri".
        assertEquals(newest.getPath(), shadowOf(reminder.contentIntent).getSavedIntent().getStringExtra("fileuri"));
    }

    @Test
    public void bootStartsMediaRecoveryAndArmsTheChosenInterval() {
        // Stored choice 3 is armed as 24 hours at boot, and media recovery starts.
        new MediaPreferences(app).setSelectedNotification(3);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaDetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(24 * HOUR, alarm().interval);
    }

    @Test
    public void freeLimitPromptOffersPremiumOrContinuesToTheChat() throws Exception {
        grantAccess(app);
        capture(service, "Fox", "hi");
        // The count 5 has to appear in the prompt's subtitle.
        new MediaPreferences(app).setInAppBindingConversation(5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        touchRow(list, 0, false);
        // Peeked rather than taken, so the same intent builds all three prompts below.
        Intent ask = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(ChatItemInappBindingActivity.class.getName(), ask.getComponent().getClassName());

        ChatItemInappBindingActivity prompt = Robolectric.buildActivity(ChatItemInappBindingActivity.class, ask).setup().get();
        assertTrue(((TextView) prompt.findViewById(R.id.subTitle)).getText().toString().contains("5"));
        prompt.findViewById(R.id.explorePremiumButton).performClick();
        assertEquals(BillingListActivityNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Each answer gets a fresh prompt, since the first one has already started billing.
        prompt = Robolectric.buildActivity(ChatItemInappBindingActivity.class, ask).setup().get();
        prompt.findViewById(R.id.cancelButton).performClick();
        assertTrue(prompt.isFinishing());
        prompt = Robolectric.buildActivity(ChatItemInappBindingActivity.class, ask).setup().get();
        prompt.findViewById(R.id.continueWithLimitButton).performClick();
        // Continue's result code and intent go back to the home screen, which then opens the "Fox"
        // conversation.
        shadowOf(home).receiveResult(ask, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Fox", open.getStringExtra("_chat_name_"));
    }
}
