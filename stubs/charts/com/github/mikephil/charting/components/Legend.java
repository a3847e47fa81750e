// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store values that no layout reads; MPAndroidChart places the legend with them.
 */
public class Legend extends ComponentBase {
    /**
     * Each enum here holds one constant; the library's enums have more, such as TOP and BOTTOM.
     */
    public enum LegendVerticalAlignment { CENTER }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { VERTICAL }

    public enum LegendForm { CIRCLE }

    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private LegendForm form;
    private boolean drawInside;
    private boolean wordWrapEnabled;
    private float xEntrySpace;
    private float yEntrySpace;

    public void setVerticalAlignment(LegendVerticalAlignment value) { verticalAlignment = value; }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontalAlignment = value; }

    public void setOrientation(LegendOrientation value) { orientation = value; }

    public void setForm(LegendForm value) { form = value; }

    public void setDrawInside(boolean value) { drawInside = value; }

    public void setWordWrapEnabled(boolean value) { wordWrapEnabled = value; }

    public void setXEntrySpace(float space) { xEntrySpace = space; }

    public void setYEntrySpace(float space) { yEntrySpace = space; }

    /** Nothing is laid out here, so there are no calculated lines. */
    public List<Object> getCalculatedLineSizes() { return new ArrayList<>(); }
}
