package com.spark.word.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static View createView(Context context, int layoutId, ViewGroup root) {
        // With a non-null root the view is attached to it and the root is returned, not the new
        // view.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /**
     * Detaches the view from its parent, if it has one, so it can be added elsewhere.
     */
    public static void removeParent(View view) {
        // With no parent, or a parent that is not a ViewGroup, the view is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
