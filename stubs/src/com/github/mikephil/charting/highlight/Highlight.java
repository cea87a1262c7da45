// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the picked
// point that a chart hands its marker, with no members, as the app reads none.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
