package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): keeps whether it
 * is shown and where.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        /**
         * The only value here; MPAndroidChart's enum has more.
         */
        RIGHT_OF_CHART
    }

    private LegendPosition position;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
