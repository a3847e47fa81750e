// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.formatter;

/** Turns a chart value into its display text; by default String.valueOf(value). */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) { return String.valueOf(value); }
}
