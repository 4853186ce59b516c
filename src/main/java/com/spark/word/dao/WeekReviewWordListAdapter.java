/*
 * Shows a weekly review list that mixes date header rows, word rows and, unless the group index is
 * -1, one trailing button row. Callers fill it through addSectionHeaderItem and addWords, which
 * only append, so a header must be added before the words that belong under it. getItemViewType
 * chooses one of three layouts for each position, and getView inflates and binds it. Word rows can
 * be expanded: mLastPosition, mLastView and mLastVisibility record the tracked row, and getView
 * and changeTextVisible both read and update them so that the expanded state outlives view
 * recycling. Tapping a row that is already expanded opens the word detail screen.
 */
package com.spark.word.dao;

import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.model.Word;
import com.spark.word.utils.DensityUtils;
import com.spark.word.utils.FontUtils;
import com.spark.word.utils.MediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class WeekReviewWordListAdapter extends BaseAdapter {
    private Context mContext;
    private MediaManager mMediaManager;
    private List<Word> mDatas;

    /**
     * The view of the tracked row; changeTextVisible collapses it when another row is tapped, and
     * getView moves it to whichever view is now bound to mLastPosition.
     */
    private View mLastView;
    /**
     * VISIBLE when the tracked row also shows its translation and arrows, GONE when only its blank
     * area is open; getView uses this to restore a recycled row.
     */
    private int mLastVisibility;
    /**
     * Cleared once row 0 is first bound, so that row is opened automatically only once.
     */
    private Boolean isFistLoad = true;
    private AnimationDrawable animationDrawable;
    /**
     * Indices in mDatas that are headers, filled only by addSectionHeaderItem; they stay correct
     * because items are only ever appended.
     */
    private TreeSet<Integer> mHeaderSet = new TreeSet<>();
    /**
     * -1 means no row is tracked yet.
     */
    private int mLastPosition = -1;
    /**
     * -1 hides the trailing button row; any other value adds it.
     */
    private int mGroupIndex;
    private View.OnClickListener mGoOnScheduleClickListener;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_HEADER = 2;
    /**
     * getViewTypeCount returns this, and ListView keeps one recycle pool per type, so it must
     * cover all three types.
     */
    private static final int TYPE_MAX_COUNT = 3;

    /**
     * Shared field that getView reassigns on every call; it only holds the holder of the view
     * currently being bound.
     */
    Holder holder;

    /**
     * Appended words become word rows because their indices are not added to mHeaderSet.
     */
    public void addWords(List<Word> wordList) {
        mDatas.addAll(wordList);
        notifyDataSetChanged();
    }

    /**
     * A header is a Word whose word text holds the day and whose symbol holds the week, as getView
     * binds them. Its index is size minus one right after the append; for example, after one
     * header and five words, the next header lands at index 6.
     */
    public void addSectionHeaderItem(final Word item) {
        mDatas.add(item);
        mHeaderSet.add(mDatas.size() - 1);
        notifyDataSetChanged();
    }

    public WeekReviewWordListAdapter(Context mContext, MediaManager mediaManager, int groupIndex, View.OnClickListener goOnScheduleClickListener) {
        this.mContext = mContext;
        mMediaManager = mediaManager;
        mDatas = new ArrayList<Word>();
        mGroupIndex = groupIndex;
        mGoOnScheduleClickListener = goOnScheduleClickListener;
    }

    @Override
    public int getCount() {
        // For example, ten entries with group index 2 give eleven rows, with position 10 as the
        // button.
        if (mGroupIndex == -1) {
            return mDatas.size();
        } else {
            return mDatas.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        //最后一个为按钮，没有数据
        if (position == mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the data size is the only button position, which matches getItem
        // returning null there.
        if (position < mDatas.size()) { // a header or a word list view item
            return mHeaderSet.contains(position) ? TYPE_HEADER : TYPE_ITEM;
        } else { // the position after the data is the button
            return TYPE_BUTTON;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // Only a null convertView is inflated; with three declared view types, ListView hands back
        // only a view of the same type, so the Holder in its tag fits this layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.word_listview_item, null);
                    holder = new Holder();
                    holder.word = (TextView) convertView.findViewById(R.id.word_item_word);
                    holder.symbol = (TextView) convertView.findViewById(R.id.word_item_symbol);
                    holder.translate = (TextView) convertView.findViewById(R.id.word_item_translate);
                    holder.blank = convertView.findViewById(R.id.word_item_choose);
                    holder.speak = (ImageView) convertView.findViewById(R.id.word_item_speaker);
                    holder.up = (ImageView) convertView.findViewById(R.id.word_item_up);
                    holder.down = (ImageView) convertView.findViewById(R.id.word_item_down);
                    holder.getMore = (ImageView) convertView.findViewById(R.id.word_item_getMore);
                    holder.speak = (ImageView) convertView.findViewById(R.id.word_item_speaker);
                    break;
                case TYPE_BUTTON:
                    convertView = inflater.inflate(R.layout.word_button_listview_item, null);
                    holder = new Holder();
                    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    buttonParams.setMargins(DensityUtils.dip2px(mContext, 50 * 2)
                            , DensityUtils.dip2px(mContext, 40)
                            , DensityUtils.dip2px(mContext, 50 * 2)
                            , DensityUtils.dip2px(mContext, 50));
                    // The button row uses the click listener given at construction and gets its
                    // label set here.
                    holder.goOnScheduleButton = (Button) convertView.findViewById(R.id.review_button);
                    holder.goOnScheduleButton.setOnClickListener(mGoOnScheduleClickListener);
                    holder.goOnScheduleButton.setText("完成");
                    break;
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.word_week_review_header_item, null);
                    holder = new Holder();
                    holder.day = (TextView) convertView.findViewById(R.id.week_review_header_day);
                    holder.week = (TextView) convertView.findViewById(R.id.week_review_header_week);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Header rows show the day from the word text and the week from the symbol.
        if (type == TYPE_HEADER) {
            final Word word = mDatas.get(position);
            holder.day.setText(word.getWord());
            holder.week.setText(word.getSymbol());
        }

        if (type == TYPE_ITEM) {
            final Word word = mDatas.get(position);
            holder.word.setText(word.getWord());

            // The phonetic symbol uses its own typeface and is wrapped in square brackets.
            holder.symbol.setTypeface(FontUtils.getSymbolTypeFace(mContext));
            holder.symbol.setText("[" + word.getSymbol() + "]");
            // The translation can contain literal backslash-n pairs and <b> tags. Each pair
            // becomes a real newline, bold becomes underline, and every newline becomes <br> so
            // that Html.fromHtml keeps the breaks; for example, "a\\nb" turns into "a<br>b".
            String translate = word.getTranslate().
                    replace("\\n", "\n")
                    .replace("<b>", "<u>")
                    .replace("</b>", "</u>")
                    .replace("\n", "<br>");
            holder.translate.setText(Html.fromHtml(translate));
            // Each tap replaces the speaker's background with the animation drawable and starts
            // it, then hands the word's sound to the shared MediaManager; animationDrawable keeps
            // only the animation started last.
            holder.speak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.animation);
                    animationDrawable = (AnimationDrawable) v.getBackground();
                    animationDrawable.start();
                    assert word != null;
                    // play the word's sound
                    mMediaManager.loadAudio(word.getSound());
                }
            });

            // When the expanded row is rebound, possibly on another view, its blank and its details
            // (mLastVisibility) are restored and its view is tracked; every other row is reset to
            // collapsed because of recycling.
            if (mLastPosition == position) {
                holder.blank.setVisibility(View.VISIBLE);
                if (mLastVisibility == View.VISIBLE) {
                    showWordDetail(holder);
                }
                mLastView = convertView;
            } else {
                // Collapsed state: translation, blank, more icon and down arrow hidden, up arrow
                // shown.
                holder.translate.setVisibility(View.GONE);
                holder.blank.setVisibility(View.GONE);
                holder.getMore.setVisibility(View.GONE);
                holder.up.setVisibility(View.VISIBLE);
                holder.down.setVisibility(View.GONE);
            }
            // The first row is expanded only on the very first bind, with its details hidden, and
            // is then tracked as the last view for changeTextVisible.
            if (isFistLoad && position == 0) {
                holder.blank.setVisibility(View.VISIBLE);
                mLastPosition = 0;
                mLastVisibility = View.GONE;
                mLastView = convertView;
                isFistLoad = false;
            }
        }
        return convertView;
    }

    /**
     * Takes a word row's view and its position. Header and button holders have no translate view,
     * so the call does nothing for them. If a different row is tracked, that row's view is
     * collapsed first and the tapped row becomes the tracked one. A collapsed row expands; an
     * expanded row opens WordDetailsActivity_ for this single word.
     */
    public void changeTextVisible(View v, final int position) {
        Holder holder = (Holder) v.getTag();
        if (holder.translate != null) {
            if ((mLastView != null) && (mLastPosition != position)) {
                Holder lastHolder = (Holder) mLastView.getTag();
                lastHolder.translate.setVisibility(View.GONE);
                lastHolder.blank.setVisibility(View.GONE);
                lastHolder.up.setVisibility(View.VISIBLE);
                lastHolder.getMore.setVisibility(View.GONE);
                lastHolder.down.setVisibility(View.GONE);
            }
            mLastPosition = position;
            mLastView = v;
            // GONE means the row is collapsed, so the tap expands it and records VISIBLE; VISIBLE
            // means it is already expanded, so the tap opens the detail screen.
            switch (holder.translate.getVisibility()) {
                case View.GONE:
                    showWordDetail(holder);
                    holder.blank.setVisibility(View.VISIBLE);
                    mLastVisibility = View.VISIBLE;
                    break;
                case View.VISIBLE:
                    // The detail screen gets a one-element JSON array holding this word, index 0
                    // within that group, the title taken from the enum constant's name, and
                    // ifQuizPhrase set to false.
                    Intent intent = new Intent(mContext, WordDetailsActivity_.class);
                    intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                    intent.putExtra("wordIndexInGroup", 0);
                    intent.putExtra("ifQuizPhrase", false);
                    List<Word> words = new ArrayList<Word>();
                    words.add(mDatas.get(position));
                    intent.putExtra("words", JSONArray.toJSONString(words));
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Shows the translation, down arrow and more icon and hides the up arrow; callers set the
     * blank area themselves.
     */
    private void showWordDetail(Holder holder) {
        holder.translate.setVisibility(View.VISIBLE);
        holder.up.setVisibility(View.GONE);
        holder.getMore.setVisibility(View.VISIBLE);
        holder.down.setVisibility(View.VISIBLE);
    }

    private void hideWordDetail(Holder holder) {
        holder.translate.setVisibility(View.GONE);
        holder.down.setVisibility(View.GONE);
        holder.up.setVisibility(View.VISIBLE);
        holder.getMore.setVisibility(View.GONE);
    }

    /**
     * One holder class serves all three layouts; each layout fills only its own fields and leaves
     * the others null, which is why changeTextVisible checks translate.
     */
    class Holder {
        private TextView word, symbol, translate;
        private ImageView speak;
        private View blank;
        private ImageView up, down, getMore;
        private Button goOnScheduleButton;


        private TextView day, week;
    }
}
