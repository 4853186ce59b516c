package com.spark.word.utils;

import android.util.Log;

import com.spark.word.application.Version;

/**
 * Debug log of any object, written only in a DEBUG build.
 */
public class LogUtils {

    private static final String TAG = "SparkWord";

    public static void d(Object object) {
        if (Version.getDebugOrRelease() == Version.DebugOrRelease.DEBUG) {
            // String.valueOf logs a null object as "null" instead of throwing.
            Log.d(TAG, String.valueOf(object));
        }
    }
}
