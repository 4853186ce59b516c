/*
 * Shows one group of the day's words from a plan and moves the learner through the day's groups.
 * The list, group index and plan arrive as Intent extras. A "go on" listener, handed to the list
 * adapter, writes a Schedule row for the finished group. On the first group (index 0) that
 * listener loads group 1 in place. On any later group it opens the review screen with the previous
 * group's words and closes this one. Tapping a row opens the word detail screen.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.dao.WordListAdapter;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.service.WordService;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_word_list)
public class WordListActivity extends BaseActivity {

    // 指向本类的实例对象
    private WordListActivity instance;

    // 这里标记组的Index
    private int mGroupIndex;

    /**
     * Plan read from the "plan" extra; used to fetch groups from WordService and forwarded
     * unchanged to the review screen.
     */
    private Plan mPlan;

    /**
     * Words of the group on screen; replaced when group 0 is done and group 1 is loaded, and sent
     * as JSON to the detail screen.
     */
    private List<Word> mWordList;

    // 显示单词列表的ListView控件
    @ViewById(R.id.word_show)
    ListView showWord;
    // 显示单词列表的Adapter
    private WordListAdapter listAdapter;



    /**
     * The adapter is built here but attached in init, because showWord is only bound once the
     * views are injected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
                R.id.title_menu);

        // Must run before the listener and adapter are built, since both read mWordList,
        // mGroupIndex and mPlan.
        initData();

        View.OnClickListener goOnScheduleClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 生成当前一组学习的schedule信息
                Schedule schedule = new Schedule();
                // 当前学习的是当前选择的某一plan
                schedule.setPlanId(Long.valueOf(PreferenceUtils.getStringValue(instance,
                        "planID", "0")));
                // 当前学习的是当前天的某一组
                schedule.setDayIndex(PreferenceUtils.getIntValue(instance, "dayIndex"));
                // The group just finished, before mGroupIndex is moved on below.
                schedule.setGroupIndex(mGroupIndex);
                // 第一组学习完后，将State的值设置为 完成，标记单词学习；
                // 其余组设置为 复习，标记单词复习
                schedule.setStudyState(mGroupIndex == 0 ? StudyState.完成
                        : StudyState.复习);
                // Only the calendar day is stored, e.g. "2015-03-07" style, with no time part.
                schedule.setDateTime(DateUtils.formatDate(DateTime.now(),
                        "yyyy-MM-dd"));

                // The schedule is saved before any navigation, so leaving this screen still
                // records the group.
                getPlanDao().updateSchedule(schedule);

                // 第一组学完后载入下一组；否则带着上一组单词进入复习列表
                if (mGroupIndex == 0) {
                    // After this point mGroupIndex refers to the new group, so the later schedule
                    // for it gets state 复习.
                    mGroupIndex = 1;
                    mWordList = WordService.getInstance().getWordsByPlanAndGroupWords(
                            mPlan, mGroupIndex);
                    // 如果没有下一组单词，则提示并退出
                    if (mWordList == null) {
                        PromptUtils.show(instance, "今天的单词已全部学完");
                        finish();
                    } else {
                        setTitle();
                        // 用新的一组单词重建Adapter
                        listAdapter = new WordListAdapter(instance, mWordList, getMediaManager(),
                                mGroupIndex, this);
                        showWord.setAdapter(listAdapter);
                    }
                } else {
                    // Loads the group before the current one; for example, finishing group 2 sends
                    // group 1's words to review.
                    List<Word> words = WordService.getInstance()
                            .getWordsByPlanAndGroupWords(mPlan, mGroupIndex - 1);
                    Intent intent = new Intent();
                    intent.setClass(instance, ReviewWordListActivity_.class);
                    intent.putExtra("plan", mPlan);
                    intent.putExtra("words", JSONArray.toJSONString(words));
                    // Passes the group that was just finished, not the previous group whose words
                    // are sent.
                    intent.putExtra("groupIndex", schedule.getGroupIndex());
                    startActivity(intent);
                    // Closing here means Back from the review screen does not return to this list.
                    finish();
                }
            }
        };

        listAdapter = new WordListAdapter(instance, mWordList, getMediaManager(),
                mGroupIndex, goOnScheduleClickListener);

    }

    public void onBackClicked(View view) {
        finish();
    }

    private void setTitle() {
        // dayIndex is stored zero-based and shown one-based: a stored 4 becomes "05", while a
        // stored 11 becomes "12" with no padding.
        int dayindex = PreferenceUtils.getIntValue(instance, "dayIndex") + 1;
        String dayString = String.format("%d", dayindex);
        // 设置日期在10之前，前面补零
        if (dayindex < 10) {
            dayString = String.format("0%d", dayindex);
        }
        String groupString = String.format("%d", mGroupIndex + 1);
        // 设置分组在10之前，前面补零
        if (mGroupIndex < 9) {
            groupString = String.format("0%d", mGroupIndex + 1);
        }
        mTitleView.setText(String.format("Day%s-Group%s -学", dayString,
                groupString));
    }

    @AfterViews
    protected void init() {
        // listAdapter was created in onCreate, which runs before this method.
        showWord.setAdapter(listAdapter);

        showWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 刷新一下该词的空格变化，跟着右侧按钮统一。
                listAdapter.changeBlankVisible(view, position);

                Intent intent = new Intent();
                intent.setClass(instance, WordDetailsActivity_.class);
                intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                // The tapped row's position doubles as the word's index inside the JSON list sent
                // below.
                intent.putExtra("wordIndexInGroup", position);
                intent.putExtra("ifQuizPhrase", false);
                intent.putExtra("words", JSONArray.toJSONString(mWordList));
                // The detail screen gets the whole group, so it can move between words without
                // reading the database.
                startActivityForResult(intent, ActivityUtils.REQUEST_WORD_DETAIL);
            }
        });

        showWord.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动且已到达列表底部时，目前不做处理
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (showWord.getLastVisiblePosition() == (showWord.getCount() - 1)) {
                    }
                }

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        setTitle();
    }

    /**
     * 加载已传递过来的当前单词表
     */
    private void initData() {
        // Expects the extras "words" (a JSON array of Word), "groupIndex" and "plan"; the caller
        // must supply all three.
        Bundle bundle = getIntent().getExtras();

        mWordList = JSONArray.parseArray(bundle.getString("words"),
                Word.class);

        mGroupIndex = bundle.getInt("groupIndex");

        mPlan = (Plan) bundle.getSerializable("plan");

    }

}
