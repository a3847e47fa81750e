// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) { super(dataSets); }
}
