/*
 * Looks up colors, drawables and strings from resources, either through a given context or through
 * the application's own context, and maps drawable names to resource ids.
 */
package com.spark.word.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.spark.word.R;
import com.spark.word.application.SparkApplication;

import java.lang.reflect.Field;

public class ResourceUtils {
  public static int getResourcesColor(Context context, int resId) {
    return context.getResources().getColor(resId);
  }

  public static int getColor(int resColorId) {
    return SparkApplication.getInstance().getApplicationContext().getResources().getColor(
        resColorId);
  }

  public static Drawable getResourcesDrawable(Context context, int resId) {
    return context.getResources().getDrawable(resId);
  }

  public static Drawable getResourcesDrawable(int resId) {
    return getResourcesDrawable(SparkApplication.getInstance().getBaseContext(), resId);
  }

  public static String getResourcesString(Context context, int resId) {
    return context.getResources().getString(resId);
  }

  public static Drawable getResourcesDrawable(Context context, String name) {
    ApplicationInfo appInfo = context.getApplicationInfo();
    // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
    // Resources.NotFoundException.
    int resID = context.getResources().getIdentifier(name, "drawable", appInfo.packageName);
    return context.getResources().getDrawable(resID);
  }

  public static int getImageResource(String imgName) {
    int resId = 0;
    try {
      // Reads the static field of that name on the generated R.drawable class. For a missing name
      // the stack trace is printed and 0 is returned. getInt ignores its argument for a static
      // field.
      Field field = R.drawable.class.getField(imgName);
      if (field != null) {
        resId = field.getInt(R.drawable.class);
      }
    } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
      e.printStackTrace();
    }
    return resId;
  }
}
