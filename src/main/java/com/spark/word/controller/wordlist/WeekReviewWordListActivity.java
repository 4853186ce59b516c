/*
 * Lists the words of each earlier day in the current seven-day week as one list, with a header row
 * before each day, so the week can be reviewed. onCreate reads the day index, group index and plan
 * from the intent extras and builds the adapter. The annotation-driven init then fills that
 * adapter and attaches it to the ListView, so it depends on onCreate having run first. The adapter
 * gets a click listener that marks the stored day's schedule entry as finished and closes the
 * screen.
 */
package com.spark.word.controller.wordlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.dao.WeekReviewWordListAdapter;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.service.WordService;
import com.spark.word.utils.PreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_week_review_word_list)
public class WeekReviewWordListActivity extends BaseActivity {

    @ViewById(R.id.word_show)
    ListView showWord;

    private WeekReviewWordListAdapter listAdapter;
    private WeekReviewWordListActivity instance;
    private int mDayIndex;
    private int mGroupIndex;
    private Plan mPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        initData();

        View.OnClickListener goOnScheduleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新计划表（结束当天学习到达新的学习单位的处理）
                Schedule schedule = new Schedule();
                // The plan id is kept in preferences as a string with default "0" and is parsed
                // into a Long here, so a non-numeric stored value would throw
                // NumberFormatException.
                schedule.setPlanId(Long.valueOf(PreferenceUtils.getStringValue(instance, "planID", "0")));
                // The schedule day comes from the "dayIndex" preference, not from mDayIndex read
                // out of the intent.
                schedule.setDayIndex(PreferenceUtils.getIntValue(instance, "dayIndex"));
                schedule.setGroupIndex(-1);
                schedule.setStudyState(StudyState.完成);
                schedule.setDateTime("");
                getPlanDao().updateSchedule(schedule);
                finish();
            }
        };
        // The adapter is created empty here; rows are only added in init, which runs after the
        // views are bound.
        listAdapter = new WeekReviewWordListAdapter(instance, getMediaManager(), mGroupIndex, goOnScheduleClickListener);

    }

    public void onBackClicked(View view) {
        finish();
    }

    private void setTitle() {
        // The week number is the preference day index divided by 7 plus 1, so day index 9 gives
        // 9/7+1 = 2 and the title "Week2-复".
        mTitleView.setText(String.format("Week%d-复", PreferenceUtils.getIntValue(instance, "dayIndex")/7+1));
    }

    @AfterViews
    protected void init() {
        // The loop starts at the first day of mDayIndex's seven-day block and stops before
        // mDayIndex. For example, mDayIndex 9 gives i = 7 and 8, so the headers read "Day 8" and
        // "Day 9". When mDayIndex is a multiple of 7 the loop adds nothing.
        for (int i = mDayIndex / 7 * 7; i < mDayIndex; i++) {
            // The header row is a Word object with no real entry, and the adapter adds it as a
            // section header.
            Word fakeWord = new Word();
            fakeWord.setWord("Day " + (i + 1));
            fakeWord.setSymbol(String.format("Week%d", PreferenceUtils.getIntValue(instance, "dayIndex")/7+1));
            listAdapter.addSectionHeaderItem(fakeWord);
            listAdapter.addWords(WordService.getInstance().getWordsByPlanAndDayWords(mPlan, i));
        }
        showWord.setAdapter(listAdapter);
        showWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row asks the adapter to toggle which text is visible for that row.
                listAdapter.changeTextVisible(view, position);
            }
        });
        setTitle();
    }

    private void initData() {
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none and these calls would then throw.
        mGroupIndex = getIntent().getExtras().getInt("groupIndex");
        mDayIndex = getIntent().getExtras().getInt("dayIndex");
        mPlan = (Plan) getIntent().getExtras().getSerializable("plan");
    }
}
