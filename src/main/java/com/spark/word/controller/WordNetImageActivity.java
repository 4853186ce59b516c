/*
 * Shows a plan's word-net images two to a row. The plan comes as JSON in the "currentPlan" extra.
 * The images are those word nets for the plan's level, part 0 and current unit that have a
 * non-blank image field. Each row is a map keyed "ONE" and, when there is a partner, "TWO"; with
 * an odd count the last image sits alone in the final row. Page views and time on screen are
 * reported to Umeng analytics under the same label used as the title.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.dao.WordNetImageAdapter;
import com.spark.word.model.Plan;
import com.spark.word.model.WordNet;
import com.spark.word.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_net_image)
public class WordNetImageActivity extends BaseActivity {

    public WordNetImageActivity instance;

    @ViewById(R.id.image_word_net_list)
    ListView wordNetImageList;

    /**
     * Built in onCreate from the paired rows and attached to the ListView in init.
     */
    private WordNetImageAdapter wordNetImageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
                R.id.title_menu);
        setTitle("星火词网");


        // 每两张图片放入一个Map，作为列表的一行填充到adapter，方便显示
        Plan currentPlan = JSON.parseObject(
                getIntent().getExtras().getString("currentPlan"),
                Plan.class);
        List<WordNet> wordNetList = getWordNetByPlan(currentPlan);
        List<Map<String, WordNet>> twoColumnWordNetImageList = new ArrayList<Map<String, WordNet>>();
        // Rows are built on odd indexes from items i-1 and i. For 5 items: i=1 gives (0,1), i=3
        // gives (2,3), and i=4 is last with an odd total, giving a single row (4). With 4 items
        // the last index is odd, so it forms (2,3) through the else branch. An empty list yields
        // no rows.
        for (int i = 0; i < wordNetList.size(); i++) {
            if (i == wordNetList.size() - 1 && (wordNetList.size() + 1) % 2 == 0) {
                Map<String, WordNet> mapOne = new HashMap<String, WordNet>();
                mapOne.put("ONE", wordNetList.get(wordNetList.size() - 1));
                twoColumnWordNetImageList.add(mapOne);
            } else {
                if (i % 2 == 0) {
                    continue;
                }
                Map<String, WordNet> mapTwo = new HashMap<String, WordNet>();
                mapTwo.put("ONE", wordNetList.get(i - 1));
                mapTwo.put("TWO", wordNetList.get(i));
                twoColumnWordNetImageList.add(mapTwo);
            }
        }

        wordNetImageAdapter = new WordNetImageAdapter(instance, twoColumnWordNetImageList);
    }

    @AfterViews
    protected void init() {
        // Runs after the views are bound, so the adapter from onCreate is ready here.
        wordNetImageList.setAdapter(wordNetImageAdapter);
        // 去除ListView各行之间的分割线
        wordNetImageList.setDivider(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must use the same label so Umeng pairs the start and end of
        // each visit.
        MobclickAgent.onPageStart("星火词网"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume; without these calls, the page duration and session time would not be
        // closed.
        MobclickAgent.onPageEnd("星火词网");
        MobclickAgent.onPause(this);

    }

    public void onBackClicked(View view) {
        finish();
    }


    /**
     * 得到当前学习的单元、年级的所有有图片的星火词网
     */
    private List<WordNet> getWordNetByPlan(Plan mPlan) {
        // The unit is the plan's zero-based currentDayIndex plus one, so day index 0 asks for unit
        // 1; the level is passed as its enum ordinal.
        List<WordNet> wordNetList = getWordNetDao().getWordNetListByLevelAndPartAndUnit(
                mPlan.getWordLevel().ordinal(), 0,
                mPlan.getCurrentDayIndex() + 1);
        List<WordNet> wordNetImageList = new ArrayList<WordNet>();
        for (WordNet wordNet : wordNetList) {
            // Word nets with a blank image field are dropped, so only entries with a picture reach
            // the grid.
            if (!StringUtils.isBlank(wordNet.getWordNetImage())) {
                wordNetImageList.add(wordNet);
            }
        }
        return wordNetImageList;
    }

    /**
     * 获取星火词网List，从Start到End之间，左闭右开（最后一个不包括在内）。
     */
    private List<WordNet> getWordNetList(List<WordNet> wordNetList,
                                         int start, int end) {
        List<WordNet> wordNetForcurrentImageList = new ArrayList<WordNet>();
        if (end > wordNetList.size()) {
            end = wordNetList.size();
        }
        for (int i = start; i < end; i++) {
            wordNetForcurrentImageList.add(wordNetList.get(i));
        }
        return wordNetForcurrentImageList;
    }


}
