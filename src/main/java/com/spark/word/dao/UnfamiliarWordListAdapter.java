/*
 * Shows the unfamiliar-word list in two modes: normally each row has a right-hand button and a
 * tapped row reveals its blank view, while in selection mode the buttons give way to checkboxes.
 * Checkbox clicks reach onClick, which toggles that row's word in mSelectedWords using the
 * position stored in the checkbox tag. deletedWord then removes every selected word from the list
 * and, where present, from the word note through WordDao. getView reapplies mode, selection and
 * blank state on every bind because rows are recycled.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.log.Logger;
import com.spark.word.model.Word;

import java.util.ArrayList;
import java.util.List;

public class UnfamiliarWordListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 隐藏所有右侧button,默认是显示
     */
    private boolean hideRightButton = false;
    private List<Word> mdatas;
    private Context mContext;
    /**
     * Holder of the row bound most recently, overwritten on every getView call.
     */
    Holder holder;
    /**
     * 用来记录需要展开的textView所在位置
     */
    private int mLastPosition = -1;
    /**
     * 记录最后一次点击view的visiable
     */
    private int mLastVisibility;
    /**
     * 记录最后一次点击的view
     */
    private View mLastView;

    /**
     * Words chosen in selection mode; contains and remove rely on Word's equals.
     */
    private List<Word> mSelectedWords;
    private WordDao wordDao;

    public UnfamiliarWordListAdapter(Context mContext, List<Word> mdatas, WordDao wordDao) {
        super();
        this.mContext = mContext;
        this.wordDao = wordDao;
        this.mdatas = mdatas;
        this.mSelectedWords = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.mdatas.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mdatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Clearing the tapped-row record first means no row stays expanded after the mode switch.
     */
    public void showOrhideRight() {
        // 点击后将上次点击的清除掉
        this.mLastView = null;
        this.mLastPosition = -1;

        if (this.hideRightButton) {
            showRight();
        } else {
            hideRight();
        }
    }

    public void showRight() {
        //如果隐藏按钮值为true,说明当前需要显示右部按钮则改为false
        this.hideRightButton = false;
        notifyDataSetChanged();
    }

    public void hideRight() {
        //如果显示右部按钮,则改为true,隐藏右部按钮
        this.hideRightButton = true;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The tag is the position set during the latest bind, so the toggle applies to whichever
        // word the recycled checkbox now shows.
        int position = Integer.valueOf(view.getTag().toString());
        // A first click on a word selects it and a second click deselects it.
        if (mSelectedWords.contains(mdatas.get(position))) {
            this.mSelectedWords.remove(mdatas.get(position));
        } else {
            this.mSelectedWords.add(mdatas.get(position));
        }

        Logger.getLogger(UnfamiliarWordListAdapter.class).method("OnClicked").debug("selected word count " + this.mSelectedWords.size());

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.new_word_item, null);

            holder = new Holder();
            holder.word = (TextView) convertView
                    .findViewById(R.id.newWord_item_word);
            holder.blank = convertView.findViewById(R.id.newWord_item_blank);
            holder.rightbutton = (ImageView) convertView.findViewById(R.id.new_word_right_button);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.confirmed_or_unconfirmed);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.new_word_check_box);

            convertView.setTag(holder);

            // Registered once per inflated view; the position comes from the tag, which getView
            // refreshes on each bind.
            holder.checkBox.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // 复用的view也要更新为当前位置
        holder.checkBox.setTag(position);

        final Word word = this.mdatas.get(position);
        holder.word.setText(word.getWord());

        if (this.hideRightButton) {
            hideRightButton(holder);
            holder.blank.setVisibility(View.GONE);
            holder.checkBox.setChecked(mSelectedWords.contains(word)); // 这一步重要，因为List Item可以重用，不重置状态会显示错误
        }else {
            // 显示图片按钮
            showRightButton(holder);
            // Only the tapped row shows its blank, and its view is the one to collapse later.
            holder.blank.setVisibility(position == mLastPosition ? View.VISIBLE : View.GONE);
            if (position == mLastPosition) {
                this.mLastView = convertView;
            }
        }
        return convertView;
    }

    /**
     * 记录点击的下标，作为显示和隐藏判断的条件，同时缓存的点击的view，控制显示和隐藏
     *
     * @param view     点击的view
     * @param position 点击的view的位置
     */

    public void changeBlankVisiable(View view, int position) {
        // 判断当前点击的并非同一个
        if (this.mLastView != null && this.mLastPosition != position) {
            // 将上次显示点击的gone掉
            Holder lastHolder = (Holder) this.mLastView.getTag();
            // Runs only for a tap on a different row; a repeat tap on the recorded row matches
            // neither branch and leaves its blank showing.
            lastHolder.blank.setVisibility(View.GONE);
            this.mLastVisibility = View.GONE;
            // 记录新的点击的条件
            this.mLastView = view;
            this.mLastPosition = position;
            //开始显示当前点击的view
            Holder currentHolder = (Holder) view.getTag();
            currentHolder.blank.setVisibility(View.VISIBLE);
            this.mLastVisibility = View.VISIBLE;
        } else if (this.mLastView == null) {
            //如果上次没有点，则直接记录并显示当前点击的view
            this.mLastPosition = position;
            this.mLastView = view;
            Holder holder = (Holder) view.getTag();
            holder.blank.setVisibility(View.VISIBLE);
            this.mLastVisibility = View.VISIBLE;
        }
    }

    /**
     * 显示右侧按钮，隐藏选择框
     */
    private void showRightButton(Holder holder) {
        holder.rightbutton.setVisibility(View.VISIBLE);
        holder.relativeLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏右侧按钮，显示选择框
     */
    private void hideRightButton(Holder holder) {
        // Selection mode shows the checkbox container and hides the button; showRightButton is the
        // exact inverse.
        holder.relativeLayout.setVisibility(View.VISIBLE);
        holder.rightbutton.setVisibility(View.GONE);
    }

    public void deletedWord() {
        for (Word word : mSelectedWords) {
            // Only words present in the word note are removed from it, but every selected word
            // leaves mdatas.
            if (wordDao.isWordNoteExist(word)) {
                wordDao.removeWordFromWordNote(word);
            }
            // mdatas is the same list object passed to the constructor, so the caller's list
            // shrinks too.
            this.mdatas.remove(word);
        }
        // Emptying the selection keeps a later call from acting on words already removed.
        mSelectedWords.clear();
    }

    /**
     * relativeLayout is the container toggled against rightbutton between the two modes.
     */
    class Holder {
        TextView word;
        View blank;
        ImageView rightbutton;
        RelativeLayout relativeLayout;
        CheckBox checkBox;
    }

}
