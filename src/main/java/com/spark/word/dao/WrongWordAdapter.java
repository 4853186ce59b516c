/*
 * Shows one row per wrong-answer Choice, with its keyword and a checkbox, and keeps the choices
 * whose checkbox was tapped in a public selection list. getView inflates or reuses a row, fills in
 * the text, and stores the row position in the checkbox tag. onClick reads that tag back to toggle
 * the matching Choice in mSelectedChoices. showAll, hideAll and showAllOrHideAll flip the
 * isAllToShow flag and refresh the list. When a row is redrawn, the flag decides whether its
 * checkbox shows, and the selection list decides whether it is checked.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.log.Logger;
import com.spark.word.model.Choice;

import java.util.ArrayList;
import java.util.List;

public class WrongWordAdapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater mInflater;
	private List<Choice> choices;

	/**
	 * Choices the user has ticked. onClick adds and removes entries, and showWrongWordCheck reads
	 * it to restore the checked state on rebind; it is public so callers can read the selection
	 * directly.
	 */
	public List<Choice> mSelectedChoices;
	/**
	 * When true, the checkbox is made visible in every row; when false, it is GONE in every row.
	 */
	private boolean isAllToShow = false;
	private int mLastPosition = -1;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_BUTTON = 1;
	private static final int TYPE_MAX_COUNT = TYPE_BUTTON + 1;

	public WrongWordAdapter(Context context, List<Choice> choices) {
		this.choices = choices;
		this.mSelectedChoices = new ArrayList<Choice>();
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.choices.size();
	}

	@Override
	public String getItem(int position) {
		if (position == this.choices.size()) {

			return null;
		}
		return this.choices.get(position).getKeyWord();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below the choice count are item rows; any other position reports the button
		// type.
		return (position < this.choices.size()) ? TYPE_ITEM : TYPE_BUTTON;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	class Holder {
		private TextView wrongword;
		private CheckBox wrongcheck;
		private ImageView rightbutton;
	}

	// 展开或者收起
	public void showAllOrHideAll() {
		this.mLastPosition = -1;
		if (isAllToShow)
			this.hideAll();
		else
			this.showAll();
	}

	// 展开

	public void showAll() {
		this.isAllToShow = true;
		this.notifyDataSetChanged();
	}

	// 收起
	public void hideAll() {
		this.isAllToShow = false;
		this.notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new Holder is built and the views are looked up on every call, so a recycled
		// convertView only saves the inflation.
		Holder holder = new Holder();
		if (convertView == null)
			convertView = this.mInflater.inflate(R.layout.wrong_test_list, null);

		holder.wrongword = (TextView) convertView
				.findViewById(R.id.wrong_test_list_tv);
		holder.wrongcheck = (CheckBox) convertView
				.findViewById(R.id.wrong_word_check);
		holder.rightbutton = (ImageView) convertView
				.findViewById(R.id.right_button);
		holder.wrongword.setText(getItem(position));
		holder.wrongcheck.setOnClickListener(this);
		// One listener, the adapter itself, serves every row, so the position tag is how onClick
		// and showWrongWordCheck find the Choice behind this checkbox.
		holder.wrongcheck.setTag(position);
		convertView.setTag(holder);
		if (mLastPosition == position)
			showWrongWordCheck(holder);
		// The isAllToShow flag settles the final visibility of the checkbox for every row drawn.
		if (isAllToShow) {
			showWrongWordCheck(holder);
		} else {
			hideWrongWordCheck(holder);
		}

		return convertView;
	}

	// 显示复选框
	private void showWrongWordCheck(Holder holder) {
		holder.wrongcheck.setVisibility(View.VISIBLE);
		// The box is checked when the row's choice is selected; its tag holds the row position.
		holder.wrongcheck.setChecked(mSelectedChoices.contains(choices.get((Integer) holder.wrongcheck.getTag())));

	}

	// 收起不可见
	private void hideWrongWordCheck(Holder holder) {

		holder.wrongcheck.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// The tag was set as an Integer position in getView and is parsed back from its string
		// form. A click removes an already selected Choice and otherwise adds it, so repeated
		// clicks alternate rather than add duplicates; matching relies on Choice.equals.
		int position = Integer.valueOf(v.getTag().toString());
		if (mSelectedChoices.contains(choices.get(position))) {
			mSelectedChoices.remove(choices.get(position));
		} else {
			mSelectedChoices.add(choices.get(position));
		}
		Logger.getLogger(WrongWordAdapter.class).method("onClicked")
				.debug("selected choice size " + mSelectedChoices.size());
	}

}
