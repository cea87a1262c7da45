// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: what the
// line chart reads from a data set to draw it, holding only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    int getColor();

    float getLineWidth();
}
