// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Setters only store values; MPAndroidChart draws the pie with them.
 */
public class PieChart extends Chart<PieData> {
    private float holeRadius;
    private float rotationAngle;
    private boolean drawCenterText;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
}
