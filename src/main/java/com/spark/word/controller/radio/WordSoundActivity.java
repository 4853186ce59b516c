/*
 * Plays a word list as a slideshow with audio. A ViewPager shows one word per page and advances on
 * a timer, a ListView shows all words two per row, and a bound service plays the words' audio.
 * onCreate reads the plan or scanned-sound model from the intent extras as JSON, resolves the word
 * list and builds both adapters; init then attaches them and creates the timer. Tapping the
 * pager's play button starts the timer and both starts and binds the service, which on connection
 * receives the list, current position and speed. Any other pager button, and onDestroy, stop both.
 */
package com.spark.word.controller.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.model.Plan;
import com.spark.word.model.ScanSoundModel;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.service.PlanService;
import com.spark.word.service.ScanQRCodeService;
import com.spark.word.service.WordService;
import com.spark.word.service.WordSoundService;
import com.spark.word.service.bind.WordSoundBinder;
import com.spark.word.utils.SelfTimer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 单词电台Activity 含有一个ListView和一个ViewPager 用ViewPager来展示图片和单词
 * 用ListView来展示全部要背的单词,用Service来播放单词发音
 */
@EActivity(R.layout.activity_word_sound)
public class WordSoundActivity extends BaseActivity {

    @ViewById(R.id.sound_word_list)
    ListView mSoundWordList;

    @ViewById(R.id.sound_view)
    ViewPager viewPager;

    private List<Word> mWordList;// 待显示的单词

    /**
     * Kept in step by both the page listener and the timer task, and handed to the service when it
     * connects, so playback starts from the visible word.
     */
    private int currentPosition = 0;// 当前显示的单词(用position定位)

    private WordSoundAdapter mSoundWordAdapter;// 单词Adapter,用于显示要背的单词

    private WordSoundViewPagerAdapter mSoundWordViewPagerAdapter;// 单词ViewPagerAdapter,用于显示单词和相对应的图片

    private WordSoundBinder wordSoundBinder;// 单词音频服务的Binder

    private SelfTimer selfTimer;// 定时器,负责定时更换单词

    /**
     * Takes the values 1, 2 or 3, cycled by onMenuClicked; the timer interval is this value times
     * 2000 ms.
     */
    private int speedStatus = 2;// 单词音频服务播放的速度,默认速度2

    /**
     * Set from bindService's result and cleared on stop, so unbindService is only called after a
     * successful bind.
     */
    private boolean isBound = false;// 标识Service是否被成功绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化ActionBar和设置标题
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
                R.id.title_menu);
        setTitle("单词电台");
        // 在右边设置“中速”
        initRightTextView();
        // 1.获取上一个页面传的数据,获取单词列表
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Either extra may be absent; getWordWithSound checks the scanned model first, then the
        // plan.
        String planString = bundle.getString("currentPlan");
        Plan plan = JSON.parseObject(planString, Plan.class);
        String scanSoundModelString = bundle.getString("scanWordSound");
        ScanSoundModel scanSoundModel = JSON.parseObject(scanSoundModelString,
                ScanSoundModel.class);
        // May be null when neither model is present; the row-building below checks for that.
        mWordList = getWordWithSound(plan, scanSoundModel);

        // 2.创建listData,用于初始化ListView的Adapter
        List<Map<String, Word>> listData = new ArrayList<Map<String, Word>>();
        // 将Word设置成两个一组,并加入到一个map中

        if (mWordList != null && mWordList.size() == 1) {
            // 只有一个单词的情况
            Map<String, Word> map = new HashMap<>(2);
            map.put("ONE", mWordList.get(0));
            listData.add(map);
        }
        // Rows pair consecutive words, with a lone last word when the count is odd: 3 words give
        // rows {0,1} and {2}; 4 words give {0,1} and {2,3}.
        if (mWordList != null && mWordList.size() > 0) {
            for (int i = 1; i < mWordList.size(); i++) {
                // 处理最后只有一个单词的情况
                if (i == mWordList.size() - 1 && (mWordList.size() + 1) % 2 == 0) {
                    Map<String, Word> map = new HashMap<>(2);
                    map.put("ONE", mWordList.get(mWordList.size() - 1));
                    listData.add(map);
                } else {
                    // Only odd indices open a row, pairing i - 1 with i, which keeps each word in
                    // exactly one row.
                    if (i % 2 != 0) {
                        Map<String, Word> map = new HashMap<>(2);
                        map.put("ONE", mWordList.get(i - 1));
                        map.put("TWO", mWordList.get(i));
                        listData.add(map);
                    }
                }
            }
        }
        // 获得屏幕的宽和高
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Passed to the list adapter, which sizes each word cell to half this width.
        int screenWidth = dm.widthPixels;
        Log.e("高度", "screenHeight = " + screenHeight);
        Log.e("宽度", "screenWidth = " + screenWidth);
        // 3.设置ListViewAdapter和ViewPagerAdapter
        mSoundWordAdapter = new WordSoundAdapter(this, screenWidth, listData);
        mSoundWordViewPagerAdapter = new WordSoundViewPagerAdapter(this,
                mWordList);

        // 为ViewPager中的按钮设置点击监听器
        mSoundWordViewPagerAdapter
                .setPlayButtonClickListener(new View.OnClickListener() {
                    // Needs the timer to exist already; it is created by init.
                    @Override
                    public void onClick(View v) {
                        // 定时器开始启动
                        selfTimer.start();
                        // Service启动
                        Intent serviceIntent = new Intent(WordSoundActivity.this,
                                WordSoundService.class);
                        startService(serviceIntent);
                        // Because the service is started as well as bound, unbinding alone does
                        // not stop it; both stop paths call unbindService and stopService.
                        isBound = bindService(serviceIntent, wordSoundConnection,
                                Context.BIND_AUTO_CREATE);
                    }
                });
        // 为其他按钮设置监听器,停止定时器和服务
        mSoundWordViewPagerAdapter
                .setOtherClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ------------------------------定时器------------------
                        // 定时器停止
                        selfTimer.stop();
                        // ---------------------------服务------------------------
                        if (isBound) {
                            Intent intent = new Intent(WordSoundActivity.this,
                                    WordSoundService.class);
                            // 停止服务
                            unbindService(wordSoundConnection);
                            stopService(intent);
                            isBound = false;
                        }
                    }
                });
    }

    /**
     * Resolution order is the scanned QR model, then the plan; returns null if neither is given.
     */
    private List<Word> getWordWithSound(Plan plan, ScanSoundModel scanSoundModel) {
        List<Word> wordList;
        if (scanSoundModel != null) {
            ScanQRCodeService service = new ScanQRCodeService();
            wordList = service.getQRCodeWordList(scanSoundModel);
        } else if (plan != null) {
            // Word-net plans always use the plan's word list, without the weekly replay days
            // below.
            if (plan.isWordNetPlan()) {
                wordList = PlanService.getInstance().getPlanWordList(plan);
            } else {
                Schedule schedule = PlanService.getInstance().getScheduleByPlan(
                        plan);
                // The day at offset 5 of a seven-day block, or the second-to-last plan day,
                // replays the block's days before today: dayIndex 12 gives days 7 to 11.
                if (schedule.getDayIndex() == plan.getTotalDays() - 2
                        || schedule.getDayIndex() % 7 == 5) {
                    // 本周到当天之前的单词
                    wordList = new ArrayList<Word>();
                    for (int i = (schedule.getDayIndex() / 7) * 7;
                         i < schedule.getDayIndex(); i++) {
                        wordList.addAll(WordService.getInstance()
                                .getWordsByPlanAndDayWords(plan, i));
                    }
                } else if (schedule.getDayIndex() == plan.getTotalDays() - 1
                        || schedule.getDayIndex() % 7 == 6) {
                    // 本周到前一天之前的单词
                    wordList = new ArrayList<Word>();
                    // For offset 6 or the last plan day the loop ends one day earlier, so dayIndex
                    // 13 also gives days 7 to 11 and both extra days replay the same words. With
                    // 10 total days, days 8 and 9 both replay day 7 only.
                    for (int i = (schedule.getDayIndex() / 7) * 7;
                         i < schedule.getDayIndex() - 1; i++) {
                        wordList.addAll(WordService.getInstance()
                                .getWordsByPlanAndDayWords(plan, i));
                    }
                } else {
                    // 普通的复习、记忆
                    wordList = PlanService.getInstance().getPlanWordList(plan);
                }
            }
        } else {
            wordList = null;
        }
        return wordList;
    }

    /**
     * Relies on onCreate having already built both adapters.
     */
    @AfterViews
    protected void init() {
        // ---------------初始化ListView----------------
        mSoundWordList.setAdapter(mSoundWordAdapter);
        // ---------------初始化ViewPager--------------
        viewPager.setAdapter(mSoundWordViewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Finds the page view tagged with its position, then shows or hides its play
                // button according to the pager adapter's flag.
                View v = viewPager.findViewWithTag(position);
                View button = v.findViewById(R.id.word_sound_play);
                button.setVisibility(mSoundWordViewPagerAdapter
                        .isHiddenPlayButton() == true ? View.INVISIBLE
                        : View.VISIBLE);
                // Recording the swiped-to position lets the timer continue from here rather than
                // from where it last was.
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // --------------初始化定时器-----------------
        initTimer();
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // 默认的播放速度是speedStatus = 2,
        // 因此每隔4000ms播放下一个单词
        selfTimer = new SelfTimer(speedStatus * 2000,
                new SelfTimer.SelfTimerTask() {
                    @Override
                    public void toDo() {
                        // Each tick advances one page and wraps to 0 after the last word, so
                        // playback loops until the timer is stopped; speeds 1 and 3 give intervals
                        // of 2000 and 6000 ms.
                        currentPosition++;
                        if (currentPosition >= mWordList.size()) {
                            currentPosition = 0;
                        }
                        viewPager.setCurrentItem(currentPosition);
                    }
                });
    }

    /**
     * Service的连接
     */
    private ServiceConnection wordSoundConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns a WordSoundBinder from onBind.
            wordSoundBinder = (WordSoundBinder) service;
            // Binding happens only from the play button, so this is the first point at which the
            // binder exists; it receives the current position and speed before playback starts.
            wordSoundBinder.init(mWordList, currentPosition, speedStatus);
            // 开启播放
            wordSoundBinder.playWordAudio();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls use the same page name so the analytics library can pair them.
        MobclickAgent.onPageStart("单词电台"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单词电台"); // 统计页面
        MobclickAgent.onPause(this);
    }

    public void onBackClicked(View v) {
        finish();
    }

    /**
     * Activity被终止时
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 活动被销毁
     */
    @Override
    protected void onDestroy() {
        // ------------------------------定时器------------------
        // 定时器停止
        selfTimer.stop();
        // ---------------------------服务------------------------
        if (isBound) {
            // Same teardown as the pager's other-button listener, repeated here so the started
            // service is stopped when the activity is destroyed.
            Intent serviceIntent = new Intent(WordSoundActivity.this,
                    WordSoundService.class);
            unbindService(wordSoundConnection);
            stopService(serviceIntent);
            isBound = false;
        }
        super.onDestroy();
    }

    /**
     * 在右边添加一个TextView
     */
    private void initRightTextView() {
        // Reuses the right-hand title view from initActionBar to show the speed label; it starts
        // at the medium label to match speedStatus 2.
        mRightTitleView.setVisibility(View.VISIBLE);
        mRightTitleView.setText("中速");
        mRightTitleView.setTextSize(12.5f);
        mRightTitleView.setTextColor(getResources()
                .getColor(R.color.title_blue));
    }

    /**
     * 右上角TV的监听器
     */
    public void onMenuClicked(View v) {
        // Cycles 2 → 1 → 3 → 2, that is medium, fast, slow, medium.
        speedStatus = speedStatus <= 1 ? 3 : speedStatus - 1;
        switch (speedStatus) {
            case 1:
                mRightTitleView.setText("快速");
                break;
            case 2:
                mRightTitleView.setText("中速");
                break;
            case 3:
                mRightTitleView.setText("慢速");
                break;
            default:
                break;
        }
        // 定时间隔为speedStatus * 2秒
        selfTimer.changeIntervalMillis(speedStatus * 2000);
        // The binder is only set after onServiceConnected, which hands it the current speed; until
        // then there is no binder to tell.
        if (isBound && wordSoundBinder != null) {
            wordSoundBinder.changePlaySpeed(speedStatus);
        }
    }

}
