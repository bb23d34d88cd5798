/*
 * Checks under Robolectric the first-launch value kept by GCMPreferences, the splash screen's
 * first-run path from the terms row to the Start button, and the caller-ID conditions served by
 * Calldorado. Robolectric gives each test a fresh application, so every test starts as a new
 * install with empty preferences. The splash test follows the order the app needs: consent answers
 * through the main looper, Start appears only after that time has run, and a click on Start
 * records both conditions and stores "false" as the first-launch value.
 */
package engine.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;


import com.app.batterysaver.R;
import com.app.batterysaver.activity.SplashActivityV3;
import com.calldorado.Calldorado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Map;

/** The first-launch rule the splash rests on: GCMPreferences and the caller-ID conditions. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * Preferences written through this context are read by every new GCMPreferences built from it
     * in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallIsFirstLaunchAndTheValuePersists() {
        // Each check builds a new GCMPreferences, so the assertions read what was stored, not
        // state held by one instance.
        assertEquals("true", new GCMPreferences(context).getFirstLaunchValue());
        assertTrue(new GCMPreferences(context).isFirstLaunch());
        GCMPreferences prefs = new GCMPreferences(context);
        // The string value and the boolean flag are two separate stored values, so both are set
        // here and each is read back.
        prefs.setFirstLaunchValue("false");
        prefs.setFirstLaunch(false);
        assertEquals("false", new GCMPreferences(context).getFirstLaunchValue());
        assertFalse(new GCMPreferences(context).isFirstLaunch());
    }

    /** Consent, then the ad callbacks through the main looper, reveal Start and the terms row. */
    @Test
    public void firstSplashRevealsStartAfterConsentAndBanner() {
        // setup() runs create, start, resume and visible, so the splash's first-launch branch has
        // already run before its views are read.
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class).setup().get();
        View start = splash.findViewById(R.id.layoutStart);
        LinearLayout terms = splash.findViewById(R.id.layout_tnc);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(2, terms.getChildCount());
        assertEquals(View.GONE, start.getVisibility());

        // The ConsentInformation stub posts its success to the main looper, so nothing after
        // consent runs until the looper is idled; 1500 ms is the time the test allows for that and
        // the ad callbacks after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, start.getVisibility());

        // The click is what must accept both caller-ID conditions, which Calldorado keeps in
        // SharedPreferences, and clear the first-launch value.
        start.performClick();
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(context);
        assertTrue(conditions.get(Calldorado.Condition.EULA) && conditions.get(Calldorado.Condition.PRIVACY_POLICY));
        assertEquals("false", new GCMPreferences(context).getFirstLaunchValue());

        // A second splash in the same test reads the stored "false", so it takes the returning
        // path: no terms row, no Start, and it finishes once the looper has run.
        SplashActivityV3 next = Robolectric.buildActivity(SplashActivityV3.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.layout_tnc).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, next.findViewById(R.id.layoutStart).getVisibility());
        assertTrue(next.isFinishing());
    }

    @Test
    public void callerIdConditionsHoldBothKeysAndOverlayFollowsSettings() {
        // On a fresh install both keys are read with a default of false, so the map holds FALSE
        // for each rather than null.
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(context);
        assertEquals(Boolean.FALSE, conditions.get(Calldorado.Condition.EULA));
        assertEquals(Boolean.FALSE, conditions.get(Calldorado.Condition.PRIVACY_POLICY));

        ShadowSettings.setCanDrawOverlays(false);
        // The answer is true only for the overlay settings action and only when
        // Settings.canDrawOverlays is true, which ShadowSettings sets here.
        assertFalse(Calldorado.g(context, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        ShadowSettings.setCanDrawOverlays(true);
        // This literal is the value of Settings.ACTION_MANAGE_OVERLAY_PERMISSION, so the raw
        // action name takes the same path as the constant.
        assertTrue(Calldorado.g(context, "android.settings.action.MANAGE_OVERLAY_PERMISSION"));
    }
}
