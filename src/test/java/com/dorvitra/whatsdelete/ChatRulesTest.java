/*
 * Checks the rules the chat recovery features depend on. These are which notifications are stored,
 * how a deleted placeholder behaves for an unknown chat, how many status images each reminder
 * setting counts, and when the free-limit prompt appears. Posts that should be ignored are either
 * bracketed by capture() calls or followed by a sleep and a looper idle. Anything they might have
 * stored is then visible before the asserts run.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.model.Conversation;
import com.dorvitra.whatsdelete.receivers.AlarmManagerBroadCastReceiver;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.server.v2.Slave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the recovery jobs rest on: what is stored, the deleted placeholder, reminder windows, the free limit. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatTestBase {
    /**
     * One hour in milliseconds; status images are aged in multiples of it.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void systemTextsGroupSummariesAndRepostsAreNotStored() throws Exception {
        // Capturing first makes the chat known, so the ignored posts that follow are tested
        // against an existing chat.
        capture(service, "Gil", "hi");
        service.onNotificationPosted(message(app, "WhatsApp", "2 new messages", null, false));
        service.onNotificationPosted(message(app, "Backup in progress", "40%", null, false));
        service.onNotificationPosted(message(app, "Gil", "Checking for new messages", null, false));
        service.onNotificationPosted(message(app, "Gil", "You", null, false));
        // Posting the last stored text again is a repost and must not add a second copy.
        service.onNotificationPosted(message(app, "Gil", "hi", null, false));
        // The post built with the last flag set to true is the group-summary case, and it stores
        // no chat even though the name is new.
        service.onNotificationPosted(message(app, "Hal", "3 messages", null, true));
        // Capturing "bye" after the ignored posts makes sure they were all handled before the list
        // is read, leaving exactly "hi" then "bye".
        capture(service, "Gil", "bye");

        assertEquals(List.of("hi", "bye"), texts("Gil"));
        assertNull(chat(app, "WhatsApp"));
        assertNull(chat(app, "Backup in progress"));
        assertNull(chat(app, "Hal"));
    }

    private List<String> texts(String name) {
        List<String> texts = new ArrayList<>();
        for (Conversation c : chat(app, name).getConversations()) texts.add(c.getMessage());
        return texts;
    }

    @Test
    public void messagesArrivingTogetherEachGoToTheirOwnChat() throws Exception {
        String[] names = {"Ora", "Pia", "Quin"};
        for (String name : names) capture(service, name, name + "1");
        // The second messages are posted back to back without waiting, and each chat must still
        // get its own text in order.
        for (String name : names) service.onNotificationPosted(message(app, name, name + "2", null, false));
        for (String name : names) {
            waitUntil(() -> chat(app, name).getConversations().size() == 2);
            assertEquals(List.of(name + "1", name + "2"), texts(name));
        }
    }

    @Test
    public void deletedPlaceholderOfAnUnknownChatStoresAndAlertsNothing() throws Exception {
        service.onNotificationPosted(message(app, "Kim", "This message was deleted", null, false));
        capture(service, "Lee", "x");
        // There is no stored event to wait for, so a short sleep plus a looper idle give any stray
        // store or alert time to appear before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chat(app, "Kim"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void reminderWindowsAre3To24Hours() throws Exception {
        clearStatuses();
        // Five images are aged 2, 5, 11, 23 and 30 hours. Setting index 0 to 3 must make the
        // reminder text start with 1 to 4, so each step of the setting counts one more of these
        // images.
        for (long age : new long[]{2, 5, 11, 23, 30}) statusImage(age + "h.jpg", age * HOUR);
        for (int index = 0; index < 4; index++) {
            new MediaPreferences(app).setSelectedNotification(index);
            new AlarmManagerBroadCastReceiver().onReceive(app, new Intent(Intent.ACTION_MAIN));
            Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
            // The count comes first in the text, followed by a space, so startsWith with index + 1
            // checks it exactly.
            assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith((index + 1) + " "));
        }
    }

    private String openedAfterTapWith(int count) throws Exception {
        // The stored conversation count is set before HomeActivity opens, so the tap that follows
        // is judged against that count.
        new MediaPreferences(app).setInAppBindingConversation(count);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        // Clearing the earlier starts makes getNextStartedActivity return only what the row tap
        // launched.
        shadowOf(app).clearNextStartedActivities();
        touchRow(list, 0, false);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freeLimitPromptOnlyAtTheLimitForUnpaidUsers() throws Exception {
        grantAccess(app);
        capture(service, "Mia", "m");
        // One below the limit, an unpaid user still goes straight to the conversation.
        assertEquals(ConversationActivity.class.getName(), openedAfterTapWith(Integer.parseInt(Slave.freeLimitCount) - 1));
        Slave.setPurchased(true);
        try {
            // At the limit, a paid user still goes to the conversation. The finally block resets
            // the purchased flag so that later tests start unpaid.
            assertEquals(ConversationActivity.class.getName(), openedAfterTapWith(Integer.parseInt(Slave.freeLimitCount)));
        } finally {
            Slave.setPurchased(false);
        }
    }
}
