/*
 * Drives the study-plan home screen. Each resume loads every stored plan and the current plan,
 * then fills the progress counters, a week-by-week calendar pager, an exam countdown and a
 * plan-switcher popup. Starting recitation searches the plan's days for the first one that may
 * start and hands that day to the schedule services. The fields mPlan, mPlans, planDict and
 * weekCount are shared by these steps, so the plan must be loaded before anything binds or builds
 * adapters. The "dayIndex" preference written when a day starts is read back to position the
 * calendar and choose the counter layout.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.R;
import com.spark.word.controller.libzxing.CaptureActivity;
import com.spark.word.controller.plan.ChooseLevelActivity_;
import com.spark.word.controller.wordlist.WordNetPlanFragment;
import com.spark.word.controller.wordlist.WordNetPlanFragment_;
import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.service.GuideImageService;
import com.spark.word.service.PlanService;
import com.spark.word.service.UpdateManage;
import com.spark.word.service.WordNetService;
import com.spark.word.service.WordService;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.CustomUtils;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.DownLoadVocabularyUtil;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.DownloadVocabularyView;
import com.spark.word.view.RoundProgressBar;
import com.spark.word.view.VideoAndRadioBtnView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_recite_word)
public class ReciteWordFragment extends BaseFragment {
    @ViewById(R.id.recite_no_plan)
    RelativeLayout noPlanView;

    @ViewById(R.id.recite_main_view)
    LinearLayout reciteMainView;

    @ViewById(R.id.plan_scroll_view)
    ScrollView mScrollView;
    @ViewById(R.id.plan_total_words_count)
    TextView totalCountView;
    @ViewById(R.id.plan_finished_words_count)
    TextView finishedCountView;
    @ViewById(R.id.plan_progress)
    RoundProgressBar mProgressBar;

    @ViewById(R.id.plan_left_days)
    TextView leftDaysView;
    @ViewById(R.id.plan_end_date_month)
    TextView endDateMonthView;
    @ViewById(R.id.plan_end_date_day)
    TextView endDateDayView;
    @ViewById(R.id.plan_calendar)
    ViewPager mViewPager;
    @ViewById(R.id.all_net)
    TextView allNetText;
    @ViewById(R.id.net)
    TextView netText;
    @ViewById(R.id.plan_today_words_count)
    TextView todayCountView;
    @ViewById(R.id.plan_daily_words_count)
    TextView dailyCountView;
    @ViewById(R.id.plan_today_progress_seek_bar)
    ProgressBar mSeekBar;
    @ViewById(R.id.exam_day)
    TextView examDay;
    @ViewById(R.id.exam_tip)
    TextView examTip;
    @ViewById(R.id.exam_time)
    LinearLayout examTime;

    /**
     * Rebuilt on every resume by initPopWindow, so its items always match the plans loaded at that
     * resume.
     */
    private PopupWindow popupWindow;
    private Plan mPlan;
    /**
     * Maps each plan name to its position in mPlans, with the add-plan entry mapped to -1; if two
     * plans share a name, the later index wins.
     */
    private Map<String, Integer> planDict;
    private List<Plan> mPlans;
    /**
     * Number of calendar pages, read live by both pager adapters; it is 0 when there is no plan,
     * so the pager is empty.
     */
    int weekCount;
    private VideoAndRadioBtnView videoAndRadioBtnView;

    private ImageView img;
    private WindowManager windowManager;

    /**
     * Read from the "first" preference in init only when a plan exists, and consulted by onStop to
     * clear that preference.
     */
    boolean isFirst;

    /**
     * Shared counter for whichever guide sequence is showing; initPrompt resets it before each
     * guide.
     */
    int guideImageIndex = 0;
    @Override
    public void onResume() {
        super.onResume();
        hideMenu();
        setMenuIcon(R.drawable.scan);
        initPlan();
        syncPlan();
        init();
        initPopWindow();
        initViewPager();
        initExamTime();
        videoAndRadioBtnView.refresh(mPlan);
    }

    @Override
    public void onPause() {
        super.onPause();
        popupWindow.dismiss();
        // The guide overlay is removed while it is still attached, focused or not, so a guide that
        // was already removed is not removed again; the next resume shows it anew.
        if(img != null && img.getParent() != null) {
            windowManager.removeView(img);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once a guide has been decided on, the "first" flag is cleared here so the guide is not
        // shown on later runs; apply writes asynchronously.
        SharedPreferences settings = getActivity().getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if(isFirst) {
            editor.putBoolean("first", false);
        }
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtils.REQUEST_CHOOSE_LEVEL) {
            mScrollView.smoothScrollTo(0, 0);
            init();
        }

        // This branch checks only the result code, not the request code, so it runs for any
        // returning activity with that code. The intent must carry a "result" extra, which is
        // opened as a URI through a chooser.
        if (resultCode == 7001) {
            Bundle bundle = data.getExtras();
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(bundle.getString("result")));
            it = Intent.createChooser(it, null);
            startActivity(it);
        }
    }

    private void initPlan() {
        // Both come from storage on each call, so plans created or changed elsewhere appear after
        // a resume.
        mPlans = BaseService.planDao().getAllPlan();
        mPlan = PlanService.getInstance().getCurrentPlan();
    }

    protected void initExamTime(){
        // With no plan nothing is touched, and the exam block keeps whatever state it had.
        if (mPlan != null) {
            final WordLevel wordLevel = mPlan.getWordLevel();
            // First shows the countdown from the cached exam dates at once, then refreshes the
            // cache from the server and recomputes on success.
            setExamCountDownString(wordLevel);
            SparkClient.tryGetExamTime(new HttpResponseHandler() {
                @Override
                public void success(Object data) {
                    // The raw response text is cached as is under "examTimeList";
                    // setExamCountDownString parses it later.
                    PreferenceUtils.modifyStringValueInPreferences(getActivity(), "examTimeList", data.toString());
                    setExamCountDownString(wordLevel);
                }
            }, getActivity());
        }
    }

    protected void setExamCountDownString(WordLevel wordLevel) {
        // The cached exam dates are parsed on every call; when nothing usable is stored, the parse
        // yields null and the block is hidden.
        JSONObject json = JSON.parseObject(PreferenceUtils.getStringValue(getActivity(), "examTimeList", ""));
        String result = "";
        if (json == null) {
            examTime.setVisibility(View.GONE);
        } else {
            examTime.setVisibility(View.VISIBLE);
            // Truncating to the start of the day keeps the count from shifting with the time of
            // day.
            DateTime now = DateTime.now().withTimeAtStartOfDay();
            DateTime examDate;
            // The listed levels share one exam date key, the two postgraduate levels use another,
            // and the one remaining level uses a third; any other level hides the block and
            // returns before the texts are set.
            switch (wordLevel) {
                case 大学六级:
                case 四级词网:
                case 大学四级:
                case 六级词网:
                case 四级乱序:
                case 六级乱序:
                case 四级词网2017:
                case 六级词网2017:
                case 四级图解:
                case 六级图解:
                case 四级便携版:
                case 六级便携版:
                case 四级巧记:
                case 六级巧记:
                    examDate = new DateTime(json.get("四六级"));
                    // The year shown in the tip comes from the stored exam date, not from today.
                    result = "距离" + examDate.getYear() + "年四六级考试还有";
                    break;
                case 考研词网:
                case 考研:
                    examDate = new DateTime(json.get("考研"));
                    result = "距离" + examDate.getYear() + "年考研还有";
                    break;
                case 专四词网:
                    examDate = new DateTime(json.get("专四"));
                    result = "距离" + examDate.getYear() + "年专四考试还有";
                    break;
                default:
                    examTime.setVisibility(View.GONE);
                    return;
            }
           examTip.setText(result);
           examDay.setText(String.valueOf(DateUtils.getDaysBetweenTwoDate(now, examDate)));
        }

    }

    protected void init() {
        // With no plan only the empty state is shown, and weekCount is reset so the pager built
        // next has no pages.
        if (mPlan == null) {
            noPlanView.setVisibility(View.VISIBLE);
            setTitle("背词");
            weekCount = 0;
        } else {
            isFirst = getActivity().getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE).getBoolean("first",true);
            // The guide overlay is shown only while the stored "first" flag is still true.
            if(isFirst)
                initPrompt();
            noPlanView.setVisibility(View.GONE);
            bindViewData();
            setTitle(mPlan != null?mPlan.getName() + ">":"");
        }
        // The title view belongs to the activity and is shared with other fragments, so the click
        // only toggles this popup while this fragment is visible. The listener is reattached on
        // every init.
        getActivity().findViewById(R.id.title).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (isVisible()) {
                    showPop(v);
                }
            }
        });
    }

    private void initPopWindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View planPopView = inflater.inflate(R.layout.plan_pop_window,
                null);

        LinearLayout ll_view = (LinearLayout)planPopView.findViewById(R.id.ll_whole);

        popupWindow = new PopupWindow(planPopView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Items follow the order of mPlans, so each name's value is the index that changePlan
        // later uses; the add-plan entry is appended last.
        planDict = new HashMap<>();
        for (int i = 0; i < mPlans.size(); i++) {
            planDict.put(mPlans.get(i).getName(), i);
            addPlanItemView(inflater, mPlans.get(i).getName(), ll_view);
        }
        addPlanItemView(inflater, "添加新计划", ll_view);
        planDict.put("添加新计划", -1);

    }

    private void addPlanItemView(LayoutInflater inflater, String text, ViewGroup parent) {
        View planItem = inflater.inflate(R.layout.plan_pop_item, null);
        TextView planNameView = (TextView)planItem.findViewById(R.id.plan_name);
        planNameView.setText(text);
        planNameView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                onPlanItemClick(v);
            }
        }

        );
        parent.addView(planItem);
    }

    public void onPlanItemClick(View v) {
        // The plan is looked up by its displayed text through planDict rather than by position, so
        // the item text must match a plan name exactly.
        TextView tv = (TextView) v;
        String pName = tv.getText().toString();
        popupWindow.dismiss();
        if (pName.equals("添加新计划")) {
            jumpToCreatePlan();
        } else {
            changePlan(planDict.get(pName));
        }
    }

    void initPrompt(){
        // Builds the overlay image that GuideImageService places in the window; onPause and the
        // guide listeners remove it again.
        windowManager=getActivity().getWindowManager();
        img=new ImageView(getActivity());
        // Each guide shown starts again from its first image.
        guideImageIndex = 0;
        // The six levels listed use the four-image word-net guide, and every other level uses the
        // three-image guide.
        if(mPlan.getWordLevel().equals(WordLevel.六级词网) || mPlan.getWordLevel().equals(WordLevel.四级词网)
                || mPlan.getWordLevel().equals(WordLevel.六级词网2017) || mPlan.getWordLevel().equals(WordLevel.四级词网2017)
                || mPlan.getWordLevel().equals(WordLevel.六级巧记) || mPlan.getWordLevel().equals(WordLevel.四级巧记)) {
            new GuideImageService(img, windowManager, R.drawable.guide_review_word_net1, new WordNetGuideImageListener());
        }
        else {
            new GuideImageService(img, windowManager, R.drawable.guide_review_word1, new WordGuideImageListener());
        }
    }

    protected void syncPlan() {
        // Syncing with the server runs only when a plan id has been stored in preferences.
        String planId = PreferenceUtils.getStringValue(getActivity(), "planID", "");
        if (!StringUtils.isBlank(planId)) {
            PlanManager.syncPlan(getActivity());
        }
    }

    @Click(R.id.start_recite_btn)
    protected void startRecite() {
        // Word-net plans are scheduled by WordNetService; all other plans go through the day
        // search in goOnRecite. mPlan must not be null here.
        if (mPlan.isWordNetPlan()) {
            WordNetService.getInstance().goOnWordNetScheduleAtReciteFragment(mPlan);
        } else {
            goOnRecite();
        }
    }

    private void goOnRecite() {
        // Searches forward from the current day to the last day, then backward to day 0; the first
        // day that judgeDayIndex starts wins. For example, if the current day 3 is done and day 4
        // is not, day 4 starts. If no day qualifies, the plan is reported as finished.
        for (int i = mPlan.getCurrentDayIndex(); i < mPlan.getTotalDays(); i++) {
            if (judgeDayIndex(i)) {
                return;
            }
        }
        for (int i = mPlan.getCurrentDayIndex(); i >= 0; i--) {
            if (judgeDayIndex(i)) {
                return;
            }
        }
        PromptUtils.show(getActivity(), "您的计划已全部完成");
    }

    private boolean judgeDayIndex(int dayIndex) {
        if (!getPlanDao().isScheduleDone(mPlan, dayIndex)) {
            // Unfinished days at positions 5 or 6 of each week, or within the last two days (index
            // greater than total minus 3), are review days. They start only once
            // weeklyScheduleDone reports true. With 30 total days, days 28 and 29 qualify, and so
            // does day 12 because 12 % 7 is 5.
            if (dayIndex%7 == 5 || dayIndex%7 == 6 || dayIndex > (mPlan.getTotalDays()-3)) {
                if (getPlanDao().weeklyScheduleDone(mPlan, dayIndex)) { //周复习完毕
                    goOnSchedule(dayIndex);
                    return true;
                }
            } else {
                goOnSchedule(dayIndex);
                return true;
            }
        }
        // Returns true only when a schedule was actually started, which stops both search loops.
        return false;
    }

    private void goOnSchedule(int dayIndex) {
        getMediaManager().playSystemAudio("start_recite");
        // The chosen day is stored both in preferences, where bindViewData and initViewPager read
        // it, and on the plan record, before the word schedule opens.
        PreferenceUtils.modifyIntValueInPreferences(getActivity(), "dayIndex", dayIndex);
        this.getPlanDao().updatePlanWithId(mPlan.getPlanId(), dayIndex);
        WordService.getInstance().goOnSchedule(mPlan, SparkActivity.getInstance());
    }

    @Click(R.id.start_make_plan)
    protected void goToMakePlan() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChooseLevelActivity_.class);
        // Started for a result so that onActivityResult can scroll to the top and rebind when
        // level selection returns.
        startActivityForResult(intent, ActivityUtils.REQUEST_CHOOSE_LEVEL);
    }

    private void bindViewData() {
        int studyDayIndex = PreferenceUtils.getIntValue(getActivity(), "dayIndex");
        int todayFinishCount = PlanService.getInstance().getTodayFinishedCount();
        int dailyCount = PlanService.getInstance().getDailyCount();
        int finishedCount = PlanService.getInstance().getFinishedCount();
        final int totalWords = mPlan.getTotalWords();
        final int finishedCount2 = finishedCount;
        netText.setVisibility(View.GONE);
        mSeekBar.setEnabled(false);

        if (dailyCount != 0) {
            // Whole-number percentage of today's goal, for example 15 of 20 gives 75; when
            // PlanService reports a daily count of 0, the plan's own daily count is used instead.
            mSeekBar.setProgress(todayFinishCount * 100 / dailyCount);
        }
        else {
            mSeekBar.setProgress(todayFinishCount * 100 / mPlan.getDailyCount());
        }

        // Word-net and the related levels always show today's counts plus both net labels. Other
        // plans hide the counts on review days, using the same week positions and last-two-days
        // rule as judgeDayIndex, and fill the bar to 100 once that day is done.
        if (mPlan.getWordLevel().equals(WordLevel.四级词网) || mPlan.getWordLevel().equals(WordLevel.六级词网)
                || mPlan.getWordLevel().equals(WordLevel.六级词网2017) || mPlan.getWordLevel().equals(WordLevel.四级词网2017)
                || mPlan.getWordLevel().equals(WordLevel.四级巧记) || mPlan.getWordLevel().equals(WordLevel.六级巧记)) {
            todayCountView.setVisibility(View.VISIBLE);
            dailyCountView.setVisibility(View.VISIBLE);
            allNetText.setVisibility(View.VISIBLE);
            netText.setVisibility(View.VISIBLE);
        }
        else if (studyDayIndex%7 == 5 || studyDayIndex%7 == 6 || studyDayIndex > (mPlan.getTotalDays()-3)){
            todayCountView.setVisibility(View.INVISIBLE);
            dailyCountView.setVisibility(View.INVISIBLE);
            if (isDone(studyDayIndex)) {
                mSeekBar.setProgress(100);
            }
        }
        else {
            todayCountView.setVisibility(View.VISIBLE);
            dailyCountView.setVisibility(View.VISIBLE);
        }

        dailyCountView.setText("/" + String.valueOf(dailyCount));
        todayCountView.setText(String.valueOf(todayFinishCount));
        totalCountView.setText(String.valueOf(totalWords));
        finishedCountView.setText(String.valueOf(finishedCount));
        endDateMonthView.setText(DateUtils.getStringMonthOfDate(DateUtils.dateTimeFromString(
                "yyyy-MM-dd", mPlan.getEndDate())));
        endDateDayView.setText(DateUtils.dateTimeFromString("yyyy-MM-dd", mPlan.getEndDate()).getDayOfMonth() + "");
        // Remaining days are the plan's total days minus the days the DAO counts as finished for
        // this plan id.
        leftDaysView.setText(String.valueOf(mPlan.getTotalDays() - getPlanDao().getFinishedDaysCount(mPlan.getPlanId())));


        // Animates the round bar from 0 up to the finished percentage, one step every 20 ms and
        // capped at 100. For example, 250 of 1000 words gives 25, which takes 26 steps, about half
        // a second. A zero word total sets 0 at once so the division is never reached.
        new Thread(new Runnable() {
            public void run() {
                if (totalWords == 0) {
                    mProgressBar.setProgress(0);
                    return;
                }
                for (int i = 0; i <= finishedCount2 * 100 / totalWords && i <= 100; i++) {
                    mProgressBar.setProgress(i);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Ceiling of total days over seven: 28 days give 4 pages, 30 days give 4 + 1 = 5.
        weekCount = mPlan.getTotalDays() % 7 == 0 ? mPlan.getTotalDays() / 7 : mPlan.getTotalDays() / 7 + 1;
        downLoadVocabulary(getActivity(), mPlan.getWordLevel());
    }

    private void initViewPager() {
        // A fresh adapter is set each time so the pages are rebuilt for the current plan. Word-net
        // plans open on the week of the plan's current day index, while other plans use the stored
        // "dayIndex". For example, day 9 opens page 1.
        if (mPlan != null && mPlan.isWordNetPlan()) {
            mViewPager.setAdapter(new WordNetPlanAdapter(getChildFragmentManager()));
            mViewPager.setCurrentItem(mPlan.getCurrentDayIndex() / 7);
        } else {
            mViewPager.setAdapter(new WeeklyPlanAdapter(getChildFragmentManager()));
            int dayIndex = PreferenceUtils.getIntValue(getActivity(), "dayIndex");
            mViewPager.setCurrentItem(dayIndex / 7);
        }
    }

    /**
     * Page count is read from weekCount when the pager asks, so weekCount must be set before the
     * adapter is attached.
     */
    private class WordNetPlanAdapter extends FragmentStatePagerAdapter {
        WordNetPlanAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return weekCount;
        }

        @Override
        public Fragment getItem(int position) {
            return getWordNetPlanFragment(position);
        }
    }

    private class WeeklyPlanAdapter extends FragmentStatePagerAdapter {
        WeeklyPlanAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return weekCount;
        }

        @Override
        public Fragment getItem(int position) {
            return getWeeklyPlanFragment(position);
        }
    }

    private WordNetPlanFragment getWordNetPlanFragment(int position) {
        // Each page receives its week position and a JSON copy of mPlan, so the page works on the
        // plan as it was when the page was created.
        Bundle bundle = new Bundle();
        bundle.putInt("weeklyPlanPosition", position);
        bundle.putString("plan", JSON.toJSONString(mPlan));

        WordNetPlanFragment wordNetPlanFragment = new WordNetPlanFragment_();
        wordNetPlanFragment.setArguments(bundle);
        return wordNetPlanFragment;
    }

    private WeeklyPlanFragment getWeeklyPlanFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("weeklyPlanPosition", position);
        bundle.putString("plan", JSON.toJSONString(mPlan));

        WeeklyPlanFragment weeklyPlanFragment = new WeeklyPlanFragment_();
        weeklyPlanFragment.setArguments(bundle);
        return weeklyPlanFragment;
    }

    public void showPop(View parent) {
        // Toggles the plan list, opening it anchored just below the clicked title.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent);
        }
    }

    private void changePlan(int index) {
        // The index comes from planDict; the -1 of the add-plan entry never reaches here because
        // onPlanItemClick handles that entry first.
        mPlan = mPlans.get(index);
        // The chosen plan is saved to preferences and every plan-dependent view is rebound; the
        // popup items are left as they are.
        PreferenceUtils.savePlan(getActivity(), mPlan);
        setTitle(mPlan != null?mPlan.getName() + ">":"");
        bindViewData();
        initViewPager();
        initExamTime();
        videoAndRadioBtnView.refresh(mPlan);
    }

    private void jumpToCreatePlan(){
        // Unlike goToMakePlan, this start has no request code, so onActivityResult does not rebind
        // when it returns.
        Intent intent = new Intent(getActivity(), ChooseLevelActivity_.class);
        startActivity(intent);
    }

    private boolean isDone(int dayIndex) {
        return getPlanDao().isScheduleDone(mPlan, dayIndex);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((SparkActivity)activity).setMenuDelegate(new BaseActivity.MenuDelegate() {
            @Override
            public void onLeftMenuClicked() {
            }

            @Override
            public void onRightMenuClicked() {
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), ActivityUtils.REQUEST_SCAN);
            }
        });

    }

    private void downLoadVocabulary(final Activity activity, final WordLevel wordLevel) {
        // Used when DownLoadVocabularyUtil asks for a first download: the returned address is
        // downloaded with no version check.
        HttpResponseHandler firstDownload = new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                new DownloadVocabularyView(activity, data.toString(), wordLevel) {
                    @Override
                    public void afterDownload() {}
                };
            }
        };

        HttpResponseHandler update = new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                // Derives the version from the file name in the returned address. For example,
                // ".../words-12.xhip" gives "/words-12.xhip", then "12.xhip", then "12", and 12 is
                // compared with the stored version for this level. The download runs only when the
                // server's version is strictly greater.
                String fileName = data.toString().substring(data.toString().lastIndexOf("/"));
                String fileVersion = fileName.substring(fileName.lastIndexOf("-") + 1).replace(".xhip", "");
                if (Long.parseLong(fileVersion) > PreferenceUtils.getVocabularyVersion(activity, wordLevel)) {
                    new DownloadVocabularyView(activity, data.toString(), wordLevel) {
                        @Override
                        public void afterDownload() {}
                    };
                }
            }
        };
        DownLoadVocabularyUtil.downLoadVocabulary(activity, wordLevel, firstDownload, update);
    }

    private void getVersionCode() {
        SparkClient.getVersionCode(new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                // The server returns a plain integer version; only a strictly newer one records
                // the time under "updateAppTime" and starts the update check.
                int latestVersionCode = Integer.valueOf(data.toString());
                if (latestVersionCode > CustomUtils.getVersionCode()) {
                    PreferenceUtils.modifyStringValueInPreferences(getActivity(), "updateAppTime",
                            DateUtils.formatDate(DateTime.now() , "yyyy-MM-dd HH:mm:ss"));
                    UpdateManage updateManage = new UpdateManage(getActivity());
                    updateManage.checkUpdateInfo();
                }
            }
        }, getActivity());
    }

    @AfterViews
    protected void addVideoAndRadioView() {
        initPlan();
        videoAndRadioBtnView = new VideoAndRadioBtnView(getActivity());
        reciteMainView.addView(videoAndRadioBtnView.getLayout(mPlan));
    }

    /**
     * Steps the three-image guide for ordinary plans: taps one and two swap in images two and
     * three, and the third tap removes the overlay.
     */
    private class WordGuideImageListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            // The counter guideImageIndex is a field shared by both guide listeners. Each tap shows
            // the next image, and once the images run out the overlay is removed.
            guideImageIndex++;
            switch(guideImageIndex) {
                case 1 :  img.setImageResource(R.drawable.guide_review_word2);
                    break;
                case 2 :  img.setImageResource(R.drawable.guide_review_word3);
                    break;
                default: windowManager.removeView(img);
            }
        }
    }

    /**
     * Steps the four-image word-net guide: taps one to three swap in images two to four, and the
     * fourth tap removes the overlay.
     */
    private class WordNetGuideImageListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            guideImageIndex++;
            switch(guideImageIndex) {
                case 1 :  img.setImageResource(R.drawable.guide_review_word_net2);
                    break;
                case 2 :  img.setImageResource(R.drawable.guide_review_word_net3);
                    break;
                case 3 : img.setImageResource(R.drawable.guide_review_word_net4);
                    break;
                default: windowManager.removeView(img);
            }
        }
    }
}
