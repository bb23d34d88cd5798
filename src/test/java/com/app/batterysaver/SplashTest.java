/*
 * Checks what the splash does on first and on returning launches: whether it shows the caller-ID
 * terms row and the Start button, what tapping Start records, and which screens follow. Each test
 * drives the app through an AppRunner and reads the visited activity classes from path(). Delayed
 * steps are forced by advancing the paused main looper's clock with idleFor. Start must be tapped
 * before the terms count as accepted. Back before the splash moves on, or a splash opened over the
 * running dashboard, must start nothing more.
 */
package com.app.batterysaver;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.app.batterysaver.activity.LanguageActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.engine.TransLaunchFullAdsActivity;
import com.calldorado.Calldorado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import engine.app.fcm.GCMPreferences;
import engine.app.inapp.BillingListActivityNew;

/** Job 1: the splash, its first-launch flag, the caller-ID terms row and the Start button. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void firstLaunchShowsTermsAndStartWhichAcceptsTermsAndGoesOn() {
        // A fresh runner has no first-launch flag and no accepted conditions, so the splash stays
        // on top waiting for Start.
        AppRunner app = new AppRunner(null).launch();
        Activity splash = app.top();
        assertTrue(splash instanceof SplashActivityV3);
        assertEquals(VISIBLE, splash.findViewById(R.id.layout_tnc).getVisibility());
        // On a first launch the terms row holds exactly two child views.
        assertEquals(2, ((ViewGroup) splash.findViewById(R.id.layout_tnc)).getChildCount());
        assertEquals(VISIBLE, splash.findViewById(R.id.layoutStart).getVisibility());

        // Only this tap accepts the caller-ID terms; before it neither EULA nor PRIVACY_POLICY is
        // recorded.
        app.tap(R.id.layoutStart);

        Map<Calldorado.Condition, Boolean> terms = Calldorado.getAcceptedConditions(app.app);
        assertTrue(terms.get(Calldorado.Condition.EULA) && terms.get(Calldorado.Condition.PRIVACY_POLICY));
        GCMPreferences prefs = new GCMPreferences(app.app);
        // The flag is checked both through isFirstLaunch and as the raw stored string "false", the
        // same string later tests write directly to fake a returning user.
        assertFalse(prefs.isFirstLaunch());
        assertEquals("false", prefs.getFirstLaunchValue());
        // A first launch ends at LanguageActivity, while a returning user ends at
        // BillingListActivityNew, so the flag decides which screen follows the ads screen.
        assertEquals(List.of(SplashActivityV3.class, TransLaunchFullAdsActivity.class, LanguageActivity.class), app.path());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserGoesOnByItselfWithoutTermsOrStart() {
        AppRunner app = new AppRunner(null).returningUser().launch();

        // The splash is read from the start of history because it has already moved on by itself
        // and is no longer the top activity.
        Activity splash = app.history.get(0);
        assertEquals(GONE, splash.findViewById(R.id.layout_tnc).getVisibility());
        assertEquals(GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        assertEquals(List.of(SplashActivityV3.class, TransLaunchFullAdsActivity.class, BillingListActivityNew.class), app.path());
    }

    @Test
    public void unacceptedTermsShowTheTermsRowOnAReturningLaunch() {
        // Only the flag is written and the terms stay unaccepted, so isFirstLaunch is false and
        // yet the terms row shows: the row follows the accepted conditions, not the flag alone.
        new GCMPreferences(new AppRunner(null).app).setFirstLaunchValue("false");

        Activity splash = Robolectric.buildActivity(SplashActivityV3.class).setup().get();

        assertFalse(new GCMPreferences(splash).isFirstLaunch());
        assertEquals(VISIBLE, splash.findViewById(R.id.layout_tnc).getVisibility());
    }

    @Test
    public void unacceptedTermsOnAReturningLaunchWaitForStart() {
        AppRunner app = new AppRunner(null);
        new GCMPreferences(app.app).setFirstLaunchValue("false");
        app.launch();
        // Ten seconds of looper time would run any delayed hand-off; the path still holding only
        // the splash shows that unaccepted terms make it wait for Start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.run();

        assertEquals(List.of(SplashActivityV3.class), app.path());
        assertEquals(VISIBLE, app.top().findViewById(R.id.layoutStart).getVisibility());
        app.tap(R.id.layoutStart);
        assertEquals(TransLaunchFullAdsActivity.class, app.path().get(1));
    }

    @Test
    public void backOnTheSplashBeforeItGoesOnOpensNothingLater() {
        new AppRunner(null).returningUser();
        ActivityController<SplashActivityV3> splash = Robolectric.buildActivity(SplashActivityV3.class).setup();

        // Back is pressed and the splash destroyed before its delayed step to the next screen has
        // run.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Twenty seconds of looper time run anything still posted, so a null next-started activity
        // shows the pending step was dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aSplashOverTheRunningAppClosesAtOnce() {
        // From the billing screen, the continue button brings a returning user to
        // New_MainAcitivity.
        AppRunner app = new AppRunner(null).returningUser().launch().tap(R.id.engine_billing_continue);
        assertTrue(app.top() instanceof New_MainAcitivity);

        app.launch();

        // The second launch does create a splash, but it finishes at once, leaving the dashboard
        // on top and as the only live activity.
        assertTrue(app.history.get(app.history.size() - 1) instanceof SplashActivityV3);
        assertTrue(app.top() instanceof New_MainAcitivity);
        assertEquals(1, app.activities().size());
    }
}
