// Stand-in for MPAndroidChart 1.7 (com.github.mikephil.charting, not served): stock colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
