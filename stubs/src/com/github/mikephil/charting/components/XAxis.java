// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
// chart's horizontal axis settings, holding only the members the app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition mPosition;
    private boolean mAvoidFirstLastClipping;

    /** Null until one is set. */
    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
