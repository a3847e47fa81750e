// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }
}
