/*
 * Lets the user pick parts (modules) of the chosen level, then makes sure the level's vocabulary
 * is present before plan setup. onCreate decodes the level ordinal and the parts JSON from the
 * intent and asks the plan DAO which parts already exist for that level; both go to the adapter.
 * Item clicks keep selectedParts (list positions) and mTotalWordCount in step, and the next-step
 * button is enabled only while at least one part is selected. The next step goes through
 * DownLoadVocabularyUtil with two handlers and ends in goToMakePlan, which hands level, parts and
 * word count to MakePlanActivity and closes this screen.
 */
package com.spark.word.controller.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.dao.WordPartAdapter;
import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.Part;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.DownLoadVocabularyUtil;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.view.DownloadVocabularyView;
import com.spark.word.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 选择计划的模块
 */
@EActivity(R.layout.activity_choose_part)
public class ChoosePartActivity extends BaseActivity {
    /**
     * Refers to this activity inside the anonymous handlers and views, where "this" would mean the
     * handler object.
     */
    public ChoosePartActivity instance;
    @ViewById(R.id.word_part_list_view)
    ListViewForScrollView mListView;
    @ViewById(R.id.word_part_scrollview)
    ScrollView mScrollView;
    @ViewById(R.id.next_step_button)
    Button mNextStepButton;
    @ViewById(R.id.level_icon_iv)
    ImageView levelIconView;
    private WordPartAdapter mPartAdapter;
    private List<Part> mParts;
    private WordLevel mWordLevel;
    private ArrayList<Integer> selectedParts;
    private int mTotalWordCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("选择模块");

        instance = this;
        selectedParts = new ArrayList<>();
        mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
        mParts = JSONArray.parseArray(getIntent().getExtras().getString("parts"), Part.class);
        // Part indexes the plan DAO reports as already existing for this level, handed to the
        // adapter.
        List<Integer> alreadyExistsParts = BaseService.planDao().getAlreadyExistsPart(mWordLevel);
        mPartAdapter = new WordPartAdapter(this, alreadyExistsParts, mParts);
    }

    @AfterViews
    protected void init() {
        mScrollView.smoothScrollTo(0, 0);
        levelIconView.setImageResource(getImageResource(mWordLevel));
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mPartAdapter);
        // Starts disabled because nothing is selected yet; onSelectedPart enables it.
        mNextStepButton.setEnabled(false);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @ItemClick(R.id.word_part_list_view)
    protected void onSelectedPart(int position) {
        // Tapping a selected part deselects it and subtracts its word count; tapping an unselected
        // one adds it.
        if (selectedParts.contains(position)) {
            // Removal must go by Integer value, not index: with selectedParts [2, 0], tapping
            // position 0 and calling remove(0) would drop the 2 instead.
            selectedParts.remove(Integer.valueOf(position));
            mTotalWordCount -= mParts.get(position).getWordCount();
        } else {
            // For single-part levels the old selection and its count are dropped first, so
            // choosing a 500-word part and then a 300-word part leaves a total of 300, not 800.
            if (isCanOnlySelectOnePart()) {
                selectedParts.clear();
                mTotalWordCount = 0;
            }
            selectedParts.add(position);
            mTotalWordCount += mParts.get(position).getWordCount();
        }
        // The adapter gets the same list object and is redrawn to show the new selection.
        mPartAdapter.setSelectedParts(selectedParts);
        mPartAdapter.notifyDataSetChanged();
        mNextStepButton.setEnabled(!selectedParts.isEmpty());
    }

    /**
     * 根据计划选择的级别显示对应的图标
     */
    private int getImageResource(WordLevel wordLevel) {
        // Any level not listed in the switch keeps this default icon.
        int iconResourceId = R.drawable.cet4;
        switch (wordLevel) {
            case 六级词网:
            case 大学六级:
            case 六级词网2017:
            case 六级乱序:
            case 六级图解:
            case 六级巧记:
            case 六级便携版:
                iconResourceId = R.drawable.cet6;
                break;
            case 初中:
                iconResourceId = R.drawable.junior;
                break;
            case 高中:
                iconResourceId = R.drawable.senior;
                break;
            case 考研:
            case 考研词网:
                iconResourceId = R.drawable.postgraduate;
                break;
            case 专四词网:
                iconResourceId = R.drawable.tem4;
                break;
        }
        return iconResourceId;
    }

    public void onNextStepClicked(View v) {
        // The first handler downloads whatever vocabulary URL it receives and continues to plan
        // setup once the download is done; on failure it stays on this screen.
        DownLoadVocabularyUtil.downLoadVocabulary(instance, mWordLevel, new HttpResponseHandler() {
            @Override
            public void success(Object vocabularyUrl) {
                new DownloadVocabularyView(instance, vocabularyUrl.toString(), mWordLevel) {
                    @Override
                    public void afterDownload() {
                        goToMakePlan(mWordLevel, selectedParts);
                    }
                };
            }

            @Override
            public void failure(Object error) {
            }
        }, new HttpResponseHandler() {
            // The second handler downloads only when the server copy is newer than the stored
            // version; otherwise, and on failure, it goes straight to plan setup.
            @Override
            public void success(Object vocabularyUrl) {
                // The version is read from the URL's last path segment: "/cet6-123456.xhip"
                // becomes "123456" after the last "-" with ".xhip" removed, and a non-numeric
                // result makes Long.parseLong throw NumberFormatException.
                String time = vocabularyUrl.toString().substring(vocabularyUrl.toString().lastIndexOf("/"));
                String newTime = time.substring(time.lastIndexOf("-") + 1).replace(".xhip", "");
                long newTimeStamp = Long.parseLong(newTime);
                if (newTimeStamp > PreferenceUtils.getVocabularyVersion(instance, mWordLevel)) {
                    new DownloadVocabularyView(instance, vocabularyUrl.toString(), mWordLevel) {
                        @Override
                        public void afterDownload() {
                            goToMakePlan(mWordLevel, selectedParts);
                        }
                    };
                } else {
                    goToMakePlan(mWordLevel, selectedParts);
                }
            }

            @Override
            public void failure(Object error) {
                goToMakePlan(mWordLevel, selectedParts);
            }
        });
        // When no download is needed and there is no connection, plan setup starts straight away
        // with the local vocabulary.
        if (!PlanManager.isNeedToDownVocabulary(this, mWordLevel) && !NetWorkUtils.isConnect(this)) {
            goToMakePlan(mWordLevel, selectedParts);
        }
    }

    /**
     * Passes the level ordinal, the selected positions in the order they were tapped, and the
     * running word total, then finishes this activity so back skips it.
     */
    public void goToMakePlan(WordLevel wordLevel, ArrayList<Integer> wordParts) {
        Intent itnDate = new Intent(ChoosePartActivity.this, MakePlanActivity_.class);
        itnDate.putExtra("wordLevel", wordLevel.ordinal());
        itnDate.putIntegerArrayListExtra("selectedParts", wordParts);
        itnDate.putExtra("totalWordCount", mTotalWordCount);
        startActivityForResult(itnDate, ActivityUtils.REQUEST_MAKE_PLAN);
        finish();
    }

    /**
     * Levels where tapping a part replaces the current selection instead of adding to it.
     */
    private boolean isCanOnlySelectOnePart() {
        return mWordLevel.equals(WordLevel.初中)
                || mWordLevel.equals(WordLevel.四级词网)
                || mWordLevel.equals(WordLevel.六级词网)
                || mWordLevel.equals(WordLevel.考研词网)
                || mWordLevel.equals(WordLevel.四级词网2017)
                || mWordLevel.equals(WordLevel.六级词网2017)
                || mWordLevel.equals(WordLevel.专四词网)
                || mWordLevel.equals(WordLevel.六级巧记)
                || mWordLevel.equals(WordLevel.四级巧记);
    }
}
