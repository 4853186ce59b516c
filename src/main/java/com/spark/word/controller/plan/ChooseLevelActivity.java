/*
 * Shows the list of study levels to choose from when starting a plan. onCreate first fills the
 * list from the "levels" preference JSON, or an empty array when nothing is stored. If the device
 * is online it then refreshes the list from the server, and a successful reply replaces the list
 * contents, redraws the adapter and overwrites the cache. Tapping a level forwards that level's
 * parts as JSON and its ordinal to the next screen.
 */
package com.spark.word.controller.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.dao.WordLevelAdapter;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.log.Logger;
import com.spark.word.model.Level;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 选择计划的学习级别
 */
@EActivity(R.layout.activity_choose_level)
public class ChooseLevelActivity extends BaseActivity {
    private static final Logger LOGGER = Logger.getLogger(ChooseLevelActivity.class);
    @ViewById(R.id.level_listview)
    ListView mListView;
    private WordLevelAdapter mLevelAdapter;
    private List<Level> mLevels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle(ResourceUtils.getResourcesString(this, R.string.title_select_level));
        mLevels = new ArrayList<>();
        // The adapter is built around this exact list object, so later refreshes must change its
        // contents in place (clear and addAll) instead of assigning a new list.
        mLevels = JSONArray.parseArray(PreferenceUtils.getStringValue(this, "levels", "[]"), Level.class);
        mLevelAdapter = new WordLevelAdapter(this, mLevels);

        // Offline, only the cached list is shown; the retry button runs the fetch later.
        if (NetWorkUtils.isConnect(this)) {
            getLevels();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择级别");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择级别");
        MobclickAgent.onPause(this);
    }

    /**
     * AndroidAnnotations calls this after the layout is set, which is after onCreate has built the
     * adapter.
     */
    @AfterViews
    protected void init() {
        mListView.setAdapter(mLevelAdapter);
        mListView.setDivider(null);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Click(R.id.retry_to_connect)
    protected void onNetworkCheck() {
        // The loading indicator is shown only when a request is actually sent, and the success
        // callback dismisses it.
        if (NetWorkUtils.isConnectWithTip(this, "网络未连接，请检查")) {
            LoadingUtils.show(this);
            getLevels();
        }
    }

    @ItemClick(R.id.level_listview)
    protected void onLevelSelected(int position) {
        // Part selection is the default target; the four levels in the switch go to brand
        // selection instead.
        Intent intent = new Intent(this, ChoosePartActivity_.class);
        WordLevel wordlevel = mLevels.get(position).getLevelIndex();
        switch (wordlevel) {
            case 大学四级:
            case 大学六级:
            case 考研:
            case 专四词网:
                intent = new Intent(this, ChooseBrandActivity_.class);
                break;
        }
        intent.putExtra("parts", JSONArray.toJSONString(mLevels.get(position).getWordPartList()));
        // The level travels as its ordinal, and ChoosePartActivity turns it back with
        // WordLevel.valueOf(int), so both sides depend on the enum order.
        intent.putExtra("wordLevel", wordlevel.ordinal());
        startActivityForResult(intent, ActivityUtils.REQUEST_CHOOSE_PART);
    }

    private void getLevels() {
        SparkClient.tryGetLevelsInformation(new HttpResponseHandler() {
            @Override
            public void success(Object response) {
                LoadingUtils.dismiss();
                // Clearing before addAll keeps the list from holding old and new entries together.
                mLevels.clear();
                mLevels.addAll(JSONArray.parseArray(response.toString(), Level.class));
                mLevelAdapter.notifyDataSetChanged();

                // The raw response text is cached so the next onCreate can show this list without
                // a network call.
                PreferenceUtils.modifyStringValueInPreferences(ChooseLevelActivity.this, "levels", response.toString());
            }
        }, this);
    }
}
