package com.app.batterysaver;

import static org.junit.Assert.assertNotNull;

import com.app.batterysaver.activity.SplashActivityV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    @Test
    public void splashStarts() {
        assertNotNull(Robolectric.buildActivity(SplashActivityV3.class).setup().get());
    }
}
