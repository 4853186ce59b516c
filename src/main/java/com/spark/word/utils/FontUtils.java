/*
 * Builds a Typeface from the font/segoeui.ttf file in the app's assets.
 */
package com.spark.word.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class FontUtils {
  public static Typeface getSymbolTypeFace(Context context) {
    return Typeface.createFromAsset(context.getAssets(), "font/segoeui.ttf");
  }
}
