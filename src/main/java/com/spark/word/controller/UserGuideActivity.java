/*
 * Full-screen help page that loads a bundled HTML asset into a WebView under the shared title bar;
 * the back button only finishes the activity.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.spark.word.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_guide)
public class UserGuideActivity extends BaseActivity {
    @ViewById(R.id.user_guide_activity)
    WebView webView;

    @AfterViews
    public void initweb() {
        // The bundled page is loaded with scripts enabled, so any JavaScript in the asset runs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/userGuide.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("用户指南");
    }

    public void onBackClicked(View view) {
        finish();
    }

}
