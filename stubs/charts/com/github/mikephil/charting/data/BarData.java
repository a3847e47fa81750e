// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) { super(dataSets); }
}
