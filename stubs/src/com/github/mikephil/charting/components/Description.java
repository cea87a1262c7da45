// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
// chart's description text settings, holding only the members the app calls.
package com.github.mikephil.charting.components;

public class Description {

    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
