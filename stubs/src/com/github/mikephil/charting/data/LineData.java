// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the lines
// a chart shows, holding only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets;

    /** Copies the list of data sets; an empty list gives a chart with no lines. */
    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = Collections.unmodifiableList(new ArrayList<>(dataSets));
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }
}
