/*
 * Drives LanguageActivity from both of its entries: the splash's start button on a first launch,
 * and the dashboard drawer for a returning user. The tests check the list, the position saved on a
 * tap, the locale applied by change and the restart through the splash. They also check that back
 * still counts the question as asked, and the drawer case's back arrow. Changing the language sets
 * the JVM-wide default Locale, so it is captured when the instance is built and restored after
 * each test.
 */
package com.app.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.activity.LanguageActivity;
import com.app.batterysaver.activity.PermissionActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Job 3: the language screen, from the first launch and from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {
    /**
     * Read when JUnit builds the instance, which is before the test changes anything.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void aTappedLanguageIsAppliedByChangeAndTheAppStartsAgainFromTheSplash() {
        AppRunner app = new AppRunner(null).launch().tap(R.id.layoutStart);
        Activity language = app.top();
        // No navigation icon: on the first launch the screen offers no back arrow.
        assertNull(((Toolbar) language.findViewById(R.id.toolbar)).getNavigationIcon());
        RecyclerView list = language.findViewById(R.id.mRecyclerView);
        // The list offers twelve languages.
        assertEquals(12, list.getAdapter().getItemCount());

        // Tapping position 2's row saves 2 as the country position and moves the checkbox to that
        // row, away from position 0.
        app.tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl));
        assertEquals(2, new com.dorvitra.whatsdelete.utils.Prefs(app.app).getCountryPosition());
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb).isSelected());
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).isSelected());
        // The history size is taken now, so later entries are only those started by tapping
        // change.
        int before = app.history.size();

        app.tap(R.id.changeLang);

        // Position 2 is the language whose code is "fr".
        assertEquals("fr", Locale.getDefault().getLanguage());
        // The first screen started after change is the splash, with FLAG_ACTIVITY_CLEAR_TASK so
        // the old screens leave the task.
        Activity splash = app.history.get(before);
        assertTrue(splash instanceof SplashActivityV3);
        assertTrue((splash.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(app.top() instanceof PermissionActivity);
        // The restart goes on to the permission screen without asking the language again.
        assertFalse(app.path().subList(before, app.history.size()).contains(LanguageActivity.class));
    }

    @Test
    public void backOnTheLanguageScreenStillCountsAsAskedAndGoesOn() {
        AppRunner app = new AppRunner(null).launch().tap(R.id.layoutStart);

        app.back();

        // Back saves the language as asked ("true"), and routing goes on to the permission screen.
        assertEquals("true", new com.dorvitra.whatsdelete.utils.Prefs(app.app).getGrantLanguage());
        assertTrue(app.top() instanceof PermissionActivity);
    }

    @Test
    public void openedFromTheDrawerItShowsABackArrowThatReturns() {
        AppRunner app = new AppRunner(null).returningUser().launch().tap(R.id.engine_billing_continue);
        NavigationView drawer = app.top().findViewById(R.id.nav_view);

        // performIdentifierAction runs the drawer item's handler, and run lets the started screen
        // come up.
        drawer.getMenu().performIdentifierAction(R.id.nav_language, 0);
        app.run();

        Toolbar toolbar = app.top().findViewById(R.id.toolbar);
        assertTrue(app.top() instanceof LanguageActivity);
        assertNotNull(toolbar.getNavigationIcon());
        // The toolbar's navigation button is an ImageButton child, so tapping every ImageButton
        // child presses the back arrow, which returns to the dashboard.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) app.tap(toolbar.getChildAt(i));
        }
        assertTrue(app.top() instanceof New_MainAcitivity);
    }
}
