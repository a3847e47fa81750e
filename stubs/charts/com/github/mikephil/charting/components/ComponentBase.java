// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float yOffset;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }
}
