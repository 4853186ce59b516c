/*
 * Lists a group's words plus one extra trailing row holding a button, which runs the supplied
 * click listener and is labelled from the group index. Word rows show the word, its phonetic
 * symbol in a special typeface and an HTML translation. They also have a speaker icon that starts
 * an animation and asks the MediaManager to play the word's sound. At most one row shows its
 * "blank" marker at a time: mLastPosition and mLastView track it, changeBlankVisible moves it on
 * click, and the first bind of position 0 marks it once.
 */
package com.spark.word.dao;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Word;
import com.spark.word.utils.DensityUtils;
import com.spark.word.utils.FontUtils;
import com.spark.word.utils.MediaManager;

import java.util.List;

/**
 * 学习单词适配器
 *
 */
public class WordListAdapter extends BaseAdapter {

    /**
     * Public, and overwritten by each speaker click, so it holds only the most recently started
     * animation.
     */
    public AnimationDrawable animationDrawable;
    private Context mContext;
    private List<Word> wordList;
    private MediaManager mMediaManager;
    /**
     * -1 means no row is marked yet.
     */
    private int mLastPosition = -1;
    /**
     * The view currently showing the marker, so a later click can hide it.
     */
    private View mLastView;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_MAX_COUNT = TYPE_BUTTON + 1;
    //标记第一次加载时第一个条目默认被选中
    private Boolean isFistLoad = true;
    private View.OnClickListener mGoOnScheduleClickListener;
    /**
     * 0 labels the button 再学一组; any other value labels it 复习.
     */
    private int mGroupIndex;

    public WordListAdapter(Context context, List<Word> datas,
                           MediaManager mediaManager, int groupIndex, View.OnClickListener goOnScheduleClickListener) {
        mContext = context;
        wordList = datas;
        mMediaManager = mediaManager;
        mGroupIndex = groupIndex;
        this.mGoOnScheduleClickListener = goOnScheduleClickListener;
    }

    @Override
    public int getCount() {
        // One extra row is added for the button, e.g. 20 words give 21 rows, and position 20 is
        // the button.
        return wordList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The button row has no Word, so null comes back for it.
        return i == wordList.size() ? null : wordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 点击时显示选中标记
     */
    public void changeBlankVisible(View view, int position) {
        //保证不保留上一个选择的状况
        if (mLastView != null && mLastPosition != position) {
            // The previous marker is hidden only when a different position is picked, so clicking
            // the marked row again leaves it shown.
            Holder holder = (Holder) mLastView.getTag();
            holder.blank.setVisibility(View.GONE);
        }
        mLastPosition = position;
        mLastView = view;
        Holder holder = (Holder) view.getTag();
        holder.blank.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, equal to the list size, gets the button type.
        return position < wordList.size() ? TYPE_ITEM : TYPE_BUTTON;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // This Holder is replaced by the tagged one when a view is reused, so it only matters for
        // newly inflated rows.
        Holder holder = new Holder();
        int rowType = getItemViewType(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.word_listview_item, null);
                    holder.word = (TextView) convertView.findViewById(R.id.word_item_word);
                    holder.symbol = (TextView) convertView.findViewById(R.id.word_item_symbol);
                    holder.translate = (TextView) convertView.findViewById(R.id.word_item_translate);
                    holder.blank = convertView.findViewById(R.id.word_item_choose);
                    holder.speak = (ImageView) convertView.findViewById(R.id.word_item_speaker);
                    break;
                case TYPE_BUTTON:
                    convertView = inflater.inflate(R.layout.word_button_listview_item, null);
                    holder = new Holder();
                    // The button fills its parent, centred, with margins of 75, 30, 75 and 32 dp
                    // converted to pixels.
                    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);//使继续学习居中
                    buttonParams.setMargins(DensityUtils.dip2px(mContext, 75), DensityUtils.dip2px(mContext, 30),
                            DensityUtils.dip2px(mContext, 75), DensityUtils.dip2px(mContext, 32));
                    holder.goOnScheduleButton = (Button) convertView.findViewById(R.id.review_button);
                    holder.goOnScheduleButton.setOnClickListener(mGoOnScheduleClickListener);
                    holder.goOnScheduleButton.setText(mGroupIndex == 0?"再学一组":"复习");
                    holder.goOnScheduleButton.setLayoutParams(buttonParams);
                    break;
            }
            assert convertView != null;
            convertView.setTag(holder);
        } else {
            // A reused view always comes from the same row type, so its tag holds the matching
            // Holder.
            holder = (Holder)convertView.getTag();
        }

        if (rowType == TYPE_ITEM) {
            final Word word = wordList.get(position);

            holder.word.setText(word.getWord());
            // INVISIBLE rather than GONE keeps the symbol's space, so rows line up with or without
            // one.
            if (word.getSymbol() == null || "".equals(word.getSymbol())) {
                holder.symbol.setVisibility(View.INVISIBLE);
            } else {
                holder.symbol.setVisibility(View.VISIBLE);
            }
            holder.symbol.setTypeface(FontUtils.getSymbolTypeFace(mContext));
            holder.symbol.setText("[" + word.getSymbol() + "]");
            //  将<b>标签换成<u>,并把转义回车换成<br>
            String translate = word.getTranslate();
            translate = translate.replace("\\n", "\n");
            translate = translate.replace("<b>", "<u>");
            translate = translate.replace("</b>", "</u>");
            translate = translate.replace("\n", "<br>");
            holder.translate.setText(Html.fromHtml(translate));
            // A fresh listener is set on every bind, capturing this row's word, so a recycled row
            // plays the word it now shows.
            holder.speak.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The speaker's background becomes the animation drawable, which is started
                    // before the sound is loaded.
                    v.setBackgroundResource(R.drawable.animation);
                    animationDrawable = (AnimationDrawable) v.getBackground();
                    animationDrawable.start();
                    mMediaManager.loadAudio(word.getSound());
                }
            });
            // The marker is set again from mLastPosition on every bind, because a recycled row may
            // still show another row's marker state.
            if (mLastPosition == position) {
                holder.blank.setVisibility(View.VISIBLE);
            } else {
                holder.blank.setVisibility(View.GONE);
            }

            // Only on the first bind of position 0 is that row marked and stored as mLastView, so
            // the first click elsewhere can hide its marker.
            if (isFistLoad && position == 0) {
                holder.blank.setVisibility(View.VISIBLE);
                mLastPosition = 0;
                mLastView = convertView;
                isFistLoad = false;
            }
        }
        return convertView;
    }

    class Holder {
        private TextView word;
        private TextView symbol;
        private TextView translate;
        private View blank;
        private ImageView speak;
        private Button goOnScheduleButton;
    }
}
