/*
 * Runs a sequence of single-choice questions passed in as a JSON extra, showing one
 * SingleChoiceQuizFragment at a time. onCreate decodes the choices, type and title, and the
 * @AfterViews methods set the progress maximum and load question 0. The fragment reports each
 * answer to mMasterOrNotListener, which updates the wrong-word store and the counters, then
 * schedules showNextPractice after 500 ms; onPause and onResume hold back and repost that pending
 * step. After the last question the series and wrong types finish with a toast, while the normal
 * type marks the day's schedule complete.
 */
package com.spark.word.controller.testword.seriestest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.GradesWeeklyActivity_;
import com.spark.word.controller.testword.SingleChoiceQuizFragment;
import com.spark.word.controller.testword.SingleChoiceQuizFragment_;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.service.BaseService;
import com.spark.word.service.PlanService;
import com.spark.word.service.WordService;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.MasterAlertDialogView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 周试题练习
 * 
 */
@EActivity(R.layout.activity_week_practice)
public class WeekPracticeActivity extends BaseActivity {
	@ViewById(R.id.quiz_right_count)
	TextView rightCountLabel;
	@ViewById(R.id.quiz_wrong_count)
	TextView wrongCountLabel;
	SingleChoiceQuizFragment.MasterOrNotListener mMasterOrNotListener;
	WeekPracticeType weekPracticeType;
	private WeekPracticeActivity instance;
	@ViewById(R.id.quiz_pager)
	ViewGroup mQuizPager;
	@ViewById(R.id.test_progress_bar)
	ProgressBar testProgressBar;

	private List<Choice> choices;
	/**
	 * Starts as a copy of choices; in wrong-question mode mastered entries are removed, so
	 * isContainsChoice can tell whether the same word is still pending.
	 */
	private List<Choice> wrongChoices;
	/**
	 * Key words answered as mastered; its size is the right count.
	 */
	private List<String> mMasterWords;
	// 标题
	private String mTitle;

	// 当前的选择题
	private int choiceIndex;
	/**
	 * The question on screen, taken from choices at choiceIndex and read by both listener
	 * callbacks.
	 */
	private Choice selectedChoice;

	private final Handler mHandler = new Handler();
	// The next question 500 ms after an answer. It is held back while the screen is paused, so it
	// never runs on a screen that was left, and posted again when the screen resumes.
	private Runnable mShowNext;

	@AfterViews
	public void initAdapter() {
		mMasterOrNotListener = new SingleChoiceQuizFragment.MasterOrNotListener() {
			@Override
			public void masterChoice() {
				if (weekPracticeType == WeekPracticeType.WEEKPRACTICEWRONG) {
					wrongChoices.remove(selectedChoice);
					// 剩余错题中不再有同一单词时才从错词本删除
					if (!isContainsChoice(selectedChoice)) {
						WordService.getInstance().removeWrongWord(selectedChoice.getWordType().ordinal(),
								selectedChoice.getPart(), selectedChoice.getOrderNumber());
					}
				}
				mMasterWords.add(selectedChoice.getKeyWord());
				setChoiceCount();
				mHandler.postDelayed(mShowNext = new Runnable() {
					@Override
					public void run() {
						mShowNext = null;
						showNextPractice();
					}
				}, 500);
				getMediaManager().playSystemAudio("answer_right");
			}

			@Override
			public void unfamiliarChoice() {
				WordService.getInstance().saveWrongWord(selectedChoice.getWordType().ordinal(),
						selectedChoice.getPart(), selectedChoice.getOrderNumber());
				setChoiceCount();
				mHandler.postDelayed(mShowNext = new Runnable() {
					@Override
					public void run() {
						mShowNext = null;
						showNextPractice();
					}
				}, 500);
				// 错词提示只弹出一次
				if (!PreferenceUtils.getBOOLValue(getBaseContext(), "isWordWrongShowed")) {
					new MasterAlertDialogView(WeekPracticeActivity.this, R.layout.dialog_check_wrong_word).show();
					PreferenceUtils.modifyBooleanValueInPreferences(getBaseContext(), "isWordWrongShowed", true);
				}
				getMediaManager().playSystemAudio("answer_wrong");
			}
		};
		// 加载第一个测试题
		if (choices != null && choices.size() > 0) {
			// choiceIndex is still 0 here; with no choices, no fragment is loaded.
			selectedChoice = choices.get(choiceIndex);
			reloadQuizFragment();
		}
	}

	@AfterViews
	void initProgressBar() {
		testProgressBar.setMax(choices.size());
	}

	private void setChoiceCount() {
		rightCountLabel.setText(String.valueOf(mMasterWords.size()));
		// choiceIndex still points at the answered question, hence the +1. Example: answering
		// index 4 with 3 mastered shows 3 right, 4 - 3 + 1 = 2 wrong, and progress 5 against the
		// maximum of choices.size().
		wrongCountLabel.setText(String.valueOf(choiceIndex - mMasterWords.size() + 1));
		testProgressBar.setProgress(choiceIndex + 1);
	}

	private void showNextPractice() {
		choiceIndex++;
		if (choiceIndex < choices.size()) {
			selectedChoice = choices.get(choiceIndex);
			reloadQuizFragment();
		} else {
			if (weekPracticeType == WeekPracticeType.WEEKPRACTICEWRONG
					|| weekPracticeType == WeekPracticeType.WEEKPRACTICESERSERISE) {
				Toast.makeText(instance, "已全部测试完成", Toast.LENGTH_LONG).show();
				this.finish();
			} else {
				updateSchedule();
			}
		}
	}

	private void updateSchedule() {
		Plan plan = PlanService.getInstance().getCurrentPlan();
		Schedule schedule = new Schedule();
		schedule.setPlanId(plan.getPlanId());
		// Marks the schedule row for the stored dayIndex preference, with group index -1, as 完成.
		schedule.setDayIndex(PreferenceUtils.getIntValue(instance, "dayIndex"));
		schedule.setGroupIndex(-1);
		schedule.setStudyState(StudyState.完成);
		schedule.setDateTime("");
		getPlanDao().updateSchedule(schedule);

		// Only when the plan's schedule for that day is done does it open the weekly grades
		// screen, with score 0 and the week flag, and close this one.
		if (BaseService.planDao().isScheduleDone(plan, schedule.getDayIndex())) {
			Intent intent = new Intent();
			intent.setClass(instance, GradesWeeklyActivity_.class);
			intent.putExtra("score", 0);
			intent.putExtra("week", true);
			startActivity(intent);
			finish();
		}
	}

	public void onBackClicked(View view) {
		this.finish();
	}

	@Override
	protected void onPause() {
		// Cancels the pending next step but keeps mShowNext, so onResume can repost it; the
		// runnable clears the field itself when it runs.
		mHandler.removeCallbacks(mShowNext);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShowNext != null) {
			// The delay restarts at a full 500 ms after resuming.
			mHandler.postDelayed(mShowNext, 500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		initData();
		setTitle(mTitle);
	}

	private void initData() {
		choices = JSONArray.parseArray(getIntent().getExtras().getString("choices"), Choice.class);
		wrongChoices = new ArrayList<>(choices);
		// The ordinal goes through WeekPracticeType.valueOf(int), so unknown values act as the
		// normal type.
		weekPracticeType = WeekPracticeType.valueOf(getIntent().getExtras().getInt("weekPracticeType"));
		mMasterWords = new ArrayList<>();
		mTitle = getIntent().getExtras().getString("title");
	}

	private void reloadQuizFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SingleChoiceQuizFragment_ fragment = new SingleChoiceQuizFragment_();
		fragment.setChoice(selectedChoice);
		fragment.setMasterOrNotListener(mMasterOrNotListener);
		fragment.setIsWeekPractice(true);
		ft.replace(R.id.quiz_pager, fragment);
		// Each question gets a fresh fragment that replaces the previous one;
		// commitAllowingStateLoss avoids the exception a plain commit throws once state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	private boolean isContainsChoice(Choice choice) {
		boolean contains = false;
		for (Choice wrongChoice : wrongChoices) {
			// Matches on word type and order number only; part is not compared.
			if (wrongChoice.getWordType() == choice.getWordType() && wrongChoice.getOrderNumber() == choice.getOrderNumber()) {
				contains = true;
				break;
			}
		}
		return contains;
	}

}
