/*
 * Holds shared set-up and probes for the cleaner tests. reset, twoApps and cleaningService build
 * on each other: fresh singletons, listener access granted, the two test apps installed with
 * launcher entries and one-pixel icons, cleaning on, and the service created. post delivers
 * notifications in the system's order. await, drain, junk and rows wait for the app's background
 * threads or read its state off the main thread. page, item and text reach into the dashboard's
 * views.
 */
package com.app.batterysaver.noticleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.app.batterysaver.util.AppCacheDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.app.batterysaver.room.entity.JunkNotification;
import com.app.batterysaver.room.repository.NotificationRepo;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Shared set-up for the cleaner tests: listener access, other installed apps, posted notifications. */
public final class CleanerTestSupport {
    /**
     * Neither app is on the allowed list unless a test adds it, so by default both are blocked.
     */
    static final String CHAT = "com.example.chat";
    static final String SHOP = "com.example.shop";

    private CleanerTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh singletons (they outlive Robolectric's per-test application) and listener access on. */
    static void reset() throws Exception {
        freshSingletons();
        // pendingIntents is static and would keep entries from earlier tests; clearing it means
        // later checks on it see only this test's notifications.
        NLService.pendingIntents.clear();
        // NLService's flattened component name goes into the secure setting that records granted
        // listener access, so the app's access check finds it on.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NLService.class).flattenToString());
    }

    /** Fresh state with the two other apps installed. */
    static void twoApps() throws Exception {
        reset();
        install(CHAT, "Chat");
        install(SHOP, "Shop");
    }

    /** The two other apps, cleaning on and the listener service running. */
    static NLService cleaningService() throws Exception {
        twoApps();
        enableCleaning();
        // Cleaning is switched on before the service is created, and only create() runs, so the
        // service is in onCreate state without being bound.
        return startService().get();
    }

    /** Each test is a new process: singletons that keep the last one's Context start empty. */
    public static void freshSingletons() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{AppCacheDBHelper.class, AppPreference.class}) {
            // Each class must have a static field named "instance" (otherwise
            // NoSuchFieldException); nulling it makes the next getInstance build against the
            // current test's application.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Installs a launchable app, as the system would have it. */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        shadowOf(app().getPackageManager()).installPackage(info);
        // The icon is a one-pixel bitmap of color(pkg), so a screen showing it can be checked by
        // reading that single pixel.
        shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app().getResources(),
                Bitmap.createBitmap(new int[]{color(pkg)}, 1, 1, Bitmap.Config.ARGB_8888)));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter on a Main activity makes the package show up in launcher queries,
        // so the app can be launched by package name.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shadow call declares a checked exception; it is rethrown unchecked so install needs
        // no throws clause.
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The colour of an installed app's one-pixel icon. */
    static int color(String pkg) {
        // ORing with 0xFF000000 sets the alpha byte to FF, so the ARGB_8888 pixel reads back
        // exactly this value; for example, a hash of 0x00123456 gives 0xFF123456.
        return pkg.hashCode() | 0xFF000000;
    }

    /** Cleaning on, as the Manage tab's switch and the blocker prompt leave it. */
    static void enableCleaning() {
        new NotificationPreference(app()).setNotificationEnabled(true);
    }

    static ServiceController<NLService> startService() {
        // Only onCreate runs; callers take the service with get().
        return Robolectric.buildService(NLService.class).create();
    }

    static Notification notification(String title, String text) {
        // Every test notification uses the channel id "c" and is auto-cancelling, with only its
        // title and text differing.
        return new NotificationCompat.Builder(app(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).setAutoCancel(true).build();
    }

    static StatusBarNotification sbn(String pkg, int id, Notification n) {
        // The key is built from user, package, id, tag (null here) and uid, not from the contents
        // or the time, so sbn(pkg, id, anything) has the same key as the one posted; adding id to
        // the post time gives each one a different time.
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis() + id);
    }

    /** Posts like the system: the notification becomes active, then the listener hears of it. */
    static StatusBarNotification post(NLService service, String pkg, int id, String title, String text) {
        return post(service, pkg, id, notification(title, text));
    }

    static StatusBarNotification post(NLService service, String pkg, int id, Notification n) {
        StatusBarNotification sbn = sbn(pkg, id, n);
        // It is made active before the callback, so the service sees it among the active
        // notifications and its cancel removes it from that list.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    /** Runs the main looper while the app's background threads work, until the condition holds. */
    static void await(BooleanSupplier condition) {
        // The limit is ten seconds of real time, after which an AssertionError is thrown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs whatever background threads posted to the main looper, then
            // checks, so a condition already true returns at once; the 20 ms sleep gives those
            // threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The stored junk of one app, read off the main thread as Room requires. */
    static JunkNotification junk(String pkg) {
        try {
            // get() blocks until the background query ends, and any failure is rethrown unchecked.
            return java.util.concurrent.Executors.newSingleThreadExecutor()
                    .submit(() -> new NotificationRepo(app()).findJunkByPkg(pkg)).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the service's executor has handled every posted notification. */
    static void drain(NLService service) throws Exception {
        Field f = NLService.class.getDeclaredField("executor");
        f.setAccessible(true);
        // The service's private executor field is read by reflection, so it must exist and be a
        // ThreadPoolExecutor.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) f.get(service);
        // Equal completed and submitted counts mean every task handed to the executor has
        // finished; with nothing submitted it holds at once.
        await(() -> executor.getCompletedTaskCount() == executor.getTaskCount());
    }

    /** The view of one of the dashboard's pages. */
    static View page(FragmentActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the class wins, and an AssertionError is thrown if none is
            // attached.
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The item view at a position, after a layout pass. */
    static View item(RecyclerView list, int position) {
        // RecyclerView binds holders only during layout, so it is measured and laid out in a 1000
        // by 4000 area; a position outside what fits there has no holder and the call throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Rows of a Room table, read straight from the app's junk_db file. */
    static int rows(String table) {
        // A missing file means nothing has been stored yet, and any failure to open or query (for
        // example a table not yet created) also counts as 0, so await just keeps polling.
        if (!app().getDatabasePath("junk_db").exists()) return 0;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("junk_db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            return c.getCount();
        } catch (Exception e) {
            return 0;
        }
    }
}
