/*
 * Shows one week of a study plan as a grid of day cells, with the week number and the plan taken
 * from the fragment arguments. Tapping a cell converts it to an absolute day index. The last two
 * cells of the week are refused until getPlanDao().weeklyScheduleDone returns true for that day.
 * Any other tap stores the day in preferences and in the plan record, then hands off to
 * WordService to continue the schedule.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.dao.WeeklyPlanGridViewAdapter;
import com.spark.word.model.Plan;
import com.spark.word.service.WordService;
import com.spark.word.utils.PreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_weekly_plan)
public class WeeklyPlanFragment extends BaseFragment {
    @ViewById(R.id.weekly_plan_gridView)
    GridView mGridView;
    @ViewById(R.id.weekly_plan_title)
    TextView planTitleView;
    private WeeklyPlanFragment instance;
    private Plan mPlan;
    private int mWeekNumber;
    private int collectionCount;
    private int studyDayIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The week number is zero-based, and the plan arrives as JSON; both arguments must be set
        // before the fragment attaches.
        mWeekNumber = getArguments().getInt("weeklyPlanPosition");
        mPlan = JSON.parseObject(getArguments().getString("plan"), Plan.class);
    }


    @AfterViews
    protected void init() {
        instance = this;
        // 顶部标题
        planTitleView.setText(mWeekNumber < 9 ? "0" + (mWeekNumber + 1) : "" + (mWeekNumber + 1));
        // The count of days in this week is capped at 7. Example: a 30-day plan at week index 4
        // has 30 - 28 = 2 days.
        collectionCount = (mPlan.getTotalDays() - mWeekNumber * 7) < 7 ? (mPlan.getTotalDays() - mWeekNumber * 7) : 7;
        studyDayIndex = PreferenceUtils.getIntValue(instance.getActivity(), "dayIndex");
        // 适配器
        WeeklyPlanGridViewAdapter gridViewAdapter = new WeeklyPlanGridViewAdapter(getActivity(), mWeekNumber, mPlan, getPlanDao());
        mGridView.setAdapter(gridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                beginToRecite(position, view);
            }
        });
    }

    private void beginToRecite(int position, View view) {
        // The absolute day is the week offset plus the cell position; week 2, cell 3 gives day 17.
        studyDayIndex = mWeekNumber * 7 + position;

        //当周复习、周测试没有完成，提示
        if (position == collectionCount - 1 && !getPlanDao().weeklyScheduleDone(mPlan, studyDayIndex)) {
            Toast.makeText(instance.getActivity(), "不能开始一周测试", Toast.LENGTH_LONG).show();
        } else if (position == collectionCount - 2 && !getPlanDao().weeklyScheduleDone(mPlan, studyDayIndex)) {
            Toast.makeText(instance.getActivity(), "不能开始一周复习", Toast.LENGTH_LONG).show();
        } else {
            // The chosen day is written to preferences and to the plan record before the schedule
            // continues, so the next screen reads the new day.
            PreferenceUtils.modifyIntValueInPreferences(view.getContext(), "dayIndex", studyDayIndex);
            getPlanDao().updatePlanWithId(mPlan.getPlanId(), studyDayIndex);
            WordService.getInstance().goOnSchedule(mPlan, SparkActivity.getInstance());
        }
    }
}
