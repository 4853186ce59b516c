/*
 * Adapts a list of Level objects for a list view, one row per level showing its name, its version
 * and code, its image and an optional tag label. Rows are inflated from brand_listview_item and
 * reused through a Holder kept as the view's tag, and every field is bound again on each call, so
 * a recycled row never shows a previous level's data.
 */
package com.spark.word.dao;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Level;

import java.util.List;

/**
 * brand适配器
 *
 */
public class WordBrandAdapter extends BaseAdapter {

    /**
     * Used as given, so changes to this list show up once the view refreshes.
     */
    private List<Level> mLevels;
    private LayoutInflater mInflater;

    public WordBrandAdapter(Context context, List<Level> levels) {
        mLevels = levels;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLevels.size();
    }

    @Override
    public Level getItem(int position) {
        return mLevels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        Level level = getItem(position);
        // A reused view that has no Holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            mHolder = new Holder();
            convertView = mInflater.inflate(R.layout.brand_listview_item, null);
            mHolder.brandName = (TextView) convertView.findViewById(R.id.brand_name);
            mHolder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            mHolder.brandImage = (ImageView) convertView.findViewById(R.id.brand_image);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        mHolder.brandName.setText(getItem(position).getLevelName());
        // The version and the book code share one text, separated by a full-width space.
        mHolder.tvCode.setText(level.getLevelVesion() + "　图书代码：" + level.getLevelCode());
        mHolder.brandImage.setImageResource(getItem(position).getImageResource());
        //  有标签时显示标签
        mHolder.brandNew = (TextView) convertView.findViewById(R.id.new_brand);
        // The tag view is looked up again on every bind instead of being kept from inflation, so
        // its lookup runs for reused rows too.
        if (!TextUtils.isEmpty(level.getTags())) {
            mHolder.brandNew.setVisibility(View.VISIBLE);
            mHolder.brandNew.setText(level.getTags());
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so rows with and without a tag
            // keep the same layout.
            mHolder.brandNew.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    private class Holder {
        ImageView brandImage;
        TextView brandName;
        TextView tvCode;
        TextView brandNew;
    }
}
