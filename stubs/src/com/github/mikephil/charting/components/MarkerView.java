// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the view
// a chart shows over a picked point, built from a layout, holding only the members the app calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {

    private LineChart mChartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public LineChart getChartView() {
        return mChartView;
    }

    public void setChartView(LineChart chart) {
        mChartView = chart;
    }

    /** Shows the given point; subclasses fill their views from it. */
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
