// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.utils;

/** Ready-made color lists (ARGB ints). */
public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF3F51B5, 0xFFE91E63, 0xFF009688, 0xFFFF9800};
    public static final int[] COLORFUL_COLORS = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2};
    public static final int[] JOYFUL_COLORS = {0xFFFF7043, 0xFF66BB6A, 0xFF42A5F5, 0xFFFFEE58, 0xFFAB47BC};
}
