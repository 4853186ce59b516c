/*
 * Shows one scheduled batch of part-two words without group headings and offers a footer button
 * that starts practice on them. onCreate stamps today's date on the day's schedule, then fetches
 * word-net groups and words by level, part and unit, starting from the schedule's saved group
 * index, and builds the adapter from both lists. init attaches the footer. The click handler
 * advances the group index by the adapter's count and takes the order-number range from the first
 * and last loaded words. It hands the choices, word count and new index to PracticeActivity_ and
 * then finishes.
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
import com.spark.word.dao.WordNetNoGroupListAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.model.WordNet;
import com.spark.word.service.BaseService;
import com.spark.word.utils.DateUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_word_net_part_two_list)
public class WordNetPartTwoList extends BaseActivity {
    @ViewById(R.id.word_net_no_group_list)
    ListView mWordNetListView;

    private Plan mPlan;
    /**
     * Starts at the schedule's saved group index and is moved past the groups on screen before
     * practice receives it.
     */
    private int currentGroupIndex;
    private List<Word> mWordList;
    private WordNetNoGroupListAdapter wordNetNoGroupListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("学习");

        mPlan = (Plan) getIntent().getExtras().getSerializable("plan");
        assert mPlan != null;

        Schedule schedule = getPlanDao().getSchedule(mPlan.getPlanId(), mPlan.getCurrentDayIndex());
        currentGroupIndex = schedule.getGroupIndex();

        schedule.setDateTime(DateUtils.formatDate(DateTime.now(), "yyyy-MM-dd"));
        BaseService.planDao().updateSchedule(schedule);

        int wordLevel = mPlan.getWordLevel().ordinal();
        int wordPart = mPlan.getCurrentPart();
        // Units are 1-based: day index 0 is unit 1.
        int unit = mPlan.getCurrentDayIndex() + 1;

        List<WordNet> wordNetList;
        // Groups are fetched from the saved index with 5 as the last argument; the words below use
        // the same level, part, unit and index.
        wordNetList = getWordNetDao().findWordNetListByLevelAndPartAndUnit(
                wordLevel, wordPart, unit, currentGroupIndex, 5);

        mWordList = BaseService.wordDao().findWordsByLevelAndPartAndLimit(
                mPlan.getWordLevel().ordinal(),
                mPlan.getCurrentPart(),
                unit,
                currentGroupIndex);

        // The adapter gets both lists, and its count is what the practice click adds to the group
        // index.
        wordNetNoGroupListAdapter = new WordNetNoGroupListAdapter(WordNetPartTwoList.this, mWordList, wordNetList);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @AfterViews
    public void init() {
        View page = getLayoutInflater().inflate(R.layout.word_net_list_item_practice_button, null);
        Button startPractice = (Button) page.findViewById(R.id.start_practice);
        startPractice.setOnClickListener(new PracticeListener());

        mWordNetListView.addFooterView(page);
        mWordNetListView.setAdapter(wordNetNoGroupListAdapter);
    }

    private class PracticeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The next group index passed to practice moves on by the groups shown here (five, or
            // fewer at the end of the unit), so the last practice reaches the unit's group count.
            currentGroupIndex += wordNetNoGroupListAdapter.getCount();
            // The list must be non-empty here, with the first and last words bounding the range.
            // For example, order numbers 41 to 60 query choices with 40 and 60, while count is the
            // list size, 20.
            int start = mWordList.get(0).getOrderNumber();
            int end = mWordList.get(mWordList.size() - 1).getOrderNumber();

            List<Choice> choices = getPracticeDao().getChoices(mPlan.getWordLevel().ordinal(), start - 1, end);

            Intent intent = new Intent(WordNetPartTwoList.this, PracticeActivity_.class);
            intent.putExtra("choices", JSONArray.toJSONString(choices));
            intent.putExtra("count", mWordList.size());
            intent.putExtra("groupIndex", currentGroupIndex);
            startActivity(intent);
            finish();
        }
    }
}
