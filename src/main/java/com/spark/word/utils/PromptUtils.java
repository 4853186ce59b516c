/*
 * Shows short toasts; a null context makes each overload do nothing.
 */
package com.spark.word.utils;

import android.content.Context;
import android.widget.Toast;

import com.spark.word.application.SparkApplication;

public class PromptUtils {
  public static void show(Context context, String msg) {
    if (context != null) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
  }

  public static void show(Context context, int resourceId) {
    if (context != null) {
      // The resource id is resolved to its string first, then the message overload shows it.
      String msg = context.getResources().getString(resourceId);
      show(context, msg);
    }
  }

  public static void show(String msg) {
    // Uses the application's base context, for callers that have no context of their own.
    Context context = SparkApplication.getInstance().getBaseContext();
    if (context != null) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
  }
}
