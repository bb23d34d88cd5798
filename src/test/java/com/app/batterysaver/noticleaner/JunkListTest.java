/*
 * Checks the first dashboard page, where each app with held notifications gets a card that lists
 * them newest first. Setup posts two notifications from SHOP through a cleaning service and waits
 * for one junkRooms row, so every test starts with exactly one stored card. open() fills main and
 * cards, so it must run before card() or itemTitle(). The tests then click the card's toggle and
 * container views and check the NotificationDB packages, the service's active notifications and
 * the started detail activity.
 */
package com.app.batterysaver.noticleaner;

import static com.app.batterysaver.noticleaner.CleanerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.New_MainAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page 0 of the dashboard: one card per blocked app with its latest notifications. */
@RunWith(RobolectricTestRunner.class)
public class JunkListTest {
    private NLService service;
    private New_MainAcitivity main;
    private RecyclerView cards;

    @Before
    public void setUp() throws Exception {
        service = cleaningService();
        post(service, SHOP, 1, "Sale", "50% off");
        post(service, SHOP, 2, "Order", "shipped");
        drain(service);
        // Both posts land in the same row, so the count stays at one. Waiting here keeps the card
        // list from being read before the store has caught up.
        await(() -> rows("junkRooms") == 1);
    }

    private void open() {
        main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        cards = page(main, JunkNotificationsActivity.class).findViewById(R.id.recycleView);
        // The adapter may not be attached when setup returns, and reading cards before then would
        // hit a null adapter.
        await(() -> cards.getAdapter() != null);
    }

    private View card(int position) {
        return item(cards, position);
    }

    /** Title of the n-th item listed inside a card. */
    private String itemTitle(View card, int n) {
        // Each card holds its own nested list under the same recycleView id, so the lookup is
        // scoped to the card view rather than to the activity.
        return text(item((RecyclerView) card.findViewById(R.id.recycleView), n), R.id.txt_medianame);
    }

    @Test
    public void oneCardPerAppWithLatestFirstRefreshedWhenServiceAddsOne() throws Exception {
        open();
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Shop", text(card(0), R.id.txt_medianame));
        // Order was posted after Sale, so it sits at index 0, newest first.
        assertEquals("Order", itemTitle(card(0), 0));
        assertEquals("Sale", itemTitle(card(0), 1));

        post(service, CHAT, 3, "Bob", "hi");
        // The CHAT post makes a second card, and because it is newest it takes position 0 ahead of
        // SHOP's card.
        await(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("Chat", text(card(0), R.id.txt_medianame));
        assertEquals("Bob", itemTitle(card(0), 0));
    }

    @Test
    public void cardKeepsLatestFirstWhenBoundAgain() {
        open();
        // Binding the same card again must not reorder its inner list, so Order stays first.
        cards.getAdapter().notifyItemChanged(0);
        assertEquals("Order", itemTitle(card(0), 0));
    }

    @Test
    public void cardToggleAllowsAndBlocksTheApp() throws Exception {
        open();
        View toggle = card(0).findViewById(R.id.txt_time);
        // The toggle starts selected, which is the state of an app whose notifications are being
        // held.
        assertTrue(toggle.isSelected());
        toggle.performClick();
        // One click puts SHOP into the package list, so the next SHOP post stays active and one
        // active notification is left.
        assertTrue(new NotificationDB(app()).getPackages().contains(SHOP));
        post(service, SHOP, 4, "Deal", "today");
        drain(service);
        assertEquals(1, service.getActiveNotifications().length);
        toggle.performClick();
        assertFalse(new NotificationDB(app()).getPackages().contains(SHOP));
        // A second click removes SHOP again, and the active notification is expected to be
        // cleared, so the count falls to zero.
        await(() -> service.getActiveNotifications().length == 0);
    }

    @Test
    public void cardToggleWorksWhileListenerAccessIsOff() {
        // An empty enabled_notification_listeners value turns listener access off, yet the toggle
        // must still write the package.
        android.provider.Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
        open();
        card(0).findViewById(R.id.txt_time).performClick();
        // Idling the main looper runs the work the click posted before the database is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(new NotificationDB(app()).getPackages().contains(SHOP));
    }

    @Test
    public void cardWithNoItemsOpensDetailTitledWithTheApp() {
        com.app.batterysaver.room.entity.JunkNotification empty = new com.app.batterysaver.room.entity.JunkNotification();
        empty.setPkgName(CHAT);
        // A time one minute ahead makes this empty row the newest, so it is listed at position 0
        // ahead of SHOP's card.
        empty.setTime(System.currentTimeMillis() + 60000);
        empty.setAllNotifications(new java.util.ArrayList<>());
        new com.app.batterysaver.room.repository.NotificationRepo(app()).insertJunk(empty);
        await(() -> rows("junkRooms") == 2);
        open();
        assertEquals(CHAT, ((JunkNotificationAdapter) cards.getAdapter()).getNotification(0).getPkgName());
        card(0).findViewById(R.id.container).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // The one-slot array lets the lambda keep the intent it found, and the wait repeats until
        // an activity start has been recorded.
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Even with no items in the card, the detail screen receives the app label through the
        // JunkDetailTitle extra.
        assertEquals("Chat", next[0].getStringExtra("JunkDetailTitle"));
    }
}
