/*
 * Hides the action bar and pages through the guide_pages strings, one centred TextView per page.
 * The start button then picks the next screen by whether a ticket is stored.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 引导页: shown by the splash screen on first run; afterwards it goes on as the splash would have.
 */
@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {
    @ViewById(R.id.guide_pager)
    ViewPager mViewPager;

    @StringArrayRes(R.array.guide_pages)
    String[] mPages;

    @AfterViews
    void initPages() {
        getActionBar().hide();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the string array, so adding an entry adds a page without
                // any code change.
                return mPages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the TextView itself, so comparing identity matches a page to
                // its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(mPages[position]);
                // Pages are added when the pager asks for them and removed in destroyItem, so only
                // the pages the pager keeps near the current one exist at any time.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Without a ticket the user signs in first; with one the main screen opens.
     */
    @Click(R.id.guide_start)
    void start() {
        String token = PreferenceUtils.getStringValue(this, "ticket", null);
        Intent intent = new Intent(this, token == null ? LoginActivity_.class : SparkActivity_.class);
        startActivity(intent);
        // finish takes the guide off the back stack, so pressing back on the next screen does not
        // return here.
        finish();
    }
}
