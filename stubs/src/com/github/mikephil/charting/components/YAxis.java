// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
// settings of a vertical axis (the chart has a left and a right one), holding only the members
// the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawLabels = true;
    private int mLabelCount;
    private boolean mLabelCountForced;
    private float mAxisMinimum = Float.NaN;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isLabelCountForced() {
        return mLabelCountForced;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mLabelCountForced = force;
    }

    /** NaN until one is set; the chart then starts the axis at the lowest value of its data. */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float minimum) {
        mAxisMinimum = minimum;
    }
}
