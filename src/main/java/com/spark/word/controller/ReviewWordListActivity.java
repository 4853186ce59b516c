/*
 * onCreate reads the word list JSON, the group index and the plan from the intent extras. It also
 * builds the list adapter there, with a click listener for the practice button, and the adapter is
 * attached once the views are injected. The right title item calls the adapter's showAllOrHideAll
 * and flips its own label. A tap on a word row calls changeTextVisible for that row only.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.ReviewWordListAdapter;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.service.WordService;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Review list of a group (groupIndex g reviews the words of group g - 1 and ends with a button to
 * the practice of group g) or of a whole day (groupIndex -1, no button).
 */
@EActivity(R.layout.activity_review_word_list)
public class ReviewWordListActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners can pass it as a context.
     */
    private ReviewWordListActivity instance;

    private int mGroupIndex;

    private Plan mPlan;

    private List<Word> mWordList;

    @ViewById(R.id.word_show)
    ListView showWord;

    private ReviewWordListAdapter listAdapter;

    private boolean isAllShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        // initData must run before the adapter is built, because the adapter is given mWordList
        // and mGroupIndex.
        initData();

        View.OnClickListener goOnScheduleClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 复习完成后进入本组的练习
                Schedule schedule = new Schedule();
                // The plan id is stored as a string and parsed to a long; with no stored value,
                // the default "0" gives plan id 0.
                schedule.setPlanId(Long.valueOf(PreferenceUtils.getStringValue(instance,
                        "planID", "0")));
                schedule.setDayIndex(PreferenceUtils.getIntValue(instance, "dayIndex"));
                schedule.setGroupIndex(mGroupIndex);
                // The schedule for the stored day and this group moves to the practice state,
                // dated today as yyyy-MM-dd, before goOnSchedule is called with the plan.
                schedule.setStudyState(StudyState.练习);
                schedule.setDateTime(DateUtils.formatDate(DateTime.now(), "yyyy-MM-dd"));
                getPlanDao().updateSchedule(schedule);

                WordService.getInstance().goOnSchedule(mPlan, instance);
                finish();
            }
        };

        listAdapter = new ReviewWordListAdapter(instance, mWordList, getMediaManager(),
                goOnScheduleClickListener, mGroupIndex);

        // 右侧标题切换全部展开/全部收起
        mRightTitleView.setVisibility(View.VISIBLE);
        mRightTitleView.setText("全部展开");
        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listAdapter.showAllOrHideAll();
                // The label follows a local flag that starts false, matching the initial 全部展开; the
                // flag and the adapter state change together on each click.
                isAllShown = !isAllShown;
                mRightTitleView.setText(isAllShown ? "全部收起" : "全部展开");
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    @AfterViews
    protected void init() {
        showWord.setAdapter(listAdapter);
        showWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 按钮行不是单词
                if (position < mWordList.size()) {
                    listAdapter.changeTextVisible(view, position);
                }
            }
        });
        // This no-argument setTitle is this class's own method; it writes straight to mTitleView
        // instead of going through the title setter.
        setTitle();
    }

    private void setTitle() {
        // dayIndex is zero-based and shown one-based in two digits, so a stored 0 shows as Day01.
        String dayString = String.format("%02d", PreferenceUtils.getIntValue(instance, "dayIndex") + 1);
        if (mGroupIndex == -1) {
            // A whole-day review shows no group, for example Day01 -复; otherwise groupIndex 3 on
            // day index 0 shows Day01-Group03 -复.
            mTitleView.setText(String.format("Day%s -复", dayString));
        } else {
            // 复习的是上一组(groupIndex - 1)的单词，显示为第 groupIndex 组
            mTitleView.setText(String.format("Day%s-Group%02d -复", dayString, mGroupIndex));
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The words extra is a JSON array string parsed into Word objects, and the plan arrives as
        // a Serializable.
        mWordList = JSONArray.parseArray(bundle.getString("words"), Word.class);
        mGroupIndex = bundle.getInt("groupIndex");
        mPlan = (Plan) bundle.getSerializable("plan");
    }
}
