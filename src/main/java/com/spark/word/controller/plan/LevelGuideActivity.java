/*
 * Shows the plan-making help page from its layout; the back button closes it.
 */
package com.spark.word.controller.plan;

import android.os.Bundle;
import android.view.View;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 选择计划栏目 - 制定计划的帮助文档
 */
@EActivity(R.layout.activity_level_guide)
public class LevelGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onBackClicked(View v) {
        finish();
    }
}
