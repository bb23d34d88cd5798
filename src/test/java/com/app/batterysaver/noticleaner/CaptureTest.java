/*
 * Checks how the notification listener service handles posted notifications. Notifications from
 * apps that are not allowed are cancelled, stored as one junk row per app, and counted in the
 * ongoing summary notification 9090. Notifications that are allowed, ongoing or the app's own pass
 * untouched, and nothing is touched while cleaning is off. Tests post through the shared helpers,
 * then wait with drain or await for the service's background work before reading the active list,
 * the database rows and the inflated summary views.
 */
package com.app.batterysaver.noticleaner;

import static com.app.batterysaver.noticleaner.CleanerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.batterysaver.R;
import com.app.batterysaver.room.entity.AppsNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The listener service: what it blocks, stores and sums up, and what it lets pass. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private NLService service;

    @Before
    public void setUp() throws Exception {
        service = cleaningService();
    }

    private ShadowNotificationManager nm() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private View summary() {
        // The summary's RemoteViews are applied into a throwaway FrameLayout to get real views to
        // inspect; if 9090 has not been posted yet this throws, so callers wait for it first.
        return nm().getNotification(9090).contentView.apply(app(), new FrameLayout(app()));
    }

    private String summaryTitle() {
        return text(summary(), R.id.contentTitle);
    }

    private int summaryIcon(int id) {
        // Installed test apps have one-pixel icons coloured color(pkg), so pixel (0,0) shows whose
        // icon fills the slot.
        return ((BitmapDrawable) ((ImageView) summary().findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void blockedAppsAreCancelledStoredAndSummarised() {
        post(service, SHOP, 1, "Sale", "50% off");
        post(service, CHAT, 2, "Bob", "hi");
        // Storing and summing up happen off the main thread, so the test polls for one junk row
        // and one history row per app and for the summary title.
        await(() -> rows("junkRooms") == 2 && rows("historyRooms") == 2 && nm().getNotification(9090) != null
                && summaryTitle().equals("2 Notifications Saved."));
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals("Sale", junk(SHOP).getAllNotifications().get(0).title);
        // CHAT was posted second and fills image1, with SHOP in image2: the most recent app comes
        // first.
        assertEquals(color(CHAT), summaryIcon(R.id.image1));
        assertEquals(color(SHOP), summaryIcon(R.id.image2));
        // The summary carries FLAG_ONGOING_EVENT, so the user cannot swipe it away.
        assertTrue((nm().getNotification(9090).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void allowedOngoingAndOwnNotificationsPass() throws Exception {
        // Adding CHAT to the allowed packages lets its notification pass; SHOP's passes below only
        // because it is ongoing.
        new NotificationDB(app()).addPackage(CHAT);
        post(service, CHAT, 1, "Ann", "hello");
        Notification ongoing = notification("Upload", "running");
        ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
        // All three must still be active after drain, and no junk row may be written.
        post(service, SHOP, 2, ongoing);
        post(service, app().getPackageName(), 3, "Own", "own");
        drain(service);
        assertEquals(3, service.getActiveNotifications().length);
        assertEquals(0, rows("junkRooms"));
    }

    @Test
    public void groupSummaryOfBlockedAppIsCancelledButNotStored() throws Exception {
        Notification summary = notification("2 new", "");
        summary.flags |= Notification.FLAG_GROUP_SUMMARY;
        // A group summary from a blocked app is cancelled like the others but adds no stored
        // entry.
        post(service, SHOP, 5, summary);
        drain(service);
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(0, rows("junkRooms"));
    }

    @Test
    public void nothingIsTouchedWhileCleaningIsOff() throws Exception {
        new NotificationPreference(app()).setNotificationEnabled(false);
        post(service, SHOP, 1, "Sale", "50% off");
        drain(service);
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(0, rows("junkRooms"));
    }

    @Test
    public void notificationsCloseTogetherAreAllKept() throws Exception {
        // Eight posts alternate between the two apps with distinct ids, so the service handles
        // them back to back.
        for (int i = 0; i < 4; i++) {
            post(service, SHOP, 2 * i, "Sale", "offer " + i);
            post(service, CHAT, 2 * i + 1, "Bob", "hi " + i);
        }
        drain(service);
        // Exactly two rows means one per app; each must hold all four of its notifications and
        // none filed under the other package.
        await(() -> rows("junkRooms") == 2);
        for (String pkg : new String[]{SHOP, CHAT}) {
            assertEquals(4, junk(pkg).getAllNotifications().size());
            for (AppsNotifications n : junk(pkg).getAllNotifications()) assertEquals(pkg, n.packageName);
        }
        assertEquals("8 Notifications Saved.", summaryTitle());
    }

    @Test
    public void addExistingBlocksWhatIsShowingAndUpdateRefreshesSummary() throws Exception {
        NotificationDB db = new NotificationDB(app());
        db.addPackage(SHOP);
        db.addPackage(CHAT);
        post(service, SHOP, 1, "Sale", "50% off");
        post(service, CHAT, 2, "Bob", "hi");
        drain(service);
        // Both apps were allowed when their notifications were posted, so those are still active
        // when the apps are taken off the allowed list.
        db.removePackage(SHOP);
        db.removePackage(CHAT);
        // The "add_existing" command makes the service go through the notifications still showing
        // and block them as if they were newly posted.
        app().sendBroadcast(new Intent("com.quantum.android.NOTIFICATION_ACTION").putExtra("command", "add_existing"));
        await(() -> rows("junkRooms") == 2);
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals("Sale", junk(SHOP).getAllNotifications().get(0).title);
        assertEquals("Bob", junk(CHAT).getAllNotifications().get(0).title);
        // "update_notification" rebuilds the summary from the stored rows, giving the count of the
        // two notifications just blocked.
        app().sendBroadcast(new Intent("com.quantum.android.NOTIFICATION_ACTION").putExtra("command", "update_notification"));
        await(() -> nm().getNotification(9090) != null);
        assertEquals("2 Notifications Saved.", summaryTitle());
    }
}
