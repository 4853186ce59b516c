/*
 * Lists the parts of a word set, each with its name, description and word count. Positions in
 * alreadyExistsParts are made clickable and drawn with a grey background and a red count. The
 * others get a white background and a grey count. A separate list of selected positions, replaced
 * through setSelectedParts, marks the cursor and state views as selected.
 */
package com.spark.word.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Part;
import com.spark.word.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class WordPartAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<Part> mParts;
	/**
	 * Starts empty, so no row is shown as selected until setSelectedParts is called.
	 */
	private List<Integer> mSelectedParts;
	private List<Integer> alreadyExistsParts;
	
	public WordPartAdapter(Context context, List<Integer> wordParts, List<Part> parts) {
		this.mContext = context;
		this.mParts = parts;
		mInflater = LayoutInflater.from(context);
		this.mSelectedParts = new ArrayList<Integer>();
		// Positions are matched by contains on Integer values, so the int position is autoboxed
		// and compared with equals.
		alreadyExistsParts = wordParts;
	}

	@Override
	public int getCount() {
		return mParts.size();
	}

	@Override
	public Part getItem(int i) {
		return mParts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		
		if (view == null || view.getTag() == null) {
            holder = new Holder();
			view = mInflater.inflate(R.layout.part_listview_item, null);
            holder.partNameView = (TextView) view.findViewById(R.id.part_item_name);
            holder.wordCountView = (TextView) view.findViewById(R.id.part_item_word_count);
            holder.partDescriptionView = (TextView) view.findViewById(R.id.part_item_description);
            holder.cursorView = view.findViewById(R.id.part_item_cursor);
            holder.stateView = (ImageView) view.findViewById(R.id.part_item_state);
            holder.partBg = (RelativeLayout) view.findViewById(R.id.part_item_word_bg);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

		holder.partNameView.setText(getItem(position).getPartName());
		holder.partDescriptionView.setText(getItem(position).getPartDescription());
		holder.wordCountView.setText(String.valueOf(getItem(position).getWordCount()));
		// selectItem runs before the block below, so that block's count colour replaces the one
		// selectItem chose, while the selected state of the cursor and state views remains.
		selectItem(holder, position);
		view.setClickable(alreadyExistsParts.contains(position));
		int red = ResourceUtils.getResourcesColor(mContext,R.color.red);
		int grey = ResourceUtils.getResourcesColor(mContext,R.color.part_cursor_normal);

		if (alreadyExistsParts.contains(position)) {
			holder.partBg.setBackgroundColor(mContext.getResources().getColor(R.color.part_cursor_normal));
			holder.wordCountView.setTextColor(red);
		}else {
			holder.partBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.wordCountView.setTextColor(grey);
		}

		return view;
	}
	
	private void selectItem(Holder holder, int position) {
		boolean isSelected = mSelectedParts.contains(position);
		int red = ResourceUtils.getResourcesColor(mContext,R.color.red);
		int grey = ResourceUtils.getResourcesColor(mContext,R.color.part_cursor_normal);
		holder.wordCountView.setTextColor(isSelected ? red : grey);
		holder.cursorView.setSelected(isSelected);
		holder.stateView.setSelected(isSelected);
	}

	
	/**
	 * Only the reference is replaced; the list is not redrawn here, so the caller has to ask the
	 * adapter to refresh.
	 */
	public void setSelectedParts(List<Integer> selectedParts) {
		this.mSelectedParts = selectedParts;
	}
	
	private class Holder {
		RelativeLayout partBg;
		TextView partNameView;
		TextView wordCountView;
		TextView partDescriptionView;
		ImageView stateView;
		View cursorView;
	}

}
