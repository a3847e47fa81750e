// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Keeps the given entry list (not a copy), its label, colors and value styling. */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private int valueTextColor;
    private float valueTextSize;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public int getEntryCount() { return entries.size(); }

    public T getEntryForIndex(int index) { return entries.get(index); }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setValueTextSize(float size) { valueTextSize = size; }
}
