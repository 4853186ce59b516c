package com.spark.word.controller;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PlanDao;
import com.spark.word.dao.PracticeDao;
import com.spark.word.dao.WordDao;
import com.spark.word.dao.WordNetDao;
import com.spark.word.service.ImageLoaderService;
import com.spark.word.utils.MediaManager;

/**
 * Activity基类: the custom title bar (back icon, title, right menu) and the shared services.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Clicks on the left and right items of the title bar.
     */
    public interface MenuDelegate {
        void onLeftMenuClicked();

        void onRightMenuClicked();
    }

    protected ImageView mBackView;
    protected TextView mTitleView;
    protected TextView mRightTitleView;

    /**
     * Shows the given layout as the action bar's custom view. It needs no content view, so it may
     * run in onCreate before the annotation framework sets the layout. The back item calls
     * onBackClicked and the right item onMenuClicked.
     */
    public void initActionBar(int layoutId, int titleId, int backId, int menuId) {
        // Needs a theme with an action bar, since getActionBar returns null otherwise.
        ActionBar actionBar = getActionBar();
        // Inflated without a parent, so the layout params come from setCustomView below.
        View titleBar = getLayoutInflater().inflate(layoutId, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // All three ids must exist in the inflated layout, or the calls below fail on a null view.
        mTitleView = (TextView) titleBar.findViewById(titleId);
        mBackView = (ImageView) titleBar.findViewById(backId);
        mRightTitleView = (TextView) titleBar.findViewById(menuId);

        // Copies the title the activity already has, so a title set before this call is not lost.
        mTitleView.setText(getTitle());
        setBackIcon(R.drawable.icon_title_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClicked(v);
            }
        });
    }

    /**
     * Both setTitle(String) and setTitle(int) end here, so the title bar follows either.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null until initActionBar has run, so a title set earlier reaches only the activity.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setBackIcon(int drawableRes) {
        // initActionBar must have run first, since mBackView is only set there.
        mBackView.setImageResource(drawableRes);
    }

    /**
     * Shows the right item of the title bar as an icon.
     */
    public void setRightMenuIcon(int drawableRes) {
        // The text is cleared so that only the left drawable shows.
        mRightTitleView.setText("");
        mRightTitleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        mRightTitleView.setVisibility(View.VISIBLE);
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Does nothing by default; a screen overrides it to handle the right item.
     */
    public void onMenuClicked(View view) {
    }

    public ImageLoaderService getImageLoaderService() {
        return SparkApplication.getInstance().getImageLoaderService();
    }

    public MediaManager getMediaManager() {
        // Passes this activity, but the shared player keeps only the application context.
        return SparkApplication.getInstance().getMediaManager(this);
    }

    public PlanDao getPlanDao() {
        return SparkApplication.getInstance().getPlanDao(this);
    }

    public WordDao getWordDao() {
        return SparkApplication.getInstance().getWordDao(this);
    }

    public WordNetDao getWordNetDao() {
        return SparkApplication.getInstance().getWordNetDao(this);
    }

    public PracticeDao getPracticeDao() {
        return SparkApplication.getInstance().getPracticeDao(this);
    }
}
