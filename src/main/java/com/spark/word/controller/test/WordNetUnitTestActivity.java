/*
 * Lists one numbered test per unit for a single word level and opens a practice screen with that
 * unit's questions when a row is tapped. The unit count comes from the word-net DAO once the views
 * are bound. A row position maps back to its unit number by adding one. The loaded choices travel
 * to the next screen as a JSON string, along with the row's label and a practice type.
 */
package com.spark.word.controller.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.seriestest.SeriesTestAdapter;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeType;
import com.spark.word.model.Choice;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_net_unit_test)
public class WordNetUnitTestActivity extends BaseActivity {
    @ViewById(R.id.series_test_list)
    ListView listView;

    private List<String> unitList;

    private List<Choice> choices;

    private SeriesTestAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
    }

    @AfterViews
    void init() {
        setTitle("丛书配套测试");
        // A result of zero or less leaves the list empty, so there is no row to tap.
        int maxUnit = getWordNetDao().findMaxUnitByLevelInPart0And1(WordLevel.考研词网.ordinal());
        unitList = new ArrayList<>();
        if (maxUnit > 0) {
            // Units are 1-based: with maxUnit 3 the rows read units 1, 2 and 3 at positions 0, 1
            // and 2.
            for (int i = 1; i <= maxUnit; i++) {
                unitList.add("第 " + i + " 单元试题");
            }
        }
        // 初始化适配器
        mAdapter = new SeriesTestAdapter(this, unitList);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 queries unit 1; the list index and the unit number stay offset by one
                // because unitList was filled starting from 1.
                choices = getPracticeDao().findByLevelAndUnitAndPartIn0And1(WordLevel.考研词网.ordinal(), position + 1);
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), WeekPracticeActivity_.class);
                intent.putExtra("choices", JSONArray.toJSONString(choices));
                intent.putExtra("title", unitList.get(position));
                intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICESERSERISE.ordinal());
                startActivity(intent);
            }
        });
    }
}
