/*
 * Shows the outcome of a PK match against a generated opponent and records it. initData reads the
 * rival name, the user's time, the correct count and the level from the launching intent, and
 * onCreate then picks the opponent's score. The @AfterViews init fills both sides, decides win or
 * loss, and uploads the updated totals when online. Each outcome bumps the stored count, saves the
 * user and sets the result artwork, and the retry, change and share buttons reuse the level and
 * rival from the intent.
 */
package com.spark.word.controller.testword.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.spark.word.R;
import com.spark.word.controller.ShareActivity;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.PointHistory;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.view.CircleImageView;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * pk测试结果界面
 *
 */

@EActivity(R.layout.activity_pk_result)
public class PkResultActivity extends ShareActivity {
	// 右对个数
	private int mRightCount;
	// 用时
	private int mUsedSeconds;
	// 难度等级
	private WordLevel mWordLevel;
	//机器人右对个数
	public int pcNumber;
	//机器人用时
	public int pcTime;
	//敌手名字
	private String mRivalName;

	private User mUser;

	private String mIconUrl;
	@ViewById(R.id.pk_result_rival_right_count)
	TextView rivalRightCountLabel;
	@ViewById(R.id.pk_result_rival_use_seconds)
	TextView rivalUseSecondsLabel;
	@ViewById(R.id.pk_result_rival_portrait)
	CircleImageView rivalPhotoView;
	@ViewById(R.id.pk_result_name)
	TextView rivalNameLabel;
	@ViewById(R.id.pk_result_user_portrait)
	CircleImageView myPhotoView;
	@ViewById(R.id.pk_result_user)
	TextView userNameLabel;
	@ViewById(R.id.pk_result_right_count)
	TextView rightCountLabel;
	@ViewById(R.id.pk_result_use_seconds)
	TextView useSecondsLabel;
	@ViewById(R.id.pk_result_share)
	ImageView resultShareImageView;
	@ViewById(R.id.pk_result_retry)
	ImageView resultRetryImageView;
	@ViewById(R.id.pk_result_change)
	ImageView resultChangeImageView;
	@ViewById(R.id.pk_result_image)
	ImageView resultImageView;
	@ViewById(R.id.pk_result_background_image)
	RelativeLayout resultBackgroundLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here because init later reads and increments this user's win and loss counts.
		mUser = UserInfoManager.getUser(this);
		mIconUrl = mUser.getAvatar();
		initData();

		// Must follow initData so mRightCount already holds the intent value.
		this.getPcNumber(mRightCount);

	}

	/**
	 * Draws 1 to 6 and draws again while the result equals the user's count, so the opponent never
	 * ties on correct answers; with a user count of 3, a draw of 3 is discarded.
	 */
	private void getPcNumber(int userCount){
		int pcNumber = new Random().nextInt(6)+1;
		if(pcNumber == userCount){
			this.getPcNumber(userCount);
		}else{
			this.pcNumber = pcNumber;
		}
	}
	@AfterViews
	void init(){
		rivalRightCountLabel.setText(String.valueOf(pcNumber));
		rivalUseSecondsLabel.setText(String.valueOf(mUsedSeconds));
		// The opponent's time equals the user's, so only the correct counts can separate them.
		pcTime=mUsedSeconds;
		rightCountLabel.setText(String.valueOf(mRightCount));
		useSecondsLabel.setText(String.valueOf(mUsedSeconds));
		getImageLoaderService().displayImage(mIconUrl, myPhotoView, R.drawable.acquiescent_portrait, null);
		userNameLabel.setText(mUser.getNickname());
		rivalNameLabel.setText(mRivalName);
		// The rival portrait is looked up as a drawable by name, lower-cased with spaces turned to
		// underscores, so "Red Fox" becomes red_fox.
		rivalPhotoView.setImageDrawable(ResourceUtils.getResourcesDrawable(this,
				mRivalName.toLowerCase().replace(' ', '_')));
		// Runs before the upload, so the sent win and lose totals already include this match.
		iswin(mRightCount,pcNumber,mUsedSeconds, pcTime);
		if(NetWorkUtils.isConnect(this)){
			RequestParams params = new RequestParams();
			params.put("win", mUser.getWin());
			params.put("lose", mUser.getLose());
			SparkClient.tryUploadPKResult(new HttpResponseHandler() {
				@Override
				public void success(Object data) {
				}

				@Override
				public void failure(Object error) {
				}
			}, params, this);
		}
	}
	
	/**
	 * 判断用户是否赢得PK
	 */
	private void iswin(int userNumber,int pcNumber,int userTime,int pcTime){
		// More correct answers wins; on equal counts a faster time wins and an equal or slower one
		// loses.
		if (userNumber>pcNumber)
			userWin();
		else if (userNumber==pcNumber) {
			if (userTime<pcTime) {
				userWin();
			}else {
				userLose();
			}
		}else {
			userLose();
		}

	}
	
	/**
	 * PK更换onClick事件
	 */
	@Click(R.id.pk_result_change)
	protected void changeRival(){
		resultChangeImageView.setImageResource(R.drawable.change_click);
		Intent intent=new Intent();
		// Goes back to matchmaking at the same level and closes this screen.
		intent.putExtra("wordLevel",mWordLevel.ordinal());
		intent.setClass(this, WaitingToJoinActivity_.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * pk再次onClick事件
	 */
	@Click(R.id.pk_result_retry)
	protected void PKAgain(){
		resultRetryImageView.setImageResource(R.drawable.retry_click);
		Intent intent=new Intent();
		intent.setClass(this, PkingActivity_.class);
		// Skips matchmaking: a fresh question set for the level is serialised to JSON and sent
		// with the same rival name.
		intent.putExtra("choices", JSONArray.toJSONString(getPracticeDao().getPKChoice(mWordLevel.ordinal())));
		intent.putExtra("rivalName",mRivalName);
		intent.putExtra("wordLevel",mWordLevel.ordinal());
		startActivity(intent);
		finish();
	}
	
	/**
	 * 分享
	 */
	@Click(R.id.pk_result_share)
	protected void shareGrade(){
		// Fewer correct answers picks the losing text; otherwise the winning text needs a time no
		// longer than the opponent's, which holds here because pcTime equals mUsedSeconds.
		if (mRightCount<pcNumber){
			showShareDialog("失败乃成功之母，输了一局没什么，爱我的别担心，我会加油的！");
		}else if (mUsedSeconds<=pcTime) {
			showShareDialog("我用成功的喜悦换你匆匆地一瞥，我想把我的快乐传递给每一个人，快来#星火词汇#体验快乐吧！");
		}else {
			showShareDialog("失败乃成功之母，输了一局没什么，爱我的别担心，我会加油的！");
		}
	}

	/**
	 * 点击返回按钮
	 * 
	 * @param view
	 */
	public void onBackClicked(View view) {
		finish();
	}

	@Click(R.id.pk_result_retry_close)
	protected void close(){
		finish();
	}
	
	private void userWin(){
		// Points are only requested when online, and the returned point history's message is
		// shown; the local win count is updated either way.
		if(NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")){
		ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.winPk, this, new ScoreEventHttpHandler(this){
			@Override
			public void afterEvent(PointHistory pointHistory) {
				PromptUtils.show(PkResultActivity.this,
						pointHistory.getMessage());
			}
		});
		ScoreEventManager.fireScoreEvent(scoreEvent);
		}
		resultBackgroundLayout.setBackgroundResource(R.drawable.pk_result_bg_win);
		resultImageView.setBackgroundResource(R.drawable.pk_win);
		mUser.setWin(mUser.getWin()+1);
		getMediaManager().playSystemAudio("pk_win");
		UserInfoManager.saveUserInfo(mUser, this);
	}
	
	private void userLose(){
		getMediaManager().playSystemAudio("pk_lose");
		resultBackgroundLayout.setBackgroundResource(R.drawable.pk_result_bg_lose);
		resultImageView.setBackgroundResource(R.drawable.pk_lose);
		mUser.setLose(mUser.getLose()+1);
		UserInfoManager.saveUserInfo(mUser, this);
	}

	private void initData(){
		mRivalName = getIntent().getExtras().getString("rivalName");
		mUsedSeconds = getIntent().getExtras().getInt("userSecond");
		mRightCount = getIntent().getExtras().getInt("rightCount");
		// The level arrives as its ordinal, matching how PkActivity and the retry and change
		// actions send it.
		mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
	}
}
