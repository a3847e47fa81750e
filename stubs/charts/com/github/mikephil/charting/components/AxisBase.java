// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawGridLines = true;
    private float axisMinimum;

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** The formatter last set, or a plain default one if none was set. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) valueFormatter = new ValueFormatter() { };
        return valueFormatter;
    }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setAxisMinimum(float min) { axisMinimum = min; }
}
