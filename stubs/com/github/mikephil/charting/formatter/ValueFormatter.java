package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): only the
 * type; no values are drawn here.
 */
public abstract class ValueFormatter {
}
