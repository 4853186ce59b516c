/*
 * Runs one group's practice. Its choices arrive as JSON in the intent, with a group index and a
 * target count, and each choice is shown in a fresh SingleChoiceQuizFragment. The fragment reports
 * back through MasterOrNotListener. A known answer marks the word mastered. An unfamiliar one
 * opens the word's detail screen and, when that returns OK, moves on without marking it. Moving on
 * skips mastered words and re-queues the unfamiliar word at the end. Once the choices run out or
 * enough words are mastered, the group's schedule is recorded as done. The plan then either
 * continues with its next group or, if the day is complete, fires a finishPlan score event and
 * shows the congratulation screen.
 */
package com.spark.word.controller.testword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.NeedChoiceActivity;
import com.spark.word.controller.SparkActivity;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.PointHistory;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.service.BaseService;
import com.spark.word.service.PlanService;
import com.spark.word.service.WordNetService;
import com.spark.word.service.WordService;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_practice)
public class PracticeActivity extends NeedChoiceActivity {
    @ViewById(R.id.quiz_pager)
    ViewGroup mQuizPager;
    private List<Choice> choices;
    private int choiceIndex;
    private Choice selectedChoice;
    /**
     * Built once in initAdapter and handed to every fragment; each callback plays a sound at once
     * and defers the real step by 500 ms.
     */
    SingleChoiceQuizFragment.MasterOrNotListener mMasterOrNotListener;
    /**
     * Target number of mastered words, from the "count" extra; reaching it ends the group even
     * with choices left.
     */
    private int wordCount;
    /**
     * Word ids answered as known; they are skipped when met again later in choices.
     */
    private List<Integer> mMasterWords;

    /**
     * Word id of the last answer marked unfamiliar, or 0 for none; the next advance uses it and
     * then resets it.
     */
    private int mUnfamiliarWord;

    private int mGroupIndex;

    private final Handler mHandler = new Handler();
    // The step that follows an answer 500 ms later. It is held back while the screen is paused,
    // so it never runs on a screen that was left, and posted again when the screen resumes.
    private Runnable mAfterAnswer;

    @AfterViews
    public void initAdapter() {
        mMasterOrNotListener = new SingleChoiceQuizFragment.MasterOrNotListener() {

            @Override
            public void masterChoice() {
                // Assigning mAfterAnswer before posting lets onPause remove this runnable and
                // onResume post it again; the runnable clears the field first, so a resumed screen
                // does not queue it a second time.
                mHandler.postDelayed(mAfterAnswer = new Runnable() {
                    public void run() {
                        mAfterAnswer = null;
                        PracticeActivity.this.setMasterStateAndShowNextPractice(true);
                    }
                }, 500);

                getMediaManager().playSystemAudio("answer_right");
            }

            @Override
            public void unfamiliarChoice() {
                mHandler.postDelayed(mAfterAnswer = new Runnable() {
                    public void run() {
                        mAfterAnswer = null;
                        // Looks up the whole word for the current choice so the detail screen can
                        // show it as a one-word list.
                        Word word = getWordDao().getWordWithId(selectedChoice.getWordId());
                        Intent intent = new Intent();
                        intent.setClass(PracticeActivity.this, WordDetailsActivity_.class);
                        intent.putExtra("wordIndexInGroup", 0);
                        intent.putExtra("title", WordDetailsActivity.WordDetailTitle.练习.toString());
                        intent.putExtra("ifQuizPhrase", true);
                        List<Word> words = new ArrayList<>();
                        words.add(word);
                        intent.putExtra("words", JSONArray.toJSONString(words));
                        // The outcome reaches onActivityResult, where only RESULT_OK advances to
                        // the next question.
                        startActivityForResult(intent, ActivityUtils.REQUEST_WORD_DETAIL);
                    }
                }, 500);

                getMediaManager().playSystemAudio("answer_wrong");
            }
        };

        // With no choices, selectedChoice stays null and the fragment is given null.
        if (choices != null && choices.size() > 0) {
            selectedChoice = choices.get(choiceIndex);
        }

        reloadQuizFragment();
    }

    private void reloadQuizFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SingleChoiceQuizFragment_ singleChoiceQuizFragment = new SingleChoiceQuizFragment_();
        singleChoiceQuizFragment.setChoice(selectedChoice);
        singleChoiceQuizFragment.setMasterOrNotListener(mMasterOrNotListener);
        fragmentTransaction.replace(R.id.quiz_pager, singleChoiceQuizFragment);
        // commitAllowingStateLoss lets the swap go through even if it runs after state has been
        // saved, at the cost that the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // requestCode is not checked: any OK result from a child screen counts as the unfamiliar
        // word having been reviewed.
        if (resultCode == Activity.RESULT_OK) {
            setMasterStateAndShowNextPractice(false);
        }
    }

    private void setMasterStateAndShowNextPractice(final boolean isFamiliar) {
        // An id is never added twice, so mMasterWords.size() counts distinct words.
        if (isFamiliar && !this.mMasterWords.contains(selectedChoice.getWordId())) {
            this.mMasterWords.add(selectedChoice.getWordId());
        } else if(!isFamiliar && this.mUnfamiliarWord != selectedChoice.getWordId()) {
            // 选中生词
            this.mUnfamiliarWord = selectedChoice.getWordId();
        }

        // Step past the question just answered.
        choiceIndex++;

        // 跳过学会的题目
        while (choiceIndex < choices.size() && mMasterWords.contains(choices.get(choiceIndex).getWordId())) {
            choiceIndex++;
        }

        // 插入生词
        int repeat = 0;
        // Each copy of the unfamiliar word directly at the new position is deferred: it is
        // appended to the end and stepped over. E.g. [A, A, B] after an unfamiliar A at 0 becomes
        // [A, A, B, A] with the index on B. The cap of 3 ends the loop when only copies of that
        // word remain, since each append lengthens the list as fast as the index moves.
        while(choiceIndex < choices.size() && this.mUnfamiliarWord == choices.get(choiceIndex).getWordId() && repeat < 3) {
            // 在题尾插入生词
            choices.add(choices.size(), choices.get(choiceIndex));
            choiceIndex ++;
            repeat ++;
        }

        // The unfamiliar mark lasts for one advance only.
        this.mUnfamiliarWord = 0;

        // Running out of choices or reaching wordCount distinct mastered words ends the group; a
        // wordCount of 0 ends it after the first answer.
        if (choiceIndex < choices.size() && this.mMasterWords.size() < this.wordCount) {
            selectedChoice = choices.get(choiceIndex);
            reloadQuizFragment();
        } else {
            updateSchedule();
        }
    }

    private void updateSchedule() {
        Plan plan = PlanService.getInstance().getCurrentPlan();

        // Marks this group of the plan's current day as finished, dated today in yyyy-MM-dd.
        Schedule schedule = new Schedule();
        schedule.setPlanId(plan.getPlanId());
        schedule.setDateTime(DateUtils.formatDate(DateTime.now(), "yyyy-MM-dd"));
        schedule.setDayIndex(plan.getCurrentDayIndex());
        schedule.setGroupIndex(mGroupIndex);
        schedule.setStudyState(StudyState.完成);
        getPlanDao().updateSchedule(schedule);

        // Word-net plans and other plans each have their own day-complete check and continuation;
        // both finish this screen when more groups remain.
        if(plan.isWordNetPlan()) {
            if(PlanService.getInstance().isWordNetScheduleDone(mGroupIndex, plan.getCurrentDayIndex(), plan)) {
                updateServerSchedule();
            } else {
                WordNetService.getInstance().goOnWordNetSchedule(plan);
                finish();
            }
        } else {
            if(BaseService.planDao().isScheduleDone(plan, schedule.getDayIndex())) {
                updateServerSchedule();
            } else {
                WordService.getInstance().goOnSchedule(plan, SparkActivity.getInstance());
                finish();
            }
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mAfterAnswer);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAfterAnswer != null) {
            mHandler.postDelayed(mAfterAnswer, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        // initData must run here, before the @AfterViews initAdapter reads choices and
        // choiceIndex.
        initData();
        setTitle(R.string.title_practice);
    }

    private void initData() {
        // This list is later grown in place when unfamiliar words are re-queued.
        choices = JSONArray.parseArray(getIntent().getExtras().getString("choices"), Choice.class);
        mGroupIndex = getIntent().getExtras().getInt("groupIndex");
        // Bundle.getInt gives 0 for a missing key.
        wordCount = getIntent().getExtras().getInt("count");
        mMasterWords = new ArrayList<>();
        mUnfamiliarWord = 0;
    }

    private void updateServerSchedule() {
        // The score event is sent only when connected, but the congratulation screen opens either
        // way.
        if (NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.finishPlan, this, new ScoreEventHttpHandler(this) {
                @Override
                public void afterEvent(PointHistory pointHistory) {
                    PromptUtils.show(PracticeActivity.this, pointHistory.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);
        }

        Intent intent = new Intent();
        intent.setClass(this, GradesWeeklyActivity_.class);
        intent.putExtra("score", 0);
        startActivity(intent);
        finish();
    }
}
