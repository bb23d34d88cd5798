package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): marks
 * values as shown in percent; no values are drawn here.
 */
public class PercentFormatter extends ValueFormatter {
}
