/*
 * Forwards the start and end of a touch on a slider to a RangeSlider touch listener, casting the
 * untyped slider argument first.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderTouchBridge {

    /**
     * If slider is not a RangeSlider, the cast throws ClassCastException before the listener runs.
     */
    public static void startTracking(RangeSlider.OnSliderTouchListener onSliderTouchListener, @NonNull final Object slider) {
        onSliderTouchListener.onStartTrackingTouch((RangeSlider)slider);
    }

    public static void stopTracking(RangeSlider.OnSliderTouchListener onSliderTouchListener, @NonNull final Object slider) {
        onSliderTouchListener.onStopTrackingTouch((RangeSlider)slider);
    }

}
