/*
 * Hosts the main screen: a content area showing one of three fragments chosen by tab index, a row
 * of three tab labels and an options menu that opens other screens. The tab index lives in a
 * static field, so it carries over to the next instance, and initTab reopens that tab once views
 * are injected. The newest instance is also held statically for getInstance. The title bar's right
 * menu button is passed to a delegate given through setMenuDelegate.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.controller.more.WordNoteLevlesActivity_;
import com.spark.word.controller.more.WrongTopicActivity_;
import com.spark.word.controller.plan.ChangePlanActivity_;
import com.spark.word.controller.testword.TestWordFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * 主页面: the tabs 背词 (0), 查单词 (1) and 测词 (2), and in its options menu the screens of the
 * user, the ranking, plans, word notes, wrong words, settings and the user guide.
 */
@EActivity(R.layout.activity_spark)
@OptionsMenu(R.menu.menu_spark)
public class SparkActivity extends BaseActivity {

    /**
     * Tab label ids in tab-index order; position i here matches case i in
     * changeFragmentByIndexOfTab.
     */
    private static final int[] TAB_IDS = {R.id.tab_recite, R.id.tab_query, R.id.tab_test};

    /**
     * Set in onCreate to the newest instance; null until the first one is created.
     */
    private static SparkActivity instance;

    /**
     * Static, so a tab set before a new main screen starts (MakePlanActivity) is the one it shows.
     */
    private static int sIndexOfTab = 0;

    private MenuDelegate mMenuDelegate;

    public static SparkActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        // The main screen shows no back button in its title bar.
        mBackView.setVisibility(View.GONE);
    }

    @AfterViews
    void initTab() {
        changeFragmentByIndexOfTab(sIndexOfTab);
    }

    /**
     * Only stores the index; the shown fragment changes the next time initTab or
     * changeFragmentByIndexOfTab runs.
     */
    public void setIndexOfTab(int indexOfTab) {
        sIndexOfTab = indexOfTab;
    }

    public void changeFragmentByIndexOfTab(int indexOfTab) {
        // Any index other than 1 or 2 shows the recite fragment, but the raw value is stored; for
        // 5, recite shows and the loop below greys all three labels.
        sIndexOfTab = indexOfTab;
        Fragment fragment;
        switch (indexOfTab) {
            case 1:
                fragment = QueryWordsFragment_.builder().build();
                break;
            case 2:
                fragment = TestWordFragment_.builder().build();
                break;
            default:
                fragment = ReciteWordFragment_.builder().build();
                break;
        }
        // Replaces whatever sits in spark_content, so each call builds a fresh fragment, even for
        // the tab already shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.spark_content, fragment).commit();

        // Highlights only the label whose index matches and greys the others.
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = (TextView) findViewById(TAB_IDS[i]);
            tab.setTextColor(getResources().getColor(i == indexOfTab ? R.color.title_blue : R.color.part_cursor_normal));
        }
    }

    @Click({R.id.tab_recite, R.id.tab_query, R.id.tab_test})
    void onTabClicked(View v) {
        // Maps the clicked view id back to its tab index.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                changeFragmentByIndexOfTab(i);
            }
        }
    }

    public void setMenuDelegate(MenuDelegate menuDelegate) {
        mMenuDelegate = menuDelegate;
    }

    @Override
    public void onMenuClicked(View view) {
        // setMenuDelegate must have been called first; mMenuDelegate starts null.
        mMenuDelegate.onRightMenuClicked();
    }

    /**
     * Each options item opens its screen on top of this one without finishing it.
     */
    @OptionsItem(R.id.menu_personal)
    void openPersonalDetails() {
        startActivity(new Intent(this, PersonalDetailsActivity_.class));
    }

    @OptionsItem(R.id.menu_ranking)
    void openRankingList() {
        startActivity(new Intent(this, RankingListActivity_.class));
    }

    @OptionsItem(R.id.menu_change_plan)
    void openChangePlan() {
        startActivity(new Intent(this, ChangePlanActivity_.class));
    }

    @OptionsItem(R.id.menu_word_note)
    void openWordNote() {
        startActivity(new Intent(this, WordNoteLevlesActivity_.class));
    }

    @OptionsItem(R.id.menu_wrong_topic)
    void openWrongTopic() {
        startActivity(new Intent(this, WrongTopicActivity_.class));
    }

    @OptionsItem(R.id.menu_setting)
    void openSetting() {
        startActivity(new Intent(this, SettingActivity_.class));
    }

    @OptionsItem(R.id.menu_user_guide)
    void openUserGuide() {
        startActivity(new Intent(this, UserGuideActivity_.class));
    }
}
