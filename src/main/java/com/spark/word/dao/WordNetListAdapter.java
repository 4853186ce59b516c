/*
 * Lists the words that belong to one word net. Each row shows the word with its phonetic symbol
 * or, when there is none, its translation. The speaker button plays the word's sound through the
 * application's media manager. The detail button opens WordNetListDetailActivity_ with the whole
 * allWords list as JSON and the word's index in that list. A comma-separated string of row
 * positions picks which rows get the blue background.
 */
package com.spark.word.dao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.wordlist.WordNetListDetailActivity_;
import com.spark.word.model.Word;
import com.spark.word.utils.FontUtils;
import com.spark.word.utils.StringUtils;

import java.util.List;

public class WordNetListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * These are the rows shown, while allWords is what the detail screen receives. coloredWords
	 * holds positions within this list, not within allWords.
	 */
	private List<Word> wordsByWordNet;
	private List<Word> allWords;
	private String coloredWords;

	public WordNetListAdapter(Context context, List<Word> wordListByWordNet, List<Word> allWords, String coloredWords){
		this.wordsByWordNet = wordListByWordNet;
		this.coloredWords = coloredWords;
		this.context = context;
		this.allWords = allWords;
		mInflater = LayoutInflater.from(this.context);
	}

	/**
	 * With a single list, the shown rows and the detail list are the same, and coloredWords stays
	 * null, so no row is highlighted.
	 */
	public WordNetListAdapter(Context context,List<Word> wordList){
		this.wordsByWordNet = wordList;
		this.context = context;
		this.allWords = wordList;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return wordsByWordNet.size();
	}

	@Override
	public Object getItem(int position) {
		return wordsByWordNet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
			convertView = mInflater.inflate(R.layout.word_net_list_item, null);
			holder.word = (TextView) convertView.findViewById(R.id.word);
			holder.symbol = (TextView) convertView.findViewById(R.id.symbol);
			holder.speaker = (ImageButton)convertView.findViewById(R.id.speaker);
			holder.detail = (ImageButton)convertView.findViewById(R.id.detail);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.word_net_child_item);
			convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

		final Word word = wordsByWordNet.get(position);
		
		holder.word.setText(word.getWord());
		// When the symbol is blank, the translation goes in the symbol slot and the speaker
		// becomes INVISIBLE, so it still keeps its place in the layout.
		if (StringUtils.isBlank(word.getSymbol())) {
			holder.symbol.setText(word.getTranslate());
			holder.speaker.setVisibility(View.INVISIBLE);
		}else {

			holder.symbol.setTypeface(FontUtils.getSymbolTypeFace(context));
			holder.symbol.setText("[" + word.getSymbol() + "]");
			holder.speaker.setVisibility(View.VISIBLE);
		}

		holder.speaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The word is looked up by position at click time rather than taken from the word
				// captured for this bind.
				SparkApplication.getInstance().getMediaManager(context).loadAudio(wordsByWordNet.get(position).getSound());
			}
		});

		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WordNetListDetailActivity_.class);
				// The index is searched in allWords, because the detail screen gets that list
				// rather than the rows shown here.
				intent.putExtra("wordIndexInGroup", getWordPositionInAllWords(word));
				intent.putExtra("ifQuizPhrase", false);
				intent.putExtra("words", JSONArray.toJSONString(allWords));
				context.startActivity(intent);
			}
		});

		if (isNeedColored(position)) {
			holder.relativeLayout.setBackgroundResource(R.color.blue_word_net_background);
			holder.speaker.setBackgroundResource(R.color.blue_word_net_background);
			holder.detail.setBackgroundResource(R.color.blue_word_net_background);
		}

		return convertView;
	}


	/**
	 * Splits coloredWords on commas and compares each piece with the position as text. For
	 * example, "0,3" highlights rows 0 and 3. A piece such as " 3" with a space does not match. A
	 * null string highlights nothing.
	 */
	private boolean isNeedColored(int position) {
		boolean result = false;
		if (coloredWords != null) {
			String[] splits = coloredWords.split(",");
			for (String coloredPosition : splits) {
				if (coloredPosition.equals(String.valueOf(position))) {
					return true;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Returns the first index whose word text equals this word's text. For example, with allWords
	 * [a, b, c] and word b, it returns 1. When nothing matches, it returns 0, the same as a match
	 * at the first element.
	 */
	private int getWordPositionInAllWords(Word word) {
		int index = 0;
		for (int i = 0; i < allWords.size(); i++) {
			if (word.getWord().equals(allWords.get(i).getWord())) {
				index = i;
				break;
			}
		}
		return index;
	}


	private class Holder {
		public RelativeLayout relativeLayout;
		TextView word;
		ImageButton detail;
		ImageButton speaker;
		TextView symbol;
	}


}
