/*
 * Lists the practice sets for the current plan and opens WeekPracticeActivity with the chosen
 * set's questions. onCreate reads the Plan extra and builds the titles: seven fixed weeks, or one
 * title per unit for a word-net plan. initList then attaches the adapter and a click handler,
 * which loads that row's Choice list from the practice DAO and passes it on as JSON.
 */
package com.spark.word.controller.testword.seriestest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 丛书配套测试Activity
 */
@EActivity(R.layout.activity_series_test)
public class SeriesTestActivity extends BaseActivity {

    @ViewById(R.id.series_test_list)
    ListView listView;

    private SeriesTestAdapter mAdapter;
    private Plan mPlan;
    private List<String> list;
    private List<Choice> choices;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        mPlan = (Plan) this.getIntent().getExtras().getSerializable("plan");
        if (mPlan != null) {
            if (mPlan.isWordNetPlan()) {
                initWordNetData();
            } else {
                initData();
            }
            // The title list and adapter are built here, before the @AfterViews method initList
            // sets mAdapter on the list view.
            mAdapter = new SeriesTestAdapter(this, list);
        }
    }

    @AfterViews
    void initList() {
        setTitle("丛书配套测试");
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Word-net sets are looked up by 1-based unit, so row 0 asks for unit 1, while
                // other plans pass the 0-based row as the week index.
                if (mPlan.isWordNetPlan()) {
                    choices = getPracticeDao().findByLevelAndUnitAndPartIn0And1(mPlan.getWordLevel().ordinal(), position + 1);
                } else {
                    choices = getPracticeDao().getSeriesChoices(mPlan.getWordLevel(), position);
                }
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), WeekPracticeActivity_.class);
                // The receiver parses this JSON back into Choice objects and decodes the type
                // ordinal with WeekPracticeType.valueOf(int); the series type makes that screen
                // finish after its last question.
                intent.putExtra("choices", JSONArray.toJSONString(choices));
                intent.putExtra("title", list.get(position));
                intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICESERSERISE.ordinal());
                startActivity(intent);
            }
        });
    }

    void initData() {
        list = new ArrayList<String>();
        list.add("第一周试题");
        list.add("第二周试题");
        list.add("第三周试题");
        list.add("第四周试题");
        list.add("第五周试题");
        list.add("第六周试题");
        list.add("第七周试题");
    }

    void initWordNetData() {
        list = new ArrayList<String>();
        // One title per unit from 1 to maxUnit for the plan's level and current part; a zero or
        // negative count leaves the list empty.
        int maxUnit = getWordNetDao().getMaxUnitByLevelAndPart(mPlan.getWordLevel().ordinal(), mPlan.getCurrentPart());
        if(maxUnit > 0){
            for(int i=1;i<=maxUnit;i++){
                list.add("第 " + i + " 单元试题");
            }
        }
    }

    public void onBackClicked(View view) {
        this.finish();
    }
}
