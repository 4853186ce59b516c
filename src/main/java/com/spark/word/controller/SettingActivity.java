/*
 * Shows the settings list: the adapter builds the rows and handles their taps, while the activity
 * only sets up the title bar and passes each clicked position on.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.dao.SettingAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 设置: reminders, answer sounds, cache and version, all rows of SettingAdapter.
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewById(R.id.setting_list)
    ListView settingList;

    private SettingAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("设置");
    }

    @AfterViews
    void init() {
        // Runs after view injection, so settingList is non-null here; the adapter is kept in a
        // field for the click handler.
        settingAdapter = new SettingAdapter(this);
        settingList.setAdapter(settingAdapter);
    }

    @ItemClick(R.id.setting_list)
    void onSettingClicked(int position) {
        // The adapter alone decides what the row at each position does.
        settingAdapter.onItemClicked(position);
    }
}
