// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

/** A slice: the value is kept as y, with x left at 0. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public String getLabel() { return label; }
}
