/*
 * Final step of plan creation: it turns the chosen level, parts and word count into a stored plan.
 * init reads these from the intent, builds a PlanFactory and shows its end date, daily count and
 * total days. It also attaches a date wheel whose changes feed back into the factory. makePlan
 * runs from the start button, or at once for some levels; it stores a Plan and one PartOfPlan per
 * selected part through the plan DAO, saves the plan to preferences and returns to SparkActivity
 * on tab 0.
 */
package com.spark.word.controller.plan;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.SparkActivity;
import com.spark.word.controller.SparkActivity_;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DateWheelView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * 制定计划
 */
@EActivity(R.layout.activity_make_plan)
public class MakePlanActivity extends BaseActivity {

    @ViewById(R.id.make_plan_enddate)
    TextView endDateView;
    @ViewById(R.id.make_plan_totaldays)
    TextView totalReciteDaysView;
    @ViewById(R.id.make_plan_dailycount)
    TextView dailyCountView;
    @ViewById(R.id.custom_datetime)
    LinearLayout customDateTimeLayout;
    private PlanFactory planFactory;
    @SystemService
    LayoutInflater inflater;
    DateWheelView dateWheelView;

    private List<Integer> mWordParts;

    @AfterViews
    void init() {

        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("制定计划");
        WordLevel wordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
        mWordParts = getIntent().getExtras().getIntegerArrayList("selectedParts");
        int totleWordCount = getIntent().getExtras().getInt("totalWordCount");
        // The factory computes everything shown and stored: end date, daily count, daily groups,
        // total days and plan name.
        planFactory = PlanFactory.getPlanFactory(wordLevel, mWordParts, totleWordCount);
        refreshTextView();
        // For these levels the plan is created immediately from the factory defaults; finish()
        // does not return from init, so the date wheel below is still built.
        if (isDirectMakePlan(wordLevel, mWordParts)) {
            makePlan();
        }

        dateWheelView = new DateWheelView(MakePlanActivity.this, planFactory.getEndDate());

        dateWheelView.addDateChangedListener(new DateWheelView.DateChangedListener() {
            @Override
            public void dateChanged(DateTime dateTime) {
                // After the factory recomputes from the picked date, the wheel is set back to the
                // factory's end date so it shows the date the plan will actually use.
                planFactory.updatePlanByEndDate(dateTime);
                refreshTextView();
                dateWheelView.setDate(planFactory.getEndDate());
            }
        });
        customDateTimeLayout.addView(dateWheelView.getView());
    }


    /**
     * 根据学习组信息刷新TextView
     */
    private void refreshTextView() {
        endDateView.setText(planFactory.getEndDate().toString("yyyy - MM - dd"));
        dailyCountView.setText(String.valueOf(planFactory.getDailyCount()));
        totalReciteDaysView.setText(String.valueOf(planFactory.getTotalDays()));
    }


    public void onBackClicked(View v) {
        finish();
    }

    /**
     * 点击按钮,生成新的 Plan 并根据生成的 PartOfPlan
     **/
    @Click(R.id.start_plan)
    protected void makePlan() {
        // The id is the current time as a 14-digit yyyyMMddHHmmss number, which fits in a long;
        // two plans made within the same second get the same id.
        long planId = Long.parseLong(DateUtils.formatDate(new DateTime(), "yyyyMMddHHmmss"));
        Plan plan = new Plan();
        plan.setPlanId(planId);
        plan.setName(planFactory.getPlanName());
        plan.setWordLevel(planFactory.getWordLevel());
        // The current part is the first position tapped on the previous screen; mWordParts must
        // not be empty, which the disabled next-step button there ensures.
        plan.setCurrentPart(mWordParts.get(0));
        plan.setStartDate(planFactory.getNowDateTime().toString("yyyy-MM-dd"));
        plan.setEndDate(planFactory.getEndDate().toString("yyyy-MM-dd"));
        plan.setDailyCount(planFactory.getDailyCount());
        plan.setDailyGroups(planFactory.getDailyGroups());
        plan.setTotalDays(planFactory.getTotalDays());
        plan.setTotalWords(planFactory.getTotalToRecite());
        plan.setCurrentDayIndex(0);

        // The plan row is inserted before its parts, which carry the same planId.
        getPlanDao().insertPlan(plan);

        List<PartOfPlan> partOfPlanList = getPartOfPlanList(planId, planFactory.getWordLevel());
        getPlanDao().insertPartOfPlan(partOfPlanList);

        PreferenceUtils.savePlan(this, plan);

        //设置当前Tab页为0
        SparkActivity.getInstance().setIndexOfTab(0);

        // 跳转到计划首页后，结束当前所有页面
        Intent intent = new Intent(this, SparkActivity_.class);

        // 当前任务中没有此页面则新建,有则切换到指定的页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 根据用户传入的描述,生成 PartOfPlan 对象
     */
    private List<PartOfPlan> getPartOfPlanList(long planId, WordLevel wordLevel) {
        // Builds one PartOfPlan per selected part, all with the same plan id and level, in
        // selection order.
        List<Integer> tempParts = new ArrayList<>(mWordParts.size());
        for (Integer value : mWordParts) {
            tempParts.add(value);
        }
        List<PartOfPlan> partOfPlanList = new ArrayList<>(tempParts.size());
        for (Integer part : tempParts) {
            partOfPlanList.add(new PartOfPlan(planId, wordLevel, part));
        }
        return partOfPlanList;
    }

    /**
     * 判断是否自动默认根据按照来制定计划
     */
    private boolean isDirectMakePlan(WordLevel wordLevel, List<Integer> parts) {
        // These are the single-part levels from ChoosePartActivity minus 初中, so each plan here
        // covers exactly one part.
        return (wordLevel == WordLevel.四级词网)
                || (wordLevel == WordLevel.四级词网2017)
                || (wordLevel == WordLevel.六级词网)
                || (wordLevel == WordLevel.六级词网2017)
                || (wordLevel == WordLevel.六级巧记)
                || (wordLevel == WordLevel.四级巧记)
                || (wordLevel == WordLevel.考研词网)
                || (wordLevel == WordLevel.专四词网);
    }

}
