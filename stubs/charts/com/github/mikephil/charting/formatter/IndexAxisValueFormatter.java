// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels axis value v with the label at index Math.round(v), or "" when there is none. */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] values;

    /** Copies the labels, so later changes to the collection do not change this formatter. */
    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values == null ? new String[0] : values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index < 0 || index >= values.length ? "" : values[index];
    }
}
