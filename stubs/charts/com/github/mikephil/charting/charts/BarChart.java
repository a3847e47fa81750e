// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/**
 * Flags are only stored here; MPAndroidChart applies them when drawing bars.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setFitBars(boolean enabled) { fitBars = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
}
