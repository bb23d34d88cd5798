/*
 * Walks the permission screen of the first launch, reached through the splash's start button and
 * the language screen's change button. Each step is answered through AppRunner: listener access in
 * system settings, the media permissions, phone state, and the overlay permission behind a dialog.
 * The grant flag in Prefs stays "false" until every step is granted or skipped, and the purchase
 * screen then follows. Other tests cover skip caching the installed apps, a deep link carried
 * through the screen's relaunch, and a full or partial media denial that offers the app settings.
 */
package com.app.batterysaver;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.activity.PermissionActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.noticleaner.AppPreference;
import com.app.batterysaver.util.AppCacheDBHelper;
import com.app.batterysaver.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.stream.Collectors;

import engine.app.inapp.BillingListActivityNew;

/** Job 4: the permission onboarding of the first launch. */
@RunWith(RobolectricTestRunner.class)
public class PermissionOnboardingTest {

    private static AppRunner toPermissions(AppRunner app) {
        // Shared route: start opens the language screen, change goes on to PermissionActivity.
        return app.launch().tap(R.id.layoutStart).tap(R.id.changeLang);
    }

    @Test
    public void continueAsksListenerAccessMediaThenPhoneStateAndOverlayAndGoesOnWhenAllAreGranted() {
        // The first press sends the user to the listener settings outside the app, and nothing is
        // marked done yet.
        AppRunner app = toPermissions(new AppRunner(null)).tap(R.id.button);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", app.outsideAction());
        assertEquals("false", Prefs.getGrantPermissionDefault(app.app));

        // With listener access granted and queued work run, the screen is back on top with cb_noti
        // checked.
        app.listenerAccess(true).run();
        assertTrue(app.top() instanceof PermissionActivity);
        assertTrue(((CheckBox) app.top().findViewById(R.id.cb_noti)).isChecked());

        app.tap(R.id.button);
        // The three media permissions are asked in one request.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO}, app.askedPermissions());
        app.answerPermissions(true);
        // Granting media moves straight on to phone state; granting that shows a dialog whose
        // positive button opens the overlay settings.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, app.askedPermissions());
        app.answerPermissions(true).tapDialog(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app.outsideAction());
        assertEquals("false", Prefs.getGrantPermissionDefault(app.app));

        // The shadow now reports overlay permission granted, so on return every step is done, the
        // flag turns "true" and the purchase screen opens.
        ShadowSettings.setCanDrawOverlays(true);
        app.comeBack();

        assertEquals("true", Prefs.getGrantPermissionDefault(app.app));
        assertTrue(app.top() instanceof BillingListActivityNew);
    }

    @Test
    public void skipMarksThemDoneGoesOnAndTheInstalledAppsAreCached() {
        // One installed app, so there is something for the cache to hold.
        AppRunner app = toPermissions(new AppRunner(null).installApp("com.example.alpha", "Alpha"));

        app.tap(R.id.skip);

        assertEquals("true", Prefs.getGrantPermissionDefault(app.app));
        assertTrue(app.top() instanceof BillingListActivityNew);
        // Caching runs in the background, so the fetch flag is polled before the cache is read.
        assertTrue(app.waitFor(() -> AppPreference.getInstance(app.app).getFetchInfo()));
        assertNotNull(AppCacheDBHelper.getInstance(app.app).getAppInfo("com.example.alpha"));
    }

    @Test
    public void aDeepLinkOfTheFirstLaunchIsHandedOnThroughThePermissionScreenAndItsRelaunch() {
        AppRunner app = new AppRunner(null);
        // The click_type and click_value extras carry a deep link to notification history.
        app.launch(new Intent(app.app, SplashActivityV3.class).putExtra("click_type", "deeplink")
                .putExtra("click_value", "notification_history")).tap(R.id.layoutStart).tap(R.id.changeLang);

        // Returning from the listener settings starts the permission screen again, which is the
        // relaunch that must keep the link.
        app.tap(R.id.button).listenerAccess(true).run().tap(R.id.skip).tap(R.id.engine_billing_continue);

        List<Class<?>> path = app.path();
        // PermissionActivity starts exactly twice: on the way in, and after listener access.
        assertEquals(List.of(PermissionActivity.class, PermissionActivity.class), path.stream()
                .filter(PermissionActivity.class::equals).collect(Collectors.toList()));
        assertTrue(path.contains(New_MainAcitivity.class));
        // The dashboard comes first and the link's HistoryActivity is the last screen started.
        assertEquals(HistoryActivity.class, path.get(path.size() - 1));
    }

    @Test
    public void aDeniedMediaPermissionOffersTheAppSettings() {
        // txt_media asks the media permissions alone, and denying them shows the dialog with
        // R.string.require_all_permission.
        AppRunner app = toPermissions(new AppRunner(null)).tap(R.id.txt_media).answerPermissions(false);
        TextView message = app.shownDialog().findViewById(android.R.id.message);
        assertEquals(app.app.getString(R.string.require_all_permission), message.getText().toString());

        app.tapDialog(BUTTON_POSITIVE);

        // Its positive button opens the app's details settings while the permission screen stays
        // on top.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.outsideAction());
        assertTrue(app.top() instanceof PermissionActivity);
    }

    @Test
    public void aMediaPermissionDeniedBesideAGrantedOneIsADenial() {
        AppRunner app = toPermissions(new AppRunner(null)).tap(R.id.txt_media);
        PermissionsRequest asked = shadowOf(app.top()).getLastRequestedPermission();
        // The shadow grants the first permission so that the check and the result array agree:
        // first granted, the other two denied.
        shadowOf(app.app).grantPermissions(asked.requestedPermissions[0]);
        app.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs the work the result handler posted, so the dialog is shown before it is read.
        app.run();

        assertArrayEquals(asked.requestedPermissions, app.askedPermissions());
        TextView message = app.shownDialog().findViewById(android.R.id.message);
        // One denial among the three is enough for the same all-permissions dialog.
        assertEquals(app.app.getString(R.string.require_all_permission), message.getText().toString());
    }
}
