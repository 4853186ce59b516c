/*
 * Backs the word list of the radio screen: each row shows up to two words, taken from a map under
 * the keys "ONE" and "TWO", with each cell half the screen wide. "ONE" is present in every row
 * while "TWO" may be missing, in which case the second cell is hidden. Tapping either word opens
 * the word-details screen with a one-element word array serialized as JSON.
 */
package com.spark.word.controller.radio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.model.Word;

import java.util.List;
import java.util.Map;

/**
 * 单词电台Adapter 该Adapter用于显示要拼读的单词
 */
public class WordSoundAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Map<String, Word>> wordData;

    /**
     * Full screen width in pixels, halved for each cell in getView.
     */
    private int mScreenWidth;

    public WordSoundAdapter(Context context, int screenWidth, List<Map<String, Word>> wordData) {
        this.mContext = context;
        this.wordData = wordData;
        this.mScreenWidth = screenWidth;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return wordData.size();
    }

    @Override
    public Map<String, Word> getItem(int position) {
        return wordData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in a recycled view's tag; a missing view or tag means a fresh
        // inflate.
        Holder holder = convertView == null || convertView.getTag() == null ? null : (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.sound_word_item, null);
            holder.mSoundWordOne = (TextView) convertView.findViewById(R.id.word_item_one);
            holder.mSoundWordTwo = (TextView) convertView.findViewById(R.id.word_item_two);
            convertView.setTag(holder);
        }
        // Half the width, rounded to the nearest pixel: 1080 gives 540, and 1081 gives 540.5 + 0.5
        // = 541.
        holder.mSoundWordOne.setWidth((int) ((mScreenWidth * 0.5) + 0.5));
        holder.mSoundWordTwo.setWidth((int) ((mScreenWidth * 0.5) + 0.5));
        Map<String, Word> map = getItem(position);
        // The activity puts "ONE" in every row, so only "TWO" is checked for null.
        final Word one = map.get("ONE");
        holder.mSoundWordOne.setText(one.getWord());

        //单词给点击监听器，点击后进入单词详情页面
        holder.mSoundWordOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据点击的单词跳转到该单词对应的页面
                Intent intent = new Intent();
                // A new listener capturing this row's word is set on every bind, so a recycled
                // view never opens the word of a row it showed before.
                intent.setClass(mContext, WordDetailsActivity_.class);
                intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                // The array holds only the clicked word, so its index is 0.
                intent.putExtra("wordIndexInGroup", 0);
                intent.putExtra("ifQuizPhrase", false);
                intent.putExtra("words", JSONArray.toJSONString(new Word[]{one}));
                mContext.startActivity(intent);
            }
        });

        final Word two = map.get("TWO");
        if (two != null) {
            // Set explicitly because a recycled view may have been hidden while showing a one-word
            // row.
            holder.mSoundWordTwo.setVisibility(View.VISIBLE);
            holder.mSoundWordTwo.setText(two.getWord());

            //单词给点击监听器，点击后进入单词详情页面
            holder.mSoundWordTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 根据点击的单词跳转到该单词对应的页面
                    Intent intent = new Intent();
                    intent.setClass(mContext, WordDetailsActivity_.class);
                    intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                    intent.putExtra("wordIndexInGroup", 0);
                    intent.putExtra("ifQuizPhrase", false);
                    intent.putExtra("words", JSONArray.toJSONString(new Word[]{two}));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the cell's space, so a lone word stays in the left
            // half. It also hides text left over when a recycled two-word row is reused.
            holder.mSoundWordTwo.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches both cells so findViewById runs only when a row is inflated.
     */
    private class Holder {
        private TextView mSoundWordOne;
        private TextView mSoundWordTwo;
    }

}
