/*
 * Gives fragments access to the host's title bar and shared services by casting getActivity to
 * BaseActivity and forwarding each call. Every method therefore needs the fragment attached to a
 * BaseActivity host.
 */
package com.spark.word.controller;

import android.support.v4.app.Fragment;
import android.view.View;

import com.spark.word.dao.PlanDao;
import com.spark.word.dao.WordDao;
import com.spark.word.utils.MediaManager;

/**
 * Fragment基类: works on the title bar and the services of its host, which is a BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void setTitle(String title) {
        getBaseActivity().setTitle(title);
    }

    public void hideMenu() {
        // Hides the right title item through the host's protected field, so the host must already
        // have called initActionBar.
        getBaseActivity().mRightTitleView.setVisibility(View.GONE);
    }

    public void setMenuIcon(int drawableRes) {
        getBaseActivity().setRightMenuIcon(drawableRes);
    }

    public void setBackIcon(int drawableRes) {
        getBaseActivity().setBackIcon(drawableRes);
    }

    public MediaManager getMediaManager() {
        return getBaseActivity().getMediaManager();
    }

    public PlanDao getPlanDao() {
        return getBaseActivity().getPlanDao();
    }

    public WordDao getWordDao() {
        return getBaseActivity().getWordDao();
    }
}
