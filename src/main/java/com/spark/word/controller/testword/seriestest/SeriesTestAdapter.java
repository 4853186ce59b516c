/*
 * Adapts string titles to series test rows through the shared CommonAdapter and ViewHolder
 * helpers, and nests WrongListAdapter, which lists level-and-part entries and keeps a single
 * toggleable marker. In WrongListAdapter, changeTextVisible records the clicked row's position,
 * view and marker visibility. getView reads that record so recycled rows show the marker only at
 * the last clicked position.
 */
package com.spark.word.controller.testword.seriestest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.CommonAdapter;
import com.spark.word.model.LevelAndPart;
import com.spark.word.model.ViewHolder;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.WordPartUtil;

import java.util.List;

public class SeriesTestAdapter extends CommonAdapter<String> {

	public SeriesTestAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, position, convertView, parent, R.layout.series_tset_item);
		// Each row shows the title string at its position unchanged.
		String title = mDatas.get(position);
		holder.setText(R.id.series_tv, title);
		return holder.getConvertView();
	}

	public static class WrongListAdapter extends BaseAdapter {

		Holder holder;
		/**
		 * Position of the last clicked row; -1 means no click yet, so getView hides every marker.
		 */
		private int mLastPosition = -1;
		private int mLastVisibility;
		private View mLastView;
		private List<LevelAndPart> mDatas;
		private Context mContext;


		public WrongListAdapter(Context context, List<LevelAndPart> mDatas) {
			this.mContext = context;
			this.mDatas = mDatas;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public LevelAndPart getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A new row view is inflated only when none is recycled; its Holder is stored as the
			// tag, which changeTextVisible later reads from the clicked view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wrong_topic_list, null);
				holder = new Holder();
				holder.word = (TextView) convertView.findViewById(R.id.wrongtopictextlist);
				holder.blank = convertView.findViewById(R.id.wrongtopicleftred);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			LevelAndPart levelAndPart = mDatas.get(position);
			holder.word.setText(WordLevel.getStringValue(levelAndPart.getWordLevel()) + WordPartUtil.getPartName(levelAndPart.getWordLevel(), levelAndPart.getWordPart()));
			// 只有上次点击的条目保留其标记状态
			if (mLastPosition == position) {
				holder.blank.setVisibility(mLastVisibility);
			} else {
				holder.blank.setVisibility(View.GONE);
			}
			return convertView;
		}


		/**
		 * Toggles the marker on the clicked row and hides the one on the previously clicked row.
		 * Example: clicking row 3 shows its marker; clicking row 5 hides row 3's and shows row
		 * 5's; clicking row 5 again hides it, and mLastVisibility becomes GONE.
		 */
		public void changeTextVisible(View v, int position) {
			if (mLastView != null && mLastPosition != position) {
				Holder lastHolder = (Holder) mLastView.getTag();
				switch (lastHolder.blank.getVisibility()) {
					case View.VISIBLE:
						lastHolder.blank.setVisibility(View.GONE);
						mLastVisibility = View.GONE;
						break;
					case View.GONE:
						break;
				}
			}
			mLastPosition = position;

			mLastView = v;
			Holder holder = (Holder) v.getTag();
			switch (holder.blank.getVisibility()) {
				case View.VISIBLE:
					holder.blank.setVisibility(View.GONE);
					mLastVisibility = View.GONE;
					break;
				case View.GONE:
					holder.blank.setVisibility(View.VISIBLE);
					mLastVisibility = View.VISIBLE;
					break;
			}

		}


		class Holder {
			private TextView word;
			private View blank;
		}
	}
}
