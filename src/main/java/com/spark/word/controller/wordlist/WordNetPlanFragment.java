/*
 * Shows one week of a word-net plan as a grid of days. Tapping a day makes it the plan's current
 * unit and continues the plan's study from there. The week number and plan JSON arrive as fragment
 * arguments in onAttach, before the annotation-driven init builds the grid adapter from them.
 */
package com.spark.word.controller.wordlist;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.controller.BaseFragment;
import com.spark.word.dao.WordNetPlanGridViewAdapter;
import com.spark.word.model.Plan;
import com.spark.word.service.WordNetService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_word_net_plan)
public class WordNetPlanFragment extends BaseFragment {
    private int mWeekNumber;
    private Plan mPlan;
    @ViewById(R.id.word_net_plan_gridView)
    GridView mGridView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mWeekNumber = getArguments().getInt("weeklyPlanPosition");
        // The plan arrives as a JSON string and is parsed with fastjson into a fresh Plan object.
        mPlan = JSON.parseObject(getArguments().getString("plan"), Plan.class);
    }

    @AfterViews
    protected void init() {
        WordNetPlanGridViewAdapter gridViewAdapter = new WordNetPlanGridViewAdapter(getActivity(), mWeekNumber, mPlan, getPlanDao());
        mGridView.setAdapter(gridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                beginToRecite(position);
            }
        });
    }

    private void beginToRecite(int position) {
        //studyUnitIndex从0开始算
        int studyUnitIndex = mWeekNumber * 7 + position;
        //更新plan（当前单元）
        getPlanDao().updatePlanWithId(mPlan.getPlanId(), studyUnitIndex);
        // The plan is reloaded after the update so the service receives the stored plan with the
        // new unit, not the copy parsed from the arguments.
        mPlan = getPlanDao().getPlanById(mPlan.getPlanId());
        //继续单词网学习计划
        WordNetService.getInstance().goOnWordNetScheduleAtPlanFragment(mPlan);
    }
}
