/*
 * Shows every word of the plan's current unit in one list and, from a footer button, starts
 * practice over all of them. onCreate stamps today's date on the day's schedule and loads the
 * unit's words. The click handler sets the group index to the unit's word-net count and takes the
 * order-number range from the first and last words. It passes the choices, count and index to
 * PracticeActivity_ and then finishes.
 */
package com.spark.word.controller.wordnet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.PracticeActivity_;
import com.spark.word.dao.WordNetListAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.service.BaseService;
import com.spark.word.utils.DateUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_word_net_three)
public class WordNetThreeActivity extends BaseActivity {
    @ViewById(R.id.word_net_no_group_list)
    ListView mWordNetListView;

    private Plan mPlan;
    private List<Word> mWordList;
    private WordNetListAdapter wordNetListAdapter;
    private int currentGroupIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_net_three);

        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("学习");

        mPlan = (Plan) getIntent().getExtras().getSerializable("plan");

        // Today's date, as yyyy-MM-dd, is written to the day's schedule when the screen opens.
        Schedule schedule = getPlanDao().getSchedule(mPlan.getPlanId(), mPlan.getCurrentDayIndex());
        currentGroupIndex = schedule.getGroupIndex();

        schedule.setDateTime(DateUtils.formatDate(DateTime.now(), "yyyy-MM-dd"));
        BaseService.planDao().updateSchedule(schedule);

        int wordLevel = mPlan.getWordLevel().ordinal();
        int wordPart = mPlan.getCurrentPart();
        // Units are 1-based, so day index 0 loads unit 1.
        int unit = mPlan.getCurrentDayIndex() + 1;

        // The whole unit's words are loaded at once, with no paging by group.
        mWordList = getWordDao().findWordByLevelPartAndUnit(wordLevel, wordPart, unit);

        wordNetListAdapter = new WordNetListAdapter(WordNetThreeActivity.this, mWordList);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @AfterViews
    protected void init() {
        View page = getLayoutInflater().inflate(R.layout.word_net_list_item_practice_button, null);
        Button startPractice = (Button) page.findViewById(R.id.start_practice);
        startPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index passed on is the unit's total number of groups, since every group's
                // words are on this screen.
                currentGroupIndex = getWordNetDao().findWordNetNumByLevelAndPartAndUnit(
                        mPlan.getWordLevel().ordinal(), mPlan.getCurrentPart(), mPlan.getCurrentDayIndex() + 1);

                // The list must be non-empty. For example, first and last order numbers 1 and 50
                // give choice bounds 0 and 50, and count is the list size.
                int start = mWordList.get(0).getOrderNumber();
                int end = mWordList.get(mWordList.size() - 1).getOrderNumber();

                List<Choice> choices = getPracticeDao().getChoices(mPlan.getWordLevel().ordinal(), start - 1, end);

                Intent intent = new Intent(WordNetThreeActivity.this, PracticeActivity_.class);
                intent.putExtra("choices", JSONArray.toJSONString(choices));
                intent.putExtra("count", mWordList.size());
                intent.putExtra("groupIndex", currentGroupIndex);
                startActivity(intent);
                finish();
            }
        });


        mWordNetListView.addFooterView(page);
        mWordNetListView.setAdapter(wordNetListAdapter);
    }
}
