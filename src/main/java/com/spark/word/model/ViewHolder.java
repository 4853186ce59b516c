/*
 * Caches an inflated list row and the child views looked up in it, for use in an adapter's
 * getView. get either inflates a new row, which stores its holder in its own tag, or returns the
 * holder already stored in a recycled row's tag. getView finds each id once and then serves it
 * from the SparseArray, and setText builds on getView and returns the holder so calls can be
 * chained.
 */
package com.spark.word.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder kept in the tag of a list row; it inflates the row once and caches the child views it
 * has looked up.
 */
public class ViewHolder {

    /**
     * Keyed by view id; a lookup that finds nothing stores null, so the next call searches again.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back to find the holder of a recycled row.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
