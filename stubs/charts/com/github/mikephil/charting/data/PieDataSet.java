// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    /**
     * Unlike MPAndroidChart, this ValuePosition lacks INSIDE_SLICE.
     */
    public enum ValuePosition { OUTSIDE_SLICE }

    private boolean usingSliceColorAsValueLineColor;
    private ValuePosition yValuePosition;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    public void setUsingSliceColorAsValueLineColor(boolean enabled) { usingSliceColorAsValueLineColor = enabled; }

    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }
}
