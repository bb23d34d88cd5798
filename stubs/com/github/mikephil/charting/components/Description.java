package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components).
 */
public class Description extends ComponentBase {
}
