/*
 * Robolectric tests of how the recovery home is reached and left: through the New_MainAcitivity
 * dashboard links, through the onboarding that grants storage and notification-listener access,
 * and through the application's handling of unhandled RxJava errors. Activities are built
 * directly, and the intents they start are pulled in order from the shadow application. Each
 * assertion therefore reads the next started activity, and queues are cleared where earlier starts
 * would get in the way.
 */
package com.dorvitra.whatsdelete;

import static com.dorvitra.whatsdelete.ChatTestBase.grantAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.viewpager2.widget.ViewPager2;

import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.dorvitra.whatsdelete.activities.ActivitySetting;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.activities.PermissionActivity;
import com.dorvitra.whatsdelete.application.AppApplication;
import com.dorvitra.whatsdelete.service.ChatService;

import io.reactivex.Completable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Issue 7 jobs 6 to 8: the recovery home, its onboarding, and Rx errors. */
@RunWith(RobolectricTestRunner.class)
public class HomeOnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the dashboard with the click_value extra and walks the started intents in order,
     * skipping everything that is not HomeActivity. The first HomeActivity intent is returned, so
     * the home built from it receives the dashboard's extras.
     */
    private Intent openedFromDashboard(String clickValue) {
        Robolectric.buildActivity(New_MainAcitivity.class, new Intent(app, New_MainAcitivity.class).putExtra("click_value", clickValue)).setup();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) return next;
        }
        throw new AssertionError("home not opened");
    }

    @Test
    public void dashboardLinksOpenHomeOnChatsOrMediaAndItsMenuOpensSettings() {
        grantAccess(app);
        // The chats link must land on pager page 0, and the media link on page 1.
        HomeActivity chats = Robolectric.buildActivity(HomeActivity.class, openedFromDashboard("whats_delete")).setup().get();
        assertEquals(0, ((ViewPager2) chats.findViewById(R.id.viewPager)).getCurrentItem());
        HomeActivity media = Robolectric.buildActivity(HomeActivity.class, openedFromDashboard("whats_delete_media")).setup().get();
        assertEquals(1, ((ViewPager2) media.findViewById(R.id.viewPager)).getCurrentItem());

        // Clearing the queue makes the next started activity the one the menu item starts, not one
        // left over from setup.
        shadowOf(app).clearNextStartedActivities();
        // The first toolbar menu item is the one expected to open ActivitySetting.
        assertTrue(media.toolbar2.getMenu().performIdentifierAction(media.toolbar2.getMenu().getItem(0).getItemId(), 0));
        assertEquals(ActivitySetting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingAsksStorageAndListenerAccessThenOpensHome() {
        // Without grantAccess, the home finishes at once and starts PermissionActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        Intent onboarding = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), onboarding.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, onboarding).setup().get();

        permission.findViewById(R.id.storage_permission).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Java zero-fills the array, and 0 equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        permission.findViewById(R.id.noti_permission).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(permission).getNextStartedActivityForResult();
        // Listener access is only granted in system settings. The test checks the settings intent,
        // then writes the enabled-listeners setting itself, as the user's toggle would.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ChatService.class).flattenToString());
        Robolectric.buildService(ChatService.class).create();
        // Creating the service must send a broadcast, and something registered in the app must be
        // listening for the first one.
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertFalse(shadowOf(app).getReceiversForIntent(announced).isEmpty());

        // Next goes on to the home and finishes the onboarding.
        permission.findViewById(R.id.next_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void uncaughtRxErrorsAreSwallowed() {
        // The check below depends on the app being AppApplication, so that is confirmed first.
        assertTrue(app instanceof AppApplication);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Any error that reaches the default handler is recorded rather than crashing the test;
        // the previous handler is restored in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // subscribe() with no error consumer routes the error to RxJavaPlugins. The list stays
            // empty only if that hook does not pass the error on to the thread's uncaught handler.
            Completable.error(new IOException("gone")).subscribe();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertTrue(crashes.isEmpty());
    }
}
