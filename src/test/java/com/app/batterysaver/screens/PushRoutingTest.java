package com.app.batterysaver.screens;

import static com.app.batterysaver.screens.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.firebase.InAppPrompt;
import com.app.batterysaver.firebase.NotificationLauncher;

import engine.app.ui.MapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where each push type of NotificationLauncher and the in-app prompt lead. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private static Intent route(String type, String value) {
        Intent push = new Intent(app(), NotificationLauncher.class);
        if (type != null) {
            push.putExtra(type, value);
        }
        Activity launcher = Robolectric.buildActivity(NotificationLauncher.class, push).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static String target(Intent started) {
        return started.getComponent().getClassName();
    }

    private static String chosen(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
    }

    @Test
    public void eachTypeOpensItsTarget() {
        assertEquals(SplashActivityV3.class.getName(), target(route("type1", "x")));
        Intent browse = route("type2", "https://example.com/offer");
        assertEquals("https://example.com/offer", browse.getDataString());
        Intent prompt = route("type3", "file:///none.png,https://example.com");
        assertEquals(InAppPrompt.class.getName(), target(prompt));
        assertEquals("file:///none.png,https://example.com", prompt.getStringExtra("Utility.INAPP_Text"));
        assertEquals(Intent.ACTION_SEND, chosen(route("type4", "x")));
        assertTrue(route("type5", "x").getDataString().contains(app().getPackageName()));
        assertEquals(Intent.ACTION_SENDTO, chosen(route("type6", "x")));
        assertNull(route("type7", "x"));
        Intent mapper = route("type8", "settings");
        assertEquals(MapperActivity.class.getName(), target(mapper));
        assertEquals("settings", mapper.getStringExtra("value"));
        assertEquals(SplashActivityV3.class.getName(), target(route(null, null)));
    }

    @Test
    public void promptOpensUrlOrFallsBackToLauncher() {
        InAppPrompt url = Robolectric.buildActivity(InAppPrompt.class, new Intent(app(), InAppPrompt.class)
                .putExtra("Utility.INAPP_Text", "file:///none.png,https://example.com/sale")).setup().get();
        url.findViewById(R.id.iv).performClick();
        assertEquals("https://example.com/sale", shadowOf(url).getNextStartedActivity().getDataString());
        InAppPrompt unknown = Robolectric.buildActivity(InAppPrompt.class, new Intent(app(), InAppPrompt.class)
                .putExtra("Utility.INAPP_Text", "file:///none.png,com.example.NoSuchScreen")).setup().get();
        unknown.findViewById(R.id.iv).performClick();
        assertEquals(NotificationLauncher.class.getName(), target(shadowOf(unknown).getNextStartedActivity()));
    }
}
