/*
 * Drives the chat screens end to end. These are the chat list in HomeActivity, one conversation in
 * ConversationActivity with copy, screenshot and single-message delete, and deleting chats through
 * ChatItemDeleteActivity. setUp grants access before every test, and chats are seeded through the
 * listener with capture(). Each screen is built with Robolectric and checked after waitUntil lets
 * its list fill. Intents caught from the shadows are passed into the next activity, so each step
 * hands its extras on to the following screen.
 */
package com.dorvitra.whatsdelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvitra.whatsdelete.activities.ChatItemDeleteActivity;
import com.dorvitra.whatsdelete.activities.ConversationActivity;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.activities.ScreenShotActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

/** Issue 7 jobs 3 to 5: the chat list, one conversation, deleting chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends ChatTestBase {

    @Before
    public void setUp() {
        grantAccess(app);
    }

    /**
     * Reads the name text of the row the layout manager holds at that position, and fails if that
     * row has not been laid out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvUserName)).getText().toString();
    }

    @Test
    public void chatListShowsNewestFirstEmptyViewAndRefreshes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View empty = home.findViewById(R.id.emptyContainer);
        // With no chats stored yet, the empty container must become visible first.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        capture(service, "Ann", "hello", "Ben", "hey");
        SwipeRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, triggering the same reload a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        // The later capture is listed first, so the list is newest first.
        assertEquals("Ben", name(list, 0));
        assertEquals("Ann", name(list, 1));
        // Once the refresh finds chats, the empty view is hidden.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void conversationMarksDeletedCopiesScreenshotsAndDeletesOneMessage() throws Exception {
        capture(service, "Cat", "one", "Cat", "two");
        service.onNotificationPosted(message(app, "Cat", "This message was deleted", null, false));
        // The placeholder marks the second message. Waiting on that mark makes sure the deletion
        // is stored before the list is opened.
        waitUntil(() -> chat(app, "Cat").getConversations().get(1).isSelected());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView chats = home.findViewById(R.id.recyclerView);
        waitUntil(() -> chats.getChildCount() == 1);
        touchRow(chats, 0, false);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());

        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        RecyclerView list = conversation.findViewById(R.id.mRecyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        // Only the marked message shows messageDeleteText.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.messageDeleteText).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.messageDeleteText).getVisibility());

        list.getChildAt(0).findViewById(R.id.parentLayout).performClick();
        // A plain click on a message copies its text to the clipboard and shows the message_copied
        // toast.
        assertEquals("one", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());

        conversation.findViewById(R.id.tracker).performClick();
        Intent shot = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), shot.getComponent().getClassName());
        // The screenshot path arrives as a URI string in _ss_path and is turned back into a file
        // path.
        File jpeg = new File(android.net.Uri.parse(shot.getStringExtra("_ss_path")).getPath());
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the file was written as a
            // JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Setting up PicassoProvider gives Picasso its context before ScreenShotActivity is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        assertEquals("Screenshot", Robolectric.buildActivity(ScreenShotActivity.class, shot).setup().get().getSupportActionBar().getTitle());

        // A long press asks for confirmation, and its positive button deletes the marked message.
        list.getChildAt(1).findViewById(R.id.parentLayout).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the second message leaves one conversation, yet the chat's last message stays
        // the placeholder text.
        waitUntil(() -> chat(app, "Cat").getConversations().size() == 1 && list.getChildCount() == 1
                && "This message was deleted".equals(chat(app, "Cat").getLastMessage()));
        assertEquals("one", chat(app, "Cat").getConversations().get(0).getMessage());
        // After the delete, the conversation screen sets RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(conversation).getResultCode());
    }

    @Test
    public void longPressSelectsAndConfirmedDeleteRemovesTheChats() throws Exception {
        capture(service, "Dee", "a", "Eli", "b");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        // The last argument true makes this a long press, which selects the row and hides
        // toolbar2.
        touchRow(list, 0, true);
        assertEquals(View.GONE, home.toolbar2.getVisibility());

        // menu_delete is looked up through the decor view, which also holds the toolbar menu.
        assertTrue(home.getWindow().getDecorView().findViewById(R.id.menu_delete).performClick());
        Intent ask = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(ChatItemDeleteActivity.class.getName(), ask.getComponent().getClassName());
        // The count extra tells the prompt how many chats are selected, and one row was selected.
        assertEquals(1, ask.getIntExtra("count", 0));
        // Home is paused before the prompt runs and resumed after receiveResult, matching the
        // lifecycle around a real result.
        controller.pause();
        Activity prompt = Robolectric.buildActivity(ChatItemDeleteActivity.class, ask).setup().get();
        prompt.findViewById(R.id.chat_item_yes_delete).performClick();
        shadowOf(home).receiveResult(ask, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        controller.resume();

        // Row 0 was the newest chat, so that is the one deleted and only the other row remains.
        waitUntil(() -> chat(app, "Eli") == null && list.getChildCount() == 1);
        // The sleep and the second wait catch a late reload that might bring the row back, and the
        // count must still be one.
        Thread.sleep(200);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Dee", name(list, 0));
        // After the delete, selection ends and toolbar2 is shown again.
        assertEquals(View.VISIBLE, home.toolbar2.getVisibility());
    }
}
