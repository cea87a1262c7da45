// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the type
// an axis takes as its label formatter, holding only the members the app calls.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** Returns the label text for an axis value. */
    public abstract String getFormattedValue(float value);
}
