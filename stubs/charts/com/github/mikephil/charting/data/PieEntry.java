// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.data;

/** A slice: the value is kept as y, with x left at 0. */
public class PieEntry extends Entry {

    public PieEntry(float value, String label, Object data) {
        super(0f, value);
    }
}
