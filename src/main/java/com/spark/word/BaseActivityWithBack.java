package com.spark.word;

import android.view.View;

import com.spark.word.controller.BaseActivity;

/**
 * A title-bar screen whose back item simply closes it.
 */
public class BaseActivityWithBack extends BaseActivity {

    /**
     * Tapping the back item only closes this screen.
     */
    @Override
    public void onBackClicked(View view) {
        finish();
    }
}
