package com.app.batterysaver.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.PermissionActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import engine.app.inapp.BillingListActivityNew;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.noticleaner.AppPreference;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationPreference;
import com.app.batterysaver.util.AppCacheDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** Walks the app from its launcher screen, as a user does once language and permissions are done. */
final class AppStart {
    private AppStart() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Language chosen, with or without notification access. */
    static void onboarded(boolean listenerAccess) {
        // The app's singletons outlive a test in Robolectric's shared class loader; a new install
        // starts without them.
        for (Class<?> c : new Class<?>[]{AppCacheDBHelper.class, AppPreference.class}) {
            try {
                java.lang.reflect.Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        new com.dorvitra.whatsdelete.utils.Prefs(app()).setGrantLanguage("true");
        if (listenerAccess) {
            Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                    app().getPackageName() + "/com.app.batterysaver.noticleaner.NLService");
        }
    }

    /** Splash, Start tap, launch routing, dashboard; extras of the splash intent go along. */
    static New_MainAcitivity dashboard(Intent splashIntent) {
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, splashIntent).setup().get();
        splash.findViewById(R.id.layoutStart).performClick();
        Activity current = next(splash);
        while (!(current instanceof New_MainAcitivity)) {
            Intent started = shadowOf(current).peekNextStartedActivity();
            if (started.getComponent().getClassName().equals(BillingListActivityNew.class.getName())) {
                // The unpaid user passes the purchase screen, which answers RESULT_OK on leaving.
                shadowOf(current).receiveResult(shadowOf(current).getNextStartedActivity(), Activity.RESULT_OK, null);
                continue;
            }
            current = next(current);
            if (current instanceof PermissionActivity) {
                settle();
                current.findViewById(R.id.skip).performClick();
            }
        }
        return (New_MainAcitivity) current;
    }

    static New_MainAcitivity dashboard() {
        return dashboard(new Intent(app(), SplashActivityV3.class));
    }

    /** Opens the drawer item as a tap does. */
    static void drawer(New_MainAcitivity main, int itemId) {
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Builds and starts the activity that from started last. */
    static <T extends Activity> T next(Activity from) {
        return AppStart.<T>open(from).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown row of a list whose text view textId reads text. */
    static View row(RecyclerView list, int textId, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** An installed app with a launcher label, as the package manager reports it. */
    static void install(String pkg, String label) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The listener service with cleaning switched on, as the Manage tab's master switch leaves it. */
    static NLService cleaner() {
        new NotificationPreference(app()).setNotificationEnabled(true);
        return Robolectric.buildService(NLService.class).create().get();
    }

    /** Posts a clearable notification of pkg, as the system hands it to the listener. */
    static void post(NLService service, String pkg, String title, long postTime) {
        Notification n = new Notification.Builder(app(), "c").setContentTitle(title)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true).build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, (int) (postTime % 100000) + title.hashCode(),
                null, 0, 0, n, Process.myUserHandle(), null, postTime));
        settle();
    }

    /** Taps a button of an AlertDialog, whose click arrives through the main looper. */
    static void press(android.app.Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background threads and the main looper finish. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    /** Lets the app work until done holds, for at most some seconds. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            step();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
