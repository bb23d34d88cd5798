/*
 * Checks the screens reached from a junk card: the detail screen listing an app's notifications
 * grouped by title, the conversation screen for one group, Clean with its confirm prompt, and the
 * clear-complete screen. Set-up stores three SHOP notifications under one junk row. openDetail
 * taps the card on the dashboard and builds the detail screen from the intent it started. Results
 * between the separately built activities are passed back by hand with receiveResult, and delayed
 * clearing steps are run by advancing the main looper four seconds.
 */
package com.app.batterysaver.noticleaner;

import static com.app.batterysaver.noticleaner.CleanerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.JunkDetailActivity;
import com.app.batterysaver.activity.JunkDetailConversationActivity;
import com.app.batterysaver.activity.NotiClearComplete;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.dorvitra.whatsdelete.activities.AttachmentDeletePrompt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A card's detail (title groups), a group's conversation, Clean and the clear-complete screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailCleanTest {
    private NLService service;
    private New_MainAcitivity main;
    private ActivityController<JunkDetailActivity> detailScreen;

    @Before
    public void setUp() throws Exception {
        service = cleaningService();
        post(service, SHOP, 1, "Sale", "50% off");
        post(service, SHOP, 2, "Order", "shipped");
        android.app.Notification withIntent = notification("Sale", "last day");
        withIntent.contentIntent = PendingIntent.getActivity(app(), 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("shop://sale")), PendingIntent.FLAG_IMMUTABLE);
        post(service, SHOP, 3, withIntent);
        drain(service);
        // All three come from SHOP, so they make a single junk row.
        await(() -> rows("junkRooms") == 1);
    }

    /** Taps the app's card on page 0 and opens the detail screen it starts. */
    private JunkDetailActivity openDetail() {
        // The dashboard is kept in a field so a test can later check its card list.
        main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        RecyclerView cards = page(main, JunkNotificationsActivity.class).findViewById(R.id.recycleView);
        await(() -> cards.getAdapter() != null);
        // Tapping the first card's container is what starts the detail screen.
        item(cards, 0).findViewById(R.id.container).performClick();
        Intent detail = awaitStarted(main);
        assertEquals(JunkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building from the started intent carries its extras into the detail screen; the
        // controller is kept so a test can destroy the screen.
        detailScreen = Robolectric.buildActivity(JunkDetailActivity.class, detail).setup();
        return detailScreen.get();
    }

    private Intent awaitStarted(Activity from) {
        // The one-element array lets the lambda hand the intent out; getNextStartedActivity
        // removes the entry it returns, so each call sees the next start.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycleView);
    }

    /** Clean, confirmed in the prompt, then the clearing runs and the clear-complete screen opens. */
    private Intent cleanConfirmed(Activity screen) {
        confirmClean(screen);
        // Four seconds of looper time let the delayed clearing step run before the clear-complete
        // screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent complete = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NotiClearComplete.class.getName(), complete.getComponent().getClassName());
        return complete;
    }

    private void confirmClean(Activity screen) {
        screen.findViewById(R.id.btn_clean).performClick();
        // Clean first opens the confirm prompt for a result rather than clearing at once.
        Intent prompt = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AttachmentDeletePrompt.class.getName(), prompt.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(AttachmentDeletePrompt.class, prompt).setup().get();
        confirm.findViewById(R.id.attachment_yes_delete).performClick();
        // Separately built activities do not pass results to each other, so the prompt's result
        // code is handed back to the screen by hand.
        shadowOf(screen).receiveResult(prompt, shadowOf(confirm).getResultCode(), null);
    }

    @Test
    public void detailListsTitleGroupsAndCleanClearsTheApp() {
        JunkDetailActivity detail = openDetail();
        // The three notifications group by title into two rows, "Sale" and "Order".
        assertEquals(2, list(detail).getAdapter().getItemCount());
        assertEquals("Sale", text(item(list(detail), 0), R.id.tvUserName));
        // The "Sale" row shows "last day", the text of its newest notification.
        assertEquals("last day", text(item(list(detail), 0), R.id.tvLastMessage));
        // A summary under id 9090 is posted by hand so the test can see Clean cancel it.
        app().getSystemService(NotificationManager.class).notify(9090, notification("saved", ""));

        Intent complete = cleanConfirmed(detail);
        // After Clean the app's junk row is deleted.
        await(() -> rows("junkRooms") == 0);
        // Clean drops each group's stored intent, not only the first group's.
        assertFalse(NLService.pendingIntents.containsKey(sbn(SHOP, 2, notification("Order", "")).getKey()));
        assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(9090));
        // RESULT_OK from the clear-complete screen makes the detail screen finish.
        shadowOf(detail).receiveResult(complete, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        RecyclerView cards = page(main, JunkNotificationsActivity.class).findViewById(R.id.recycleView);
        // The dashboard's card list refreshes to empty once the row is gone.
        await(() -> cards.getAdapter().getItemCount() == 0);
    }

    @Test
    public void detailSearchFiltersGroupsByTitle() {
        JunkDetailActivity detail = openDetail();
        detail.findViewById(R.id.nav_search).performClick();
        ((TextView) detail.findViewById(R.id.edittextSearch)).setText("ord");
        await(() -> list(detail).getAdapter().getItemCount() == 1);
        assertEquals("Order", text(item(list(detail), 0), R.id.tvUserName));
        // Closing the search brings both groups back.
        detail.findViewById(R.id.mgCLose).performClick();
        await(() -> list(detail).getAdapter().getItemCount() == 2);
    }

    @Test
    public void conversationTapFiresStoredIntentElseLaunchesTheAppAndCleanClosesBoth() {
        JunkDetailActivity detail = openDetail();
        item(list(detail), 0).findViewById(R.id.rl).performClick();
        Intent conv = shadowOf(detail).getNextStartedActivityForResult().intent;
        JunkDetailConversationActivity screen = Robolectric.buildActivity(JunkDetailConversationActivity.class, conv).setup().get();
        // The conversation for the "Sale" group lists its two notifications.
        assertEquals(2, list(screen).getAdapter().getItemCount());

        item(list(screen), 0).findViewById(R.id.rootView).performClick();
        assertEquals(Uri.parse("shop://sale"), awaitStarted(screen).getData());
        // Row 1 has no stored intent, so the tap launches SHOP itself through the launcher entry
        // install gave it.
        item(list(screen), 1).findViewById(R.id.rootView).performClick();
        assertEquals(SHOP, awaitStarted(screen).getComponent().getPackageName());

        Intent complete = cleanConfirmed(screen);
        await(() -> rows("junkRooms") == 0);
        shadowOf(screen).receiveResult(complete, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        // The conversation's result code is passed on to the detail screen, which then also
        // finishes, so one Clean closes both.
        shadowOf(detail).receiveResult(conv, shadowOf(screen).getResultCode(), null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void leavingEitherScreenWhileItClearsOpensNothingLater() {
        JunkDetailActivity detail = openDetail();
        item(list(detail), 0).findViewById(R.id.rl).performClick();
        Intent conv = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<JunkDetailConversationActivity> screen =
                Robolectric.buildActivity(JunkDetailConversationActivity.class, conv).setup();

        // Clean is confirmed on each screen, and each is then left and destroyed before its
        // delayed step can run.
        confirmClean(screen.get());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        confirmClean(detail);
        detail.onBackPressed();
        detailScreen.pause().stop().destroy();
        // Starts recorded before the wait are dropped, so only a start made later would count.
        shadowOf(detail).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // After four seconds no clear-complete screen has been started from the detail screen.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    @Test
    public void clearCompleteRatesAndGoesBack() {
        Activity done = Robolectric.buildActivity(NotiClearComplete.class).setup().get();
        done.findViewById(R.id.submitlinear).performClick();
        // The rate button starts an intent whose data names the app's own package.
        assertTrue(awaitStarted(done).getData().toString().contains(app().getPackageName()));
        done.findViewById(R.id.back).performClick();
        // Back returns RESULT_OK, the code on which the detail and conversation screens finish.
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertTrue(done.isFinishing());
    }
}
