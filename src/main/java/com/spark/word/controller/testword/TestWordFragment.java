/*
 * Renders the word-test tab: a styled introduction and two tiles that open the series test or the
 * PK activity. Each resume reloads the current plan from the stored plan id. A tile click passes
 * that plan to the chosen activity. When no plan is found, a confirm dialog instead switches the
 * host to tab 0.
 */
package com.spark.word.controller.testword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.controller.BaseFragment;
import com.spark.word.controller.SparkActivity;
import com.spark.word.controller.testword.pk.PkActivity_;
import com.spark.word.controller.testword.seriestest.SeriesTestActivity_;
import com.spark.word.model.Plan;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.ConfirmAlertDialogView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_test_word)
public class TestWordFragment extends BaseFragment {

	@ViewById(R.id.text_view_1)
	TextView seriesTestIntroLabel;
	@ViewById(R.id.test_rel)
	RelativeLayout seriesTestTile;
	@ViewById(R.id.words_pk)
	RelativeLayout wordsPkTile;

	Plan mCurrentPlan;
	SparkActivity sparkActivity;

	SpannableString seriesTestIntro = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//  初始化字符串，设置大小,颜色
		seriesTestIntro = new SpannableString("丛书配套测试:此部分为当前学习计划所配套图书的相关测试，随机抽题组卷，可进行多次测试以检查学习效果。");
		// Characters 0 to 6 are the heading before the colon; they are enlarged 1.2 times and
		// drawn black.
		seriesTestIntro.setSpan(new RelativeSizeSpan(1.2f), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		seriesTestIntro.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The host activity must be a SparkActivity, or this cast throws.
		sparkActivity = (SparkActivity) getActivity();
	}

	@AfterViews
	public void init() {
		setTitle("测词");
		seriesTestIntroLabel.setText(seriesTestIntro);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 当前页面
		MobclickAgent.onPageStart("测词");

		hideMenu();
		// The id is stored as a string; a missing preference parses as plan 0, and a non-numeric
		// value throws NumberFormatException.
		long planId = Long.parseLong(PreferenceUtils.getStringValue(getActivity(), "planID", "0"));
		mCurrentPlan = getPlanDao().getPlanById(planId);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 当前页面
		MobclickAgent.onPageEnd("测词");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_test_word, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both tiles share this handler. Without a plan, the dialog's confirm switches to the first
	 * tab instead of opening a test.
	 */
	@Click({R.id.test_rel, R.id.words_pk})
	protected void onTestClick(View v) {
		if (mCurrentPlan == null) {
			new ConfirmAlertDialogView(sparkActivity, R.string.create_plan_tip) {
				@Override
				public void confirmListener(View v) {
					sparkActivity.changeFragmentByIndexOfTab(0);
				}
			}.show();
		} else {
			jump(v);
		}
	}

	private void jump(View v) {
		Intent intent = new Intent();
		// Only the two tile ids reach this switch, through the click binding, so one of the two
		// classes is always set.
		switch (v.getId()) {
			case R.id.test_rel:
				intent.setClass(sparkActivity, SeriesTestActivity_.class);
				break;
			case R.id.words_pk:
				intent.setClass(sparkActivity, PkActivity_.class);
				break;
		}
		// The plan goes to the started activity under the "plan" key, which the putExtra overload
		// requires to be Serializable or Parcelable.
		intent.putExtra("plan", mCurrentPlan);
		startActivity(intent);
	}
}
