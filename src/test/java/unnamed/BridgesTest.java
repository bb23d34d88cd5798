/*
 * Checks InterstitialConfigBridge, RangeSliderTouchBridge and RowSortedTableViews against the real
 * Facebook ads SDK, Material slider and Guava classes. Each test builds the library object
 * directly, passes it through the bridge, and checks the returned type, the callbacks reached or
 * the view's contents.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.app.batterysaver.R;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.google.common.collect.TreeBasedTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/** The three public bridges, each against its real library. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * Material's sliders check the theme of their context when constructed, so the application
     * context is wrapped in the app theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void interstitialShowConfigComesFromTheBuilder() {
        InterstitialAd ad = new InterstitialAd(context, "placement_id");
        InterstitialAd.InterstitialAdShowConfigBuilder builder = ad.buildShowAdConfig();
        // The builder from buildShowAdConfig goes in, and the bridge must give back the
        // interstitial's own ShowAdConfig subtype, not just any FullScreenAd.ShowAdConfig.
        FullScreenAd.ShowAdConfig config = InterstitialConfigBridge.buildShowConfig(builder);
        assertTrue(config instanceof InterstitialAd.InterstitialShowAdConfig);
    }

    @Test
    public void rangeSliderTrackingReachesListener() {
        RangeSlider slider = new RangeSlider(context);
        List<String> calls = new ArrayList<>();
        RangeSlider.OnSliderTouchListener listener = new RangeSlider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(RangeSlider s) {
                // assertSame shows the bridge hands the listener the very slider it was given.
                assertSame(slider, s);
                calls.add("start");
            }

            @Override
            public void onStopTrackingTouch(RangeSlider s) {
                assertSame(slider, s);
                calls.add("stop");
            }
        };
        RangeSliderTouchBridge.startTracking(listener, slider);
        RangeSliderTouchBridge.stopTracking(listener, slider);
        assertEquals(Arrays.asList("start", "stop"), calls);
        try {
            // A plain Slider where a RangeSlider is needed must throw ClassCastException before
            // the listener runs, which the unchanged count of 2 shows.
            RangeSliderTouchBridge.startTracking(listener, new Slider(context));
            fail();
        } catch (ClassCastException expected) {
            assertEquals(2, calls.size());
        }
    }

    @Test
    public void rowViewsOfTreeBasedTableAreSortedAndLive() {
        TreeBasedTable<String, String, Integer> table = TreeBasedTable.create();
        // Rows are put out of order, so the key set reads a, b only if TreeBasedTable's sorting
        // shows through the bridge.
        table.put("b", "x", 2);
        table.put("a", "y", 1);
        assertEquals(Arrays.asList("a", "b"), new ArrayList<Object>(RowSortedTableViews.rowKeySet(table)));
        // A raw Map, since the test checks the returned view only as a SortedMap.
        Map rows = RowSortedTableViews.rowMap(table);
        assertTrue(rows instanceof SortedMap);
        // Added after the view was taken; a size of 3 shows rowMap is a live view, not a copy.
        table.put("c", "z", 3);
        assertEquals(3, rows.size());
        // Each row is itself a column-to-value map, here y to 1.
        assertEquals(1, ((Map) rows.get("a")).get("y"));
    }
}
