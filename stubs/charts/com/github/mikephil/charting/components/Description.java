// Stand-in for MPAndroidChart holding only what the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
