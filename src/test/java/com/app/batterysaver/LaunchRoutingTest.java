/*
 * Checks the order of screens that start from SplashActivityV3, comparing app.path(), the classes
 * of started activities in order, against the expected sequence. A first launch asks language,
 * permissions and purchase before the dashboard. The answers saved then, the grant-permission pref
 * and Slave's purchased flag decide which steps a later launch skips.
 */
package com.app.batterysaver;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.batterysaver.activity.LanguageActivity;
import com.app.batterysaver.activity.PermissionActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.engine.TransLaunchFullAdsActivity;
import com.app.batterysaver.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import engine.app.inapp.BillingListActivityNew;
import engine.app.server.v2.Slave;

/** Job 2: the routing screen's order of language, permissions, purchase screen and dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @Test
    public void firstLaunchAsksLanguagePermissionsPurchaseThenTheNextLaunchGoesStraightOn() {
        AppRunner app = new AppRunner(null).launch();
        // layoutStart opens the language screen, changeLang the permission screen, skip the
        // purchase screen, and continue the dashboard.
        app.tap(R.id.layoutStart).tap(R.id.changeLang).tap(R.id.skip).tap(R.id.engine_billing_continue);
        // TransLaunchFullAdsActivity shows twice: after the splash and again after the permission
        // screen.
        assertEquals(List.of(SplashActivityV3.class, TransLaunchFullAdsActivity.class, LanguageActivity.class,
                PermissionActivity.class, TransLaunchFullAdsActivity.class, BillingListActivityNew.class,
                New_MainAcitivity.class), app.path());
        // Back on the dashboard asks for confirmation; the positive button closes it, leaving no
        // screen on top.
        app.back().tapDialog(BUTTON_POSITIVE);
        assertNull(app.top());

        // A second runner starts a new launch on the state the first one saved, so it goes
        // straight to the purchase screen.
        AppRunner next = new AppRunner(null).launch().tap(R.id.engine_billing_continue);

        assertEquals(List.of(SplashActivityV3.class, TransLaunchFullAdsActivity.class, BillingListActivityNew.class,
                New_MainAcitivity.class), next.path());
        // Only the dashboard is still alive after that launch.
        assertEquals(List.of(New_MainAcitivity.class), next.activities().stream().map(Object::getClass).toList());
    }

    @Test
    public void aGrantedLanguageWithPermissionsNotDoneOpensThePermissionScreen() {
        AppRunner app = new AppRunner(null).returningUser();
        // Language already granted but permissions stored as "false", so routing stops at the
        // permission screen.
        Prefs.setGrantPermissionDefault(app.app, "false");

        app.launch();

        assertEquals(List.of(SplashActivityV3.class, TransLaunchFullAdsActivity.class, PermissionActivity.class), app.path());
    }

    @Test
    public void aPaidUserSkipsThePurchaseScreen() {
        // Set through a static call, so it is reset in finally whatever the outcome, keeping later
        // tests on the unpaid path.
        Slave.setPurchased(true);
        try {
            AppRunner app = new AppRunner(null).returningUser().launch();

            assertEquals(List.of(SplashActivityV3.class, TransLaunchFullAdsActivity.class, New_MainAcitivity.class), app.path());
        } finally {
            Slave.setPurchased(false);
        }
    }

    @Test
    public void backOnThePermissionScreenClosesTheApp() {
        AppRunner app = new AppRunner(null).launch().tap(R.id.layoutStart).tap(R.id.changeLang);
        assertTrue(app.top() instanceof PermissionActivity);

        app.back();

        // Back on the permission screen closes the app and leaves the flag "false", which the
        // earlier test shows reopens that screen next time.
        assertNull(app.top());
        assertEquals("false", Prefs.getGrantPermissionDefault(app.app));
    }
}
