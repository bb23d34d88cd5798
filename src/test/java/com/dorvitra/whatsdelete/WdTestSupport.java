package com.dorvitra.whatsdelete;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.service.ChatService;

import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

/** Shared pieces of the recovery part's tests: messenger notifications and waiting on Room. */
final class WdTestSupport {
    private static int nextId = 1;

    static StatusBarNotification message(Context context, String title, String text, Bitmap icon, boolean summary) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chats")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).setLargeIcon(icon)
                .setGroup("g").setGroupSummary(summary);
        Notification notification = builder.build();
        int id = nextId++;
        return new StatusBarNotification("com.whatsapp", "com.whatsapp", id, null, 10123, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    /** Storage permissions and listener access, as the onboarding leaves them. */
    static void grantAccess(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ChatService.class).flattenToString());
    }

    /** The stored chat, read on an io thread as the app reads it; null when absent. */
    static Chat chat(Context context, String name) {
        try {
            return Repository.getInstance(context).getChatObservable(name).subscribeOn(Schedulers.io()).blockingFirst();
        } catch (RuntimeException absent) {
            return null;
        }
    }

    /** Runs the main looper and lets the app's io threads work until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private WdTestSupport() {
    }
}
