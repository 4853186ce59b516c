/*
 * Converts dp to pixels by the display density, rounding to nearest: 10 dp at density 1.5 gives
 * 15.
 */
package com.spark.word.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtils {

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
