/*
 * Tests the engine's launch and dashboard flows in Robolectric. Setup stores the language and
 * permission grants as "true" and reports a connected Wi-Fi network, so launching goes straight to
 * the purchase and ad logic. Each test builds activities, reads the intents they started from
 * shadows and delivers results by hand. The purchased flag on Slave is static, so tearDown clears
 * it after every test.
 */
package engine.app.adshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.engine.AppMapperConstant;
import com.app.batterysaver.engine.TransLaunchFullAdsActivity;
import com.app.batterysaver.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import engine.app.inapp.BillingListActivityNew;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.InAppUpdateListener;
import engine.app.server.v2.DataHubPreference;
import engine.app.server.v2.Slave;

/** The engine calls the launch flow and the dashboard rest on: purchase screen, launch ad, exit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Two different Prefs classes, one from each app package, both take the string "true".
        new com.dorvitra.whatsdelete.utils.Prefs(app).setGrantLanguage("true");
        Prefs.setGrantPermissionDefault(app, "true");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network, so the flows under test see one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Static state would otherwise carry over into the next test.
        Slave.setPurchased(false);
    }

    private TransLaunchFullAdsActivity launch() {
        Intent intent = new Intent(app, TransLaunchFullAdsActivity.class)
                .putExtra(AppMapperConstant.getInstance().adsTypeKey, AppMapperConstant.getInstance().launchType);
        return Robolectric.buildActivity(TransLaunchFullAdsActivity.class, intent).setup().get();
    }

    /** Unpaid: the purchase screen comes first, and its RESULT_OK runs the launch ad's callback. */
    @Test
    public void unpaidLaunchPassesPurchaseScreenThenLaunchAd() {
        TransLaunchFullAdsActivity trans = launch();
        Intent billing = shadowOf(trans).getNextStartedActivity();
        assertEquals(BillingListActivityNew.class.getName(), billing.getComponent().getClassName());
        // The purchase screen is opened with extra P set to "true".
        assertEquals("true", billing.getStringExtra(BillingListActivityNew.P));

        BillingListActivityNew screen = Robolectric.buildActivity(BillingListActivityNew.class, billing).setup().get();
        // Continue finishes the purchase screen with RESULT_OK.
        screen.findViewById(R.id.engine_billing_continue).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Delivering that result makes the launch screen start the dashboard and finish.
        shadowOf(trans).receiveResult(billing, Activity.RESULT_OK, null);
        Intent main = shadowOf(trans).getNextStartedActivity();
        assertEquals(New_MainAcitivity.class.getName(), main.getComponent().getClassName());
        assertTrue(trans.isFinishing());
    }

    @Test
    public void paidLaunchSkipsPurchaseScreen() {
        // Set before launch so the launch screen reads it while being created.
        Slave.setPurchased(true);
        TransLaunchFullAdsActivity trans = launch();
        Intent main = shadowOf(trans).getNextStartedActivity();
        assertEquals(New_MainAcitivity.class.getName(), main.getComponent().getClassName());
        // Nothing else was started, so the purchase screen was skipped.
        assertNull(shadowOf(trans).getNextStartedActivity());
    }

    /** Back on the dashboard's first page asks first: Cancel stays, Exit closes. */
    @Test
    public void exitPromptFinishesOnlyOnExit() {
        New_MainAcitivity main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        // onKeyDown is called directly with a back key-down event.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Negative is Cancel; idle runs the dismissal before checking that the screen stays.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** The overlay alert's counter lives in DataHubPreference: four alerts at most, across instances. */
    @Test
    public void overlayAlertCountPersists() {
        // With these permissions granted and overlay drawing denied, six dismissals are made. The
        // count stops at 4, and it is read through a new DataHubPreference to show that it is
        // stored.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        ShadowSettings.setCanDrawOverlays(false);
        New_MainAcitivity main = Robolectric.buildActivity(New_MainAcitivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            main.onDialogDismissed();
        }
        assertEquals(4, new DataHubPreference(app).getCdoCount());
    }

    @Test
    public void updateCheckReportsSkipped() {
        boolean[] skipped = {false};
        // A one-element array lets the anonymous listener record the skip; idle runs any posted
        // callback before the check.
        new InAppUpdateManager(null).checkForUpdate(new InAppUpdateListener() {
            @Override
            public void onUpdateSkipped() {
                skipped[0] = true;
            }

            @Override
            public void onUpdateAvailable() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skipped[0]);
    }
}
