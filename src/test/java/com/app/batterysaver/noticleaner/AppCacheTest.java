/*
 * Checks the database cache of installed apps, which a one-time scan fills and package broadcasts
 * then update. The scan is started by PermissionActivity or directly by LoadApps, and it sets the
 * fetch-info preference when it is done, so a later onboarding skips it. After that, add and
 * remove broadcasts change the cache only while cleaning is on and the listener service has been
 * created. Each test reads the cache back as a list of package names.
 */
package com.app.batterysaver.noticleaner;

import static com.app.batterysaver.noticleaner.CleanerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.batterysaver.activity.PermissionActivity;
import com.app.batterysaver.util.AppCacheDBHelper;
import com.app.batterysaver.util.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The installed-app cache: filled once at onboarding, then kept in step with installs and removals. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {
    @Before
    public void setUp() throws Exception {
        // Only CHAT is installed before any scan, so a first scan yields exactly CHAT; SHOP is
        // installed later to test the live updates.
        reset();
        install(CHAT, "Chat");
    }

    private static List<String> cached() {
        List<String> names = new ArrayList<>();
        // Names come back in the database's order, so comparing with a one-element list also shows
        // there are no duplicate rows.
        for (AppInfo a : AppCacheDBHelper.getInstance(app()).getInstalledApps()) names.add(a.getPackageName());
        return names;
    }

    private static void packageBroadcast(String action, String pkg) {
        // The package URI takes the form "package:" plus the name, as the system sends it; idling
        // the main looper lets the posted broadcast reach its receivers before the test asserts.
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 10200));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filledOnceAtOnboardingThenOnInstallAndRemoval() {
        Robolectric.buildActivity(PermissionActivity.class).setup();
        // The scan runs off the main thread, so the test polls until the fetch-info preference
        // shows it has finished.
        await(() -> AppPreference.getInstance(app()).getFetchInfo());
        assertEquals(List.of(CHAT), cached());

        // Cleaning is turned on and the service created before the broadcasts; the last test shows
        // an install with cleaning off is not cached.
        enableCleaning();
        startService();
        install(SHOP, "Shop");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, SHOP);
        assertTrue(cached().contains(SHOP));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, SHOP);
        assertEquals(List.of(CHAT), cached());
    }

    @Test
    public void laterOnboardingRunsDoNotScanAgain() {
        // Running LoadApps directly marks the scan as done, so the PermissionActivity opened later
        // must not scan again.
        new LoadApps(app()).start();
        await(() -> AppPreference.getInstance(app()).getFetchInfo());
        install(SHOP, "Shop");
        // SHOP was installed in between, so it would appear in the cache only if this onboarding
        // scanned a second time.
        Robolectric.buildActivity(PermissionActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(CHAT), cached());
    }

    @Test
    public void anAppCachedTwiceIsListedOnce() {
        new LoadApps(app()).start();
        await(() -> AppPreference.getInstance(app()).getFetchInfo());
        enableCleaning();
        startService();
        // CHAT is already cached from the scan, and a second add broadcast for it must not create
        // a second row.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, CHAT);
        assertEquals(List.of(CHAT), cached());
    }

    @Test
    public void installsAreNotCachedWhileCleaningIsOffAndUpdatesAreIgnored() {
        startService();
        install(SHOP, "Shop");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, SHOP);
        assertFalse(cached().contains(SHOP));
        enableCleaning();
        // With EXTRA_REPLACING true, the add broadcast describes an update of an installed app,
        // and it stays uncached even with cleaning on.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SHOP))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached().contains(SHOP));
    }
}
