/*
 * Shared setup and helpers for Robolectric chat tests. Before each test the Repository singleton
 * is released and a ChatService is created, and tests then drive that service with fabricated
 * messenger notifications built by message. capture posts them one pair at a time and polls chat,
 * which reads through the Repository on an io scheduler. waitUntil advances the main looper
 * between polls so that work posted back from io threads can land. grantAccess and the status
 * helpers set up the app state and the statuses directory that the recovery tests expect.
 */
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
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.whatsdelete.model.Chat;
import com.dorvitra.whatsdelete.repository.Repository;
import com.dorvitra.whatsdelete.service.ChatService;
import com.dorvitra.whatsdelete.utils.AppUtils;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Common ground of the chat tests: a fresh Repository on this test's app, the chat listener
 * created, messenger notifications, and waiting on Room.
 */
abstract class ChatTestBase {
    /**
     * Static, so ids keep climbing across every test in the run and are never reused; two
     * notifications with the same title still get distinct ids.
     */
    private static int nextId = 1;
    final Application app = RuntimeEnvironment.getApplication();
    ChatService service;

    @Before
    public void setUpChats() {
        // Runs before the service is built, so any Repository the service or the chat helper
        // reaches is requested after the release.
        Repository.getInstance(app).release();
        // create() runs onCreate only; the listener is never bound by the system, so tests call
        // onNotificationPosted on it directly.
        service = Robolectric.buildService(ChatService.class).create().get();
    }

    /**
     * Builds the notification the way the messenger posts it: title and text as content, an
     * optional large icon, group "g", and summary marking the group summary. It is wrapped with
     * the messenger's package, a fresh id, a null tag, a fixed uid and the current time as post
     * time.
     */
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

    /** Storage permissions, listener access and the documents folder picked, as the onboarding leaves them. */
    static void grantAccess(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ChatService.class).flattenToString());
        new MediaPreferences(app).setTreeUri("content://picked");
    }

    /** Empties the messenger's statuses folder (its path is fixed when AppUtils loads, so it outlives a test). */
    static void clearStatuses() {
        File folder = new File(AppUtils.getStatusesDirectory());
        // mkdirs comes first so listFiles has a directory to list on the first run.
        folder.mkdirs();
        for (File old : folder.listFiles()) old.delete();
    }

    /** A status image of that age in the messenger's statuses folder. */
    static File statusImage(String name, long ageMillis) throws IOException {
        File file = new File(AppUtils.getStatusesDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4x4 bitmap compressed to JPEG at quality 90 gives a tiny but decodable image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Backdating the modification time is what gives the file its age; for example, ageMillis
        // 3600000 leaves it modified one hour before now.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    /** The stored chat, read on an io thread as the app reads it; null when absent. */
    static Chat chat(Context context, String name) {
        try {
            // blockingFirst waits for the first emission and throws when the stream ends empty or
            // fails; the catch turns either case into null.
            return Repository.getInstance(context).getChatObservable(name).subscribeOn(Schedulers.io()).blockingFirst();
        } catch (RuntimeException absent) {
            return null;
        }
    }

    /** Posts the messages to the listener, one chat after the other, each waited for until stored. */
    static void capture(ChatService service, String... titleAndText) throws InterruptedException {
        // Arguments are read in pairs, title then text; for example ("Ann", "hi", "Bob", "yo")
        // posts two messages. An odd count fails on the last title.
        for (int i = 0; i < titleAndText.length; i += 2) {
            String title = titleAndText[i], text = titleAndText[i + 1];
            service.onNotificationPosted(message(service, title, text, null, false));
            // Checking the last message as well keeps a chat already stored with older text from
            // ending the wait early.
            waitUntil(() -> chat(service, title) != null && text.equals(chat(service, title).getLastMessage()));
            // The pause makes each notification's post time, taken from the clock, differ from the
            // one before.
            Thread.sleep(5);
        }
    }

    /** A finger on the list row at that position: a tap, or held past the long-press timeout. */
    static void touchRow(RecyclerView list, int position, boolean hold) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Aims at the row's centre in the list's coordinates; the row must already be laid out for
        // findViewByPosition to return it.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the main looper 100 ms past the long-press timeout lets the posted long-press
        // callback fire before the up event arrives.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the up event posted, such as the click handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and lets the app's io threads work until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds, each advancing the looper 20 ms and sleeping 20 ms of real time, so
        // the wait gives up after about 5 seconds plus the time the condition takes.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
