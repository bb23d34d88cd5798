/*
 * Builds NotificationLauncher with at most one push extra, checks that it finishes at once, and
 * reads the intent it started. InAppPrompt is built with its text extra, and its image is tapped
 * to see what that starts. Types 1 and no extra lead to the splash, type 2 opens its value as
 * data, type 3 opens the prompt with the value, and type 7 starts nothing.
 */
package com.app.batterysaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.firebase.InAppPrompt;
import com.app.batterysaver.firebase.NotificationLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where NotificationLauncher's push types 1-3 and 7 (4-6 and 8: UtilsIntentsTest) and the in-app
 * prompt's targets lead.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * A null type adds no extra, which gives the plain launch case.
     */
    private static Intent route(String type, String value) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationLauncher.class);
        if (type != null) {
            push.putExtra(type, value);
        }
        // setup runs the create, start and resume steps; the launcher must finish itself within
        // them.
        Activity launcher = Robolectric.buildActivity(NotificationLauncher.class, push).setup().get();
        assertTrue(launcher.isFinishing());
        // getNextStartedActivity is null when nothing was started, as the type7 case expects.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * The text extra holds an image path, a comma, then the target; without a second part there is
     * no target.
     */
    private static Intent tapPrompt(String text) {
        InAppPrompt prompt = Robolectric.buildActivity(InAppPrompt.class,
                new Intent(RuntimeEnvironment.getApplication(), InAppPrompt.class).putExtra("Utility.INAPP_Text", text)).setup().get();
        // Tapping the image opens the target.
        prompt.findViewById(R.id.iv).performClick();
        return shadowOf(prompt).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsTarget() {
        assertEquals(SplashActivityV3.class.getName(), route("type1", "x").getComponent().getClassName());
        assertEquals("https://example.com/offer", route("type2", "https://example.com/offer").getDataString());
        // The type3 value is passed to the prompt unchanged, under the same key the prompt reads.
        Intent prompt = route("type3", "file:///none.png,https://example.com");
        assertEquals(InAppPrompt.class.getName(), prompt.getComponent().getClassName());
        assertEquals("file:///none.png,https://example.com", prompt.getStringExtra("Utility.INAPP_Text"));
        assertNull(route("type7", "x"));
        assertEquals(SplashActivityV3.class.getName(), route(null, null).getComponent().getClassName());
    }

    @Test
    public void thePromptOpensItsUrlOrFallsBackToTheLauncher() {
        // A URL target opens as view data; an unknown class name or a missing target falls back to
        // NotificationLauncher.
        assertEquals("https://example.com/sale", tapPrompt("file:///none.png,https://example.com/sale").getDataString());
        assertEquals(NotificationLauncher.class.getName(),
                tapPrompt("file:///none.png,com.example.NoSuchScreen").getComponent().getClassName());
        assertEquals(NotificationLauncher.class.getName(), tapPrompt("file:///none.png").getComponent().getClassName());
    }
}
