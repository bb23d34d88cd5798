package com.app.batterysaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationPreference;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the screens' tests do besides AppRunner: notifications for the listener, drawer taps, list rows. */
final class Screens {
    private Screens() {
    }

    /** The listener service with cleaning switched on, as the Manage tab's master switch leaves it. */
    static NLService cleaner(AppRunner app) {
        new NotificationPreference(app.app).setNotificationEnabled(true);
        return Robolectric.buildService(NLService.class).create().get();
    }

    /** A clearable notification of pkg as the system hands it to the listener. */
    static StatusBarNotification notification(AppRunner app, String pkg, String title, long postTime) {
        Notification n = new Notification.Builder(app.app, "c").setContentTitle(title)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true).build();
        return new StatusBarNotification(pkg, pkg, title.hashCode(), null, 0, 0, n, Process.myUserHandle(), null, postTime);
    }

    /** Posts a notification that the service is to hold, and waits until it has. */
    static void post(AppRunner app, NLService service, String pkg, String title, long postTime) {
        int before = held(app).size();
        service.onNotificationPosted(notification(app, pkg, title, postTime));
        assertTrue(app.waitFor(() -> held(app).size() > before));
    }

    /** The packages of the notifications the service has held (cancelled and kept), in order. */
    static List<String> held(AppRunner app) {
        List<String> packages = new ArrayList<>();
        for (Intent sent : shadowOf(app.app).getBroadcastIntents()) {
            if ("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY".equals(sent.getAction())
                    && sent.getSerializableExtra("notification") != null) {
                packages.add(((AppsNotifications) sent.getSerializableExtra("notification")).packageName);
            }
        }
        return packages;
    }

    /** Taps a drawer item of the dashboard, and lets the app open its target. */
    static void drawer(AppRunner app, Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        app.run();
    }

    /** The shown row of a list whose text view textId reads text. */
    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
