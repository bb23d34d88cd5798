/*
 * Static helpers shared by the screen tests. One creates the listener service with cleaning on,
 * and one posts a notification into it and waits until the service's broadcasts count it. Others
 * tap a dashboard drawer item, find a shown list row by its text, and block until AsyncTask's
 * serial executor has run everything queued before the call. The class holds no state and cannot
 * be instantiated.
 */
package com.app.batterysaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationPreference;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.util.concurrent.FutureTask;


/** What the screens' tests do besides AppRunner: a notification for the listener, drawer taps, list rows. */
final class Screens {
    private Screens() {
    }

    /** The listener service with cleaning switched on, as the Manage tab's master switch leaves it. */
    static NLService cleaner(AppRunner app) {
        // The preference is set before the service is created, so the service starts with cleaning
        // on.
        new NotificationPreference(app.app).setNotificationEnabled(true);
        return Robolectric.buildService(NLService.class).create().get();
    }

    /** Posts a blocked app's clearable notification as the system does, and waits until the service holds it. */
    static void post(AppRunner app, NLService service, String pkg, String title, long postTime) {
        // The count is taken before the post, so the wait below sees only this notification's
        // broadcast.
        int before = held(app);
        // The title's hash becomes the notification id, so two posts with the same title share an
        // id.
        Notification n = new Notification.Builder(app.app, "c").setContentTitle(title)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true).build();
        // The package is given as both package and op package; tag and override group key are
        // null, uid and pid are 0, and the post time is the one given.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, title.hashCode(), null, 0, 0, n,
                Process.myUserHandle(), null, postTime));
        // Waits for one more broadcast of the service's action than before the post.
        assertTrue(app.waitFor(() -> held(app) > before));
    }

    /** How many notifications the service has held (cancelled and kept), by its broadcasts. */
    private static int held(AppRunner app) {
        // Counts every matching broadcast sent so far in this application, so the total only grows
        // within a test.
        int held = 0;
        for (Intent sent : shadowOf(app.app).getBroadcastIntents()) {
            if ("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY".equals(sent.getAction())) {
                held++;
            }
        }
        return held;
    }

    /** Taps a drawer item of the dashboard, and lets the app open its target. */
    static void drawer(AppRunner app, Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        app.run();
    }

    /** The shown row of a list whose text view textId reads text. */
    static View row(RecyclerView list, int textId, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // contentEquals compares against the CharSequence the view holds, without converting
            // it first.
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails the calling test with the missing text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Waits for the tasks queued so far on AsyncTask's serial executor, where the app's Room
     * writes run: a screen opened afterwards reads what they wrote.
     */
    static void afterQueuedWrites() {
        // The serial executor runs its tasks one at a time in order, so once this empty task has
        // run every task queued before it has finished.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        try {
            // get blocks until then; a failure or interrupt is rethrown as AssertionError.
            after.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
