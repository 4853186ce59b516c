/*
 * Fills a grid of day cells for one week of a study plan. The constructor works out from the
 * plan's total days how many days this week has. For each cell, getView sets a header image that
 * depends on the cell's place in the week, the day number, a cursor shown only on the current
 * study day read from preferences, and a finished or not-finished mark from
 * PlanDao.isScheduleDone. The grid holds no data items: getItem returns null, and everything is
 * computed from the position.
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
import com.spark.word.utils.DensityUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.ResourceUtils;

public class WeeklyPlanGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Zero-based week index; the first cell of this grid is day weeklyPosition*7.
     */
    private int weeklyPosition;
    private Plan mPlan;
    private PlanDao mPlanDao;
    private int collectionCount;

    public WeeklyPlanGridViewAdapter(Context context, int weeklyPosition, Plan plan, PlanDao planDao) {
        this.mContext = context;
        this.mPlan = plan;
        this.mPlanDao = planDao;
        this.weeklyPosition = weeklyPosition;
        this.mLayoutInflater = LayoutInflater.from(context);
        // The last week may be partial. For example, with 17 total days
        // and week 2, the count is 17-14=3, while earlier weeks have 7; a negative count is
        // possible when weeklyPosition exceeds the plan.
        this.collectionCount = (plan.getTotalDays() - (weeklyPosition) * 7) < 7 ? (plan.getTotalDays() - (weeklyPosition) * 7) : 7;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return this.collectionCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only views without a tag are inflated; other views reuse the Holder in their tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.weekly_plan_item, null);
            holder.headerView = (ImageView) convertView.findViewById(R.id.weekly_plan_header);
            holder.dayView = (TextView) convertView.findViewById(R.id.weekly_plan_day);
            holder.finishedView = (ImageView) convertView.findViewById(R.id.weekly_plan_finished);
            holder.cursorView = convertView.findViewById(R.id.weekly_plan_cursor);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every cell is given full width and a fixed height of 140 dp, set again on each bind.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                DensityUtils.dip2px(mContext, 140))); //overwrite to let the size fix

        // The last cell gets the test header, the one before it the review header, and the rest
        // study headers. For example, with 7 days, cells 0 to 4 are study, 5 is review and 6 is
        // test; with 3 days, cells 0, 1 and 2 get one each.
        holder.headerView.setImageDrawable(ResourceUtils
                .getResourcesDrawable(
                        mContext,
                        (position < collectionCount - 2) ? R.drawable.weekly_plan_header_study
                                : ((position < collectionCount - 1) ? R.drawable.weekly_plan_header_review
                                : R.drawable.weekly_plan_header_test))
        );

        // Absolute day index across the plan: week 2, cell 3 gives 2*7+3 = 17.
        int dayIndex = this.weeklyPosition * 7 + position;
        // The cursor is shown only on the cell whose day index equals the stored "dayIndex"
        // preference.
        int studyDayIndex = PreferenceUtils.getIntValue(mContext, "dayIndex");
        holder.cursorView.setVisibility(dayIndex != studyDayIndex ? View.GONE : View.VISIBLE);
        // The shown day is one-based and zero-padded only below 10: index 0 shows "01", index 8
        // shows "09", index 9 shows "10".
        holder.dayView.setText(dayIndex < 9 ? String.format("0%d", dayIndex + 1) : String.format("%d", dayIndex + 1));
        if (isDone(dayIndex)) {
            holder.finishedView.setImageDrawable(ResourceUtils
                    .getResourcesDrawable(mContext, R.drawable.weekly_plan_finished));
        } else {
            holder.finishedView.setImageDrawable(ResourceUtils
                    .getResourcesDrawable(mContext, R.drawable.weekly_plan_not_finished));
        }
        return convertView;
    }

    /**
     * The argument is the absolute day index, not the grid position.
     */
    private boolean isDone(int dayIndex) {
        // Passes the plan and the absolute day index straight to PlanDao; it is queried again on
        // every bind.
        return mPlanDao.isScheduleDone(mPlan, dayIndex);
    }

    /**
     * Caches a cell's four child views so findViewById runs only when a cell is inflated.
     */
    private class Holder {
        ImageView headerView, finishedView;
        TextView dayView;
        View cursorView;
    }
}
