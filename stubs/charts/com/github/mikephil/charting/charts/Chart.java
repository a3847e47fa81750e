// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/** Base chart view: keeps its data, description and legend; draws nothing. */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() { return data; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void animateXY(int durationMillisX, int durationMillisY) { }

    public void animateY(int durationMillis) { }
}
