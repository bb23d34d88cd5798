package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): keeps its data set
 * and how values are shown. t, v and u are the call site's names for setValueFormatter,
 * setValueTextSize and setValueTextColor.
 */
public class PieData {
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter;
    private float valueTextSize;
    private int valueTextColor;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void t(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void v(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void u(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
