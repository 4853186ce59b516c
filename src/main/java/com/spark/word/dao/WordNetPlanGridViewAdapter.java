/*
 * Shows one week of a plan as a grid of at most seven day cells. weeklyPosition picks the week, so
 * cell i stands for day weeklyPosition*7 + i. Each cell shows the one-based day number padded to
 * two digits. It also shows a cursor on the plan's current day and a finished or unfinished icon,
 * as answered by PlanService for that day.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Plan;
import com.spark.word.service.PlanService;
import com.spark.word.utils.DensityUtils;
import com.spark.word.utils.ResourceUtils;

public class WordNetPlanGridViewAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Plan mPlan;
	private PlanDao mPlanDao;
	private int collectionCount;
	private int weeklyPosition;


	public WordNetPlanGridViewAdapter(Context context, int weeklyPosition, Plan plan,PlanDao planDao) {
		this.mContext = context;
		this.mPlan = plan;
		this.mPlanDao = planDao;
		this.weeklyPosition = weeklyPosition;
		// Equals min(7, totalDays - weeklyPosition*7). For example, with 10 total days, week 0 has
		// 7 cells and week 1 has 10 - 7 = 3 cells.
		this.collectionCount = plan.getTotalDays() - weeklyPosition * 7 < 7?plan.getTotalDays() - weeklyPosition * 7: 7;
		mLayoutInflater = LayoutInflater.from(context);
	}


	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public int getCount() {
		return collectionCount;
	}

	@Override
	public View getView(int i, View view ,ViewGroup viewGroup) {
		Holder holder;
		if (view == null || view.getTag() == null) {
            holder = new Holder();
            view = mLayoutInflater.inflate(R.layout.word_net_plan_item, null);
            holder.unitView = (TextView) view.findViewById(R.id.word_net_unit);
            holder.finishedView = (ImageView)view.findViewById(R.id.word_net_plan_finished);
            holder.cursorView = view.findViewById(R.id.word_net_plan_cursor);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        // Every cell is forced to 140dp high, converted to pixels for this device, whatever height
        // the inflated layout asks for.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(this.mContext, 140));
        view.setLayoutParams(params);

		int dayIndex = this.weeklyPosition * 7 + i;
		holder.cursorView.setVisibility(dayIndex == mPlan.getCurrentDayIndex() ? View.VISIBLE : View.GONE);
		// Pads only single-digit day numbers. For example, dayIndex 8 shows "09" and dayIndex 9
		// shows "10".
		holder.unitView.setText(dayIndex < 9 ? String.format("0%d",dayIndex + 1) : String.format("%d",dayIndex + 1));

		if (isDone(dayIndex)) {
			holder.finishedView.setImageDrawable(ResourceUtils.getResourcesDrawable(this.mContext, R.drawable.weekly_plan_finished));
		}else {
			holder.finishedView.setImageDrawable(ResourceUtils.getResourcesDrawable(this.mContext, R.drawable.weekly_plan_not_finished));
		}
		return view;
	}

	/**
	 * Delegates to the PlanService singleton for each bound cell; nothing is cached here.
	 */
	private boolean isDone(int dayIndex) {
		return PlanService.getInstance().isWordNetScheduleDoneByDayIndex(mPlan,dayIndex);
	}


	private class Holder {
		TextView unitView;
		ImageView finishedView;
		View cursorView;
	}

}
