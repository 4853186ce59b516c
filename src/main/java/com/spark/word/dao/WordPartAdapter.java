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

/**
 * Lists parts; alreadyExistsParts and the selected list both hold positions in mParts, not part
 * ids.
 */
public class WordPartAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<Part> mParts;
	private List<Integer> mSelectedParts;
	private List<Integer> alreadyExistsParts;
	
	public WordPartAdapter(Context context, List<Integer> wordParts, List<Part> parts) {
		this.mContext = context;
		this.mParts = parts;
		mInflater = LayoutInflater.from(context);
		this.mSelectedParts = new ArrayList<Integer>();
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
		Holder mHolder_;
		
		if (view == null || view.getTag() == null) {
            mHolder_ = new Holder();
			view = mInflater.inflate(R.layout.part_listview_item, null);
            mHolder_.partNameView = (TextView) view.findViewById(R.id.part_item_name);
            mHolder_.wordCountView = (TextView) view.findViewById(R.id.part_item_word_count);
            mHolder_.partDescriptionView = (TextView) view.findViewById(R.id.part_item_description);
            mHolder_.cursorView = view.findViewById(R.id.part_item_cursor);
            mHolder_.stateView = (ImageView) view.findViewById(R.id.part_item_state);
            mHolder_.partBg = (RelativeLayout) view.findViewById(R.id.part_item_word_bg);
            view.setTag(mHolder_);
        }else {
            mHolder_ = (Holder) view.getTag();
        }

		mHolder_.partNameView.setText(getItem(position).getPartName());
		mHolder_.partDescriptionView.setText(getItem(position).getPartDescription());
		mHolder_.wordCountView.setText(String.valueOf(getItem(position).getWordCount()));
		// selectItem sets the count colour first, but the branch below then overwrites it, so the
		// selection state only shows through the cursor and state views.
		selectItem(mHolder_, position);
		// Only parts already in alreadyExistsParts consume clicks at row level; the others stay
		// non-clickable.
		view.setClickable(alreadyExistsParts.contains(position));
		int red = ResourceUtils.getResourcesColor(mContext,R.color.red);
		int grey = ResourceUtils.getResourcesColor(mContext,R.color.part_cursor_normal);

		if (alreadyExistsParts.contains(position)) {
			mHolder_.partBg.setBackgroundColor(mContext.getResources().getColor(R.color.part_cursor_normal));
			mHolder_.wordCountView.setTextColor(red);
		}else {
			mHolder_.partBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mHolder_.wordCountView.setTextColor(grey);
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
	 * The list is stored, not copied, so later changes by the caller show up on the next redraw;
	 * notifyDataSetChanged is still needed to repaint.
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
