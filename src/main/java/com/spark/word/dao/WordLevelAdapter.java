/*
 * Supplies rows for a list of levels, but each row's image and label come from a fixed switch on
 * position rather than from the Level objects. The row count still follows the list's size, so the
 * list order must match the switch for positions 0 to 5. Every call inflates a new row and ignores
 * convertView, so rows are never reused.
 */
package com.spark.word.dao;

import android.content.Context;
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
 * 单词级别适配器
 *
 */
public class WordLevelAdapter extends BaseAdapter {

    private List<Level> mLevels;
    private LayoutInflater mInflater;

    public WordLevelAdapter(Context context, List<Level> levels) {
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
        // The id is the position, the same as in the brand adapter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so scrolling builds fresh views instead of reusing
        // convertView.
        View itemView = mInflater.inflate(R.layout.level_listview_item, null);
        ImageView levelImg = (ImageView) itemView.findViewById(R.id.level_iv);
        TextView levelName = (TextView) itemView.findViewById(R.id.week_plan);

        // The Level at this position is never read; position 0 is always the CET-4 row and
        // position 5 the high-school row, whatever the list holds.
        switch (position) {
            case 0:
                levelImg.setImageResource(R.drawable.cet4);
                levelName.setText("大学英语词汇 4 级");
                break;
            case 1:
                levelImg.setImageResource(R.drawable.cet6);
                levelName.setText("大学英语词汇 6 级");
                break;
            case 2:
                levelImg.setImageResource(R.drawable.postgraduate);
                levelName.setText("考研英语词汇");
                break;
            case 3:
                levelImg.setImageResource(R.drawable.tem4);
                levelName.setText("英语专业 4级词汇");
                break;
            case 4:
                levelImg.setImageResource(R.drawable.junior);
                levelName.setText("初中英语词汇");
                break;
            case 5:
                levelImg.setImageResource(R.drawable.senior);
                levelName.setText("抗遗忘速记掌中宝高考英语");
                break;
            // From position 6 on, a row keeps whatever its layout shows by default.
            default:
                break;
        }
        return itemView;
    }

}
