package com.spark.word.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen sizes; needs no context, it uses the system display metrics.
 */
public class ScreenUtils {

    public static float dpToPixels(int dp) {
        // Not rounded: 3 dp at density 1.5 gives 4.5 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
