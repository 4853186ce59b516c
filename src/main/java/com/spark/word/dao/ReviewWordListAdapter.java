/*
 * Feeds a ListView of review words in which each word row can be expanded to show its translation,
 * and an optional trailing row holds a button whose click goes to the caller's listener. Expansion
 * state lives in two places: isAllToShow expands every row, while mLastPosition and mLastView
 * track the single row expanded by a tap. Callers send row taps to changeTextVisible, which
 * changes the tapped row's views directly, and a second tap on an expanded row opens the word
 * detail screen. getView reapplies the recorded state on every bind, so recycled rows come out
 * right after scrolling.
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

import java.util.List;

public class ReviewWordListAdapter extends BaseAdapter {

	private Context mContext;
	private MediaManager mMediaManager;
	/**
	 * Row view of the word currently expanded by a tap, kept so changeTextVisible can collapse it
	 * when another row is tapped; null when no single row is expanded.
	 */
	private View mLastView;
	private View.OnClickListener mGoOnScheduleClickListener;
	/**
	 * -1 means the list has no trailing button row; any other value adds exactly one.
	 */
	private int mGroupIndex;
	/**
	 * 列表中显示的单词
	 */
	private List<Word> wordList;


	/**
	 * Holds the speaker animation started most recently by a tap on any row.
	 */
	public AnimationDrawable animationDrawable;

	/**
	 * 展开还是把所有的元素收起
	 **/
	private boolean isAllToShow = false;
	/**
	 * 用来记录需要展开的textView所在位置
	 */
	private int mLastPosition = -1;

	// 设置两个试图类型常量
	private static final int TYPE_ITEM = 0;
	/**
	 * Rows at index wordList.size() and beyond use this type, and getCount allows at most one such
	 * row.
	 */
	private static final int TYPE_BUTTON = 1;
	// 设置试图类型的个数
	private static final int TYPE_MAX_COUNT = TYPE_BUTTON + 1;

	public ReviewWordListAdapter(Context mContext, List<Word> words,
			MediaManager mediaManager,
			View.OnClickListener goOnScheduleClickListener, int groupIndex) {
		this.mContext = mContext;
		this.mMediaManager = mediaManager;
		this.wordList = words;
		this.mGoOnScheduleClickListener = goOnScheduleClickListener;
		this.mGroupIndex = groupIndex;

	}

	@Override
	public int getCount() {
		// Example: 12 words with groupIndex 3 give 13 rows, the last being the button; with
		// groupIndex -1 the count stays 12.
		return (mGroupIndex == -1 ? wordList.size() : wordList.size() + 1);
	}

	@Override
	public Object getItem(int i) {
		// The button row has no word behind it, so it maps to null instead of indexing past the
		// list.
		if(i == wordList.size()){
			return null;
		}else{
			return this.wordList.get(i);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	// 获取view的type
	@Override
	public int getItemViewType(int position) {
		return (position < wordList.size() ? TYPE_ITEM : TYPE_BUTTON);
	}

	// 设置View类型的个数
	@Override
	public int getViewTypeCount() {
		// With two types the ListView recycles word rows only into word rows and button rows only
		// into button rows, so the tag read from convertView below matches the type.
		return TYPE_MAX_COUNT;
	}

	// 切换展开或收起所有元素
	public void showAllOrHideAll() {
		// 点击显示和隐藏的过程中，将所有上次点击的内容置为空
		this.mLastView = null;
		// Clearing the single tapped expansion means every row shares one state after the toggle.
		this.mLastPosition = -1;
		if (isAllToShow) {
			this.hideAll();
		} else {
			this.showAll();
		}
	}

	public void showAll() {
		// 如果所有显示，改为true
		this.isAllToShow = true;
		notifyDataSetChanged();
	}

	public void hideAll() {
		// 如果收起，改为false
		this.isAllToShow = false;
		notifyDataSetChanged();
	}

	/**
	 * 复用convertView,getView 出现的次数参照wordList size
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {

		int type = getItemViewType(position);
		// This fresh holder is replaced by the tagged one when a view is recycled.
		Holder holder = new Holder();

		if (null == convertView) {
			switch (type) {
			case TYPE_ITEM:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.word_listview_item, null);
				holder.word = (TextView) convertView
						.findViewById(R.id.word_item_word);
				holder.symbol = (TextView) convertView
						.findViewById(R.id.word_item_symbol);
				holder.translate = (TextView) convertView
						.findViewById(R.id.word_item_translate);
				holder.blank = convertView.findViewById(R.id.word_item_choose);
				holder.up = (ImageView) convertView
						.findViewById(R.id.word_item_up);
				holder.down = (ImageView) convertView
						.findViewById(R.id.word_item_down);
				holder.getMore = (ImageView) convertView
						.findViewById(R.id.word_item_getMore);
				holder.speak = (ImageView) convertView
						.findViewById(R.id.word_item_speaker);
				break;
			case TYPE_BUTTON:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.word_button_listview_item, null);
				// The button is centered and inset by 75 dp left and right, 30 dp top and 32 dp
				// bottom, each converted to pixels for the screen density.
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				buttonParams.setMargins(DensityUtils.dip2px(mContext, 75),
						DensityUtils.dip2px(mContext, 30),
						DensityUtils.dip2px(mContext, 75),
						DensityUtils.dip2px(mContext, 32));

				holder.goOnScheduleButton=(Button) convertView.findViewById(R.id.review_button);
				holder.goOnScheduleButton.setOnClickListener(mGoOnScheduleClickListener);
				holder.goOnScheduleButton.setText(R.string.button_test);
				holder.goOnScheduleButton.setLayoutParams(buttonParams);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 单词条目才填充内容，按钮条目不处理
		if (type == TYPE_ITEM) {
			final Word word = wordList.get(position);
			holder.word.setText(word.getWord());
			holder.symbol.setTypeface(FontUtils.getSymbolTypeFace(mContext));
			holder.symbol.setText("[" + word.getSymbol() + "]");
			// Literal backslash-n pairs become real newlines, bold tags become underline, and
			// newlines then become br tags so Html.fromHtml keeps the breaks; for example
			// n.<b>go</b> followed by a literal backslash-n and more ends up as
			// n.<u>go</u><br>more.
			String translate = word.getTranslate().replace("\\n", "\n")
					.replace("<b>", "<u>").replace("</b>", "</u>")
					.replace("\n", "<br>");
			holder.translate.setText(Html.fromHtml(translate));

			// Set again on every bind so the click plays the word at this position, not the word
			// the recycled view showed before.
			holder.speak.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMediaManager.loadAudio(word.getSound());
					v.setBackgroundResource(R.drawable.animation);
					// The animation resource replaces the speaker's background, and that same
					// drawable is kept in the public field.
					animationDrawable = (AnimationDrawable) v.getBackground();
					animationDrawable.start();
				}
			});

			// The isAllToShow branch below runs after this one, so it sets the final state of the
			// detail views; otherwise the expanded row stays expanded and every other row collapses.
			if (this.mLastPosition == position) {
				showWordDetail(holder);
				holder.blank.setVisibility(View.VISIBLE);
				this.mLastView = convertView;
			}
			if (this.isAllToShow) {
				showWordDetail(holder);
				holder.blank.setVisibility(View.GONE);
			} else if (this.mLastPosition != position) {
				hideWordDetail(holder);
				holder.blank.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Collapses the previously expanded row when a different row is tapped, then records this row
	 * as the expanded one and either opens details or expands it, depending on whether its
	 * translation is already showing.
	 */
	public void changeTextVisible(View view, int position) {
		Holder lastHolder;
		if (mLastView != null && this.mLastPosition != position) {
			lastHolder = (Holder) mLastView.getTag();
			lastHolder.translate.setVisibility(View.GONE);
			lastHolder.blank.setVisibility(View.GONE);
			lastHolder.up.setVisibility(View.VISIBLE);
			lastHolder.getMore.setVisibility(View.GONE);
			lastHolder.down.setVisibility(View.GONE);
		}

		this.mLastPosition = position;
		this.mLastView = view;
		Holder holder = (Holder) view.getTag();
		switch (holder.translate.getVisibility()) {
		case View.VISIBLE:
			// The row was already expanded, so this tap opens the detail screen starting at this
			// position.
			Intent intent=new Intent(mContext,WordDetailsActivity_.class);
			intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
			intent.putExtra("wordIndexInGroup", position);
			intent.putExtra("ifQuizPhrase",false);
			// The detail screen receives every word in this list serialized as JSON, not only the
			// tapped one.
			intent.putExtra("words", JSONArray.toJSONString(wordList));
			mContext.startActivity(intent);
			break;
		case View.GONE:
			// A collapsed row is expanded in place and is now the recorded row, so the next tap on
			// it opens details.
			showWordDetail(holder);
			holder.blank.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Expanded state: translation, detail and down icons visible, up icon hidden; hideWordDetail
	 * is its exact inverse.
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
	 * Word rows fill every field except goOnScheduleButton; button rows fill only that one.
	 */
	class Holder {
		private TextView word;
		private TextView symbol;
		private TextView translate;
		private View blank;
		private ImageView up;
		private ImageView down;
		private ImageView getMore;
		private ImageView speak;
		private Button goOnScheduleButton;

	}
}
