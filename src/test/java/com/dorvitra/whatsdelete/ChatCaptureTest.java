/*
 * Checks that messenger notifications posted to a listener are stored as chats, and that a
 * deleted-message placeholder marks the earlier message. Tests call onNotificationPosted directly,
 * either on service or on an NLService built here, using notifications made by message(). They
 * then poll with waitUntil until chat() shows the stored state, because that state is not ready
 * when the call returns. The last test follows the alert's content intent into HomeActivity and
 * checks which conversation it opens.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationPreference;
import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 7 jobs 1 and 2: the listener stores messenger chats and marks deleted messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatCaptureTest extends ChatTestBase {

    @Test
    public void messagesAreAppendedToTheirChatWithTheSenderIcon() throws Exception {
        // A small 8x8 bitmap is enough to check that the sender icon survives storage, through its
        // width.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        service.onNotificationPosted(message(app, "Alice", "hi", icon, false));
        waitUntil(() -> chat(app, "Alice") != null);
        service.onNotificationPosted(message(app, "Alice", "how are you", icon, false));
        // The wait is on the last message rather than on the chat existing, because the chat
        // already exists after the first post.
        waitUntil(() -> "how are you".equals(chat(app, "Alice").getLastMessage()));

        Chat alice = chat(app, "Alice");
        // Both messages sit in one chat in the order they were posted, so index 0 holds the first
        // text.
        assertEquals(2, alice.getConversations().size());
        assertEquals("hi", alice.getConversations().get(0).getMessage());
        // The picture is stored as bytes, and decoding them with BitmapFactory must give back the
        // 8-pixel width.
        Bitmap stored = BitmapFactory.decodeByteArray(alice.getProfilePicture(), 0, alice.getProfilePicture().length);
        assertEquals(8, stored.getWidth());
    }

    @Test
    public void cleanerListenerAlsoStoresChatsWhileTheCleanerIsOn() throws Exception {
        // The cleaner is switched on first, and this listener must store chats as well while it is
        // on.
        new NotificationPreference(app).setNotificationEnabled(true);
        NLService cleaner = Robolectric.buildService(NLService.class).create().get();
        cleaner.onNotificationPosted(message(app, "Ned", "yo", null, false));
        waitUntil(() -> chat(app, "Ned") != null);
        assertEquals("yo", chat(app, "Ned").getLastMessage());
    }

    @Test
    public void deletedMessageIsMarkedAndItsAlertOpensTheConversation() throws Exception {
        service.onNotificationPosted(message(app, "Bob", "first", null, false));
        waitUntil(() -> chat(app, "Bob") != null);
        service.onNotificationPosted(message(app, "Bob", "secret", null, false));
        waitUntil(() -> "secret".equals(chat(app, "Bob").getLastMessage()));
        // The placeholder text does not become a new conversation. It marks the previous message
        // and raises exactly one alert.
        service.onNotificationPosted(message(app, "Bob", "This message was deleted", null, false));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        List<Conversation> messages = chat(app, "Bob").getConversations();
        assertEquals(2, messages.size());
        assertFalse(messages.get(0).isSelected());
        // The message that was deleted is the one marked selected, and the earlier one stays
        // unmarked.
        assertTrue(messages.get(1).isSelected());
        assertEquals("secret", messages.get(1).getMessage());

        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        // The alert's content intent is read through the shadow without firing it, then used to
        // launch HomeActivity directly.
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        // Access is granted before launch so that the test can reach the forward to
        // ConversationActivity.
        grantAccess(app);
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        // The chat name is passed on in the _chat_name_ extra.
        assertEquals("Bob", opened.getStringExtra("_chat_name_"));
    }
}
