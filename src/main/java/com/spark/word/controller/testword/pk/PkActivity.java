/*
 * Shows the signed-in user's PK record and starts a match at a chosen word level. onCreate loads
 * the user's avatar URL and nickname, and the @AfterViews init then puts them on screen. onResume
 * reloads the user, refreshes the win and loss figures and rebuilds the level popup. Tapping the
 * right title toggles that popup, and picking an entry sets mWordLevel, whose ordinal the start
 * button passes to WaitingToJoinActivity_.
 */
package com.spark.word.controller.testword.pk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.controller.ShareActivity;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.CircleImageView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pk)
public class PkActivity extends ShareActivity {
	@ViewById(R.id.pk_share)
	Button mShareButton;
	@ViewById(R.id.pk_start_img)
	ImageView mStartImageView;
	@ViewById(R.id.user_head_portrait)
	CircleImageView userPhotoView;
	@ViewById(R.id.pk_accuracy_rate)
	TextView accuracyRateLabel;
	@ViewById(R.id.pk_win_count)
	TextView winCountLabel;
	@ViewById(R.id.pk_lose_count)
	TextView loseCountLabel;
	@ViewById(R.id.pk_user_name)
    TextView userNameLabel;

	/**
	 * Reloaded from UserInfoManager on create and on every resume, so counts saved by a finished
	 * match appear when the user returns.
	 */
	private User mUser;

	private String mIconUrl;
	private String mName;
	/**
	 * Defaults to the current plan's level in initPopWindow, then is replaced by whichever popup
	 * entry is tapped.
	 */
	private WordLevel mWordLevel;

	/**
	 * Rebuilt on each resume by initPopWindow, which runs before any tap can reach showPop.
	 */
	private PopupWindow popupWindow;

	@AfterViews
	void init(){
		// Runs after onCreate's initData, so mIconUrl and mName are already set; the default
		// portrait stands in when no image is shown.
		getImageLoaderService().displayImage(mIconUrl, userPhotoView, R.drawable.acquiescent_portrait, null);
		userNameLabel.setText(mName);
		mRightTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop(v);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		mRightTitleView.setVisibility(View.VISIBLE);
		setTitle("PK");

		initData();
	}

	public void showPop(View parent) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(parent);
		}
	}

	@SuppressLint("InflateParams") private void initPopWindow() {
		// One popup item per level returned by the word DAO, labelled with WordLevel's display
		// string.
		List<Integer> levelList = getWordDao().getLevelFromChoice();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View levelPopview = inflater.inflate(R.layout.plan_pop_window, null);
		LinearLayout levelListLayout = (LinearLayout) levelPopview.findViewById(R.id.ll_whole);

		popupWindow = new PopupWindow(levelPopview,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		for(int i = 0; i< levelList.size(); i++) {
			int level = levelList.get(i);
			String levelString = WordLevel.getStringValue(WordLevel.valueOf(level));

			addLevelItemView(inflater, levelString, levelListLayout);
		}
		// The current plan id is stored in preferences as a string, with "0" as the fallback; that
		// plan's level is shown in the title with a trailing ">".
		Long planId = Long.parseLong(PreferenceUtils.getStringValue(this, "planID", "0"));
		mWordLevel = getPlanDao().getPlanById(planId).getWordLevel();
		mRightTitleView.setText(WordLevel.getStringValue(mWordLevel) + ">");
	}

	private void addLevelItemView(LayoutInflater inflater, String text, ViewGroup parent){
		// 填充子视图并设置相关属性
		@SuppressLint("InflateParams") View levelItem = inflater.inflate(R.layout.level_pop_item, null);
		TextView levelNameView = (TextView) levelItem.findViewById(R.id.plan_name);
		levelNameView.setText(text);
		levelNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLevelItemClick(v);
			}
		});
		// 添加子视图
		parent.addView(levelItem);
	}

	public void onLevelItemClick(View v){
		TextView levelNameView = (TextView) v;
		String levelName = levelNameView.getText().toString();
		// Converts the tapped label back into a level, so the level follows the text that
		// addLevelItemView put on the item.
		mWordLevel = WordLevel.valueOf(levelName);
		mRightTitleView.setText(levelName+">");
		popupWindow.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		setGrade();
		initPopWindow();
	}

	@Click(R.id.pk_share)
	protected void onShareClick(){
		mShareButton.setBackgroundResource(R.drawable.pk_share_click);
		// Win rate as a whole percent by integer division, e.g. 3 wins and 1 loss give 300/4 = 75;
		// with no games played it is 0 instead of dividing by zero.
		String text = String.format("我今天在#星火词汇#单词对战中的成绩是%d%%，想赢我~来#星火词汇#和我决斗吧",
				mUser.getWin()+mUser.getLose()==0 ? 0 : mUser.getWin()*100/(mUser.getWin()+mUser.getLose()));
		showShareDialog(text);
	}

	@Click(R.id.pk_start_img)
	protected void onStartClick(){
		mStartImageView.setImageResource(R.drawable.pk_start_click);
		Intent intent=new Intent();
		intent.putExtra("wordLevel", mWordLevel.ordinal());
		intent.setClass(this, WaitingToJoinActivity_.class);
		startActivity(intent);

	}

	/**
	 * 点击返回按钮
	 * 
	 * @param view
	 */
	public void onBackClicked(View view) {
		finish();
	}

	/**
	 * 设置成绩
	 */
	private void setGrade(){
		// Same rule as the share text: 2 wins and 3 losses give 200/5 = 40.
		if (mUser.getWin()+mUser.getLose()==0){
			accuracyRateLabel.setText(String.valueOf(0));
		}else {
			accuracyRateLabel.setText(String.valueOf(mUser.getWin()*100/(mUser.getWin()+mUser.getLose())));
		}
		winCountLabel.setText(String.valueOf(mUser.getWin()));
		loseCountLabel.setText(String.valueOf(mUser.getLose()));
	}
	
	private void initData(){
		mUser = UserInfoManager.getUser(this);
		mIconUrl = mUser.getAvatar();
		mName = mUser.getNickname();
	}
}
