/*
 * Shows a ranking screen with the user's nickname, level, avatar, rank and word total above a list
 * of ranked entries. initView runs after the views are injected and fills the user header. It then
 * shows any ranking JSON cached in preferences, and when a connection exists it fetches fresh
 * data. A successful fetch redraws the screen and overwrites the cache. refreshRank serves both
 * the cached and the network path, so both must carry the same JSON shape.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.R;
import com.spark.word.dao.RankingListAdapter;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.Rank;
import com.spark.word.model.User;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_mylist)
public class RankingListActivity extends BaseActivity{
	@ViewById(R.id.my_ac_list)
	ListView mylist;
	@ViewById(R.id.my_list_headportrait)
    ImageView avatar;
	@ViewById(R.id.ac_my_list_lv)
	TextView userLv;
	@ViewById(R.id.ac_my_list_name)
	TextView userName;
	@ViewById(R.id.list_left_tv)
	TextView rankTV;
	@ViewById(R.id.list_right_tv)
	TextView scoreTV;
	
	String mLv;
	private RankingListActivity instance=null;
	private JSONObject mRankData;
	/**
	 * Replaced by each refreshRank call; the network success path checks it afterwards to detect
	 * an empty ranking.
	 */
	public List<Rank> itemBeanslist = new ArrayList<Rank>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is used as context by initView and the response handler.
		instance = this;
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		setTitle();
		
	}
	private void setTitle() {
		mTitleView.setText("排行榜");
	}
	
	@AfterViews
	void initView(){
		User user = UserInfoManager.getUser(instance);
		userName.setText(user.getNickname());
		int lv = user.getLevelAndGroupObject().getGroupLevelIndex();
		// Pads single digits to two places: level 7 shows "LV.07", level 12 shows "LV.12".
		if(lv<10){
			mLv = "0"+String.valueOf(lv);
		}else{
			mLv = String.valueOf(lv);
		}
		userLv.setText("LV."+mLv);
		this.getImageLoaderService().displayImage(user.getAvatar(),avatar,R.drawable.acquiescent_portrait,null);
		// Drawing the cached response first puts a ranking on screen even offline or before the
		// request returns.
		String rankDataString = PreferenceUtils.getStringValue(this, "rankData", "");
		if(!StringUtils.isEmpty(rankDataString)){
			mRankData = JSON.parseObject(rankDataString);
			refreshRank(mRankData);
		}
		
		// Without a connection no request is made, and the cached ranking, if any, stays on
		// screen.
		if(NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")){
			getRanklist();
		}
		
	}
	
	private void getRanklist(){
		LoadingUtils.show(this);
		SparkClient.getRankList(new HttpResponseHandler() {
			
			@Override
			public void success(Object data) {
				LoadingUtils.dismiss();
				mRankData = JSON.parseObject(data.toString());
				refreshRank(mRankData);
				// An empty rankList is still cached and drawn, but the user is told this week's
				// list has not come out yet.
				if(itemBeanslist == null || itemBeanslist.size() == 0){
					Toast.makeText(
							RankingListActivity.this,
							"本周榜单尚未出炉，敬请期待！",
							Toast.LENGTH_SHORT).show();
				}
				
				// 缓存排行榜数据
				PreferenceUtils.modifyStringValueInPreferences(instance, "rankData", data.toString());	
			}
			
			@Override
			public void failure(Object error) {
				// The cache is left untouched here, so the last good ranking stays on screen.
				LoadingUtils.dismiss();
				Toast.makeText(RankingListActivity.this, "无法获得排行榜信息！",
						Toast.LENGTH_SHORT).show();
			}
		}, null,instance);
	}
	
	/**
	 * The object must hold userRank, userWordTotalAmt and rankList, since each is read with
	 * toString without a null check.
	 */
	private void refreshRank(JSONObject resultObject){
		rankTV.setText(resultObject.get("userRank").toString());
		scoreTV.setText(resultObject.get("userWordTotalAmt").toString());
		itemBeanslist = JSONArray.parseArray(resultObject.get("rankList").toString(),Rank.class);
		mylist.setDivider(null);
		// A new adapter is built on every refresh instead of updating the old one.
		mylist.setAdapter(new RankingListAdapter(instance, itemBeanslist));
	}

	public void onBackClicked(View v){
		this.finish();
	}
}
