/*
 * Lists the study words or word nets that have a micro-lesson video, in rows of two. A Plan
 * arrives as JSON under "currentPlan" for normal study, or a ScanVideoModel under "scanWordVideo"
 * from a scanned code. onCreate picks words or word nets by level and source and builds the
 * matching adapter. The @AfterViews init then attaches it to the list and wires the banner image
 * to an outside link. Page timing is reported to Umeng on resume and pause.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.dao.VideoWordAdapter;
import com.spark.word.dao.VideoWordNetAdapter;
import com.spark.word.model.Plan;
import com.spark.word.model.ScanVideoModel;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;
import com.spark.word.service.PlanService;
import com.spark.word.service.WordService;
import com.spark.word.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video_word)
public class VideoWordActivity extends BaseActivity {
    public VideoWordActivity instance;
    @ViewById(R.id.video_word_list)
    ListView mVideoList;
    private VideoWordAdapter videoWordAdapter;
    private VideoWordNetAdapter videoWordNetAdapter;
    @ViewById(R.id.video_advertisement_image)
    ImageView advertisementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("单词微课");

        // 获取传递过来的参数
        Plan plan = JSON.parseObject(getIntent().getExtras().getString("currentPlan"), Plan.class);
        ScanVideoModel scanVideoModel = JSON.parseObject(getIntent().getExtras().getString("scanWordVideo"), ScanVideoModel.class);

        // The first group of levels lists single words and the second group lists word nets; a
        // level in neither group builds no adapter.
        if(plan!=null){
            switch (plan.getWordLevel()) {
                case 六级便携版:
                case 四级便携版:
                case 四级乱序:
                case 六级乱序:
                case  大学四级:
                case 大学六级:
                case 四级图解:
                case 六级图解:
                    setWordVideoAdapter(getWordWithVideo(plan,scanVideoModel));
                    break;
                case 四级词网:
                case 六级词网:
                case 考研词网:
                case 专四词网:
                case 四级词网2017:
                case 六级词网2017:
                case 四级巧记:
                case 六级巧记:
                    setWordNetVideoAdapter(plan.getWordLevel(), getWordNetWithVideo(plan));
                    break;
            }
        }
        // 扫描进入
        if (scanVideoModel != null) {
            // With a unit, type "1" (weekly-plan books) lists the unit's words by week, and any
            // other type lists the unit's word nets.
            if (!TextUtils.isEmpty(scanVideoModel.getUnit())) {
                if ("1".equals(scanVideoModel.getType())) {
                    setWordVideoAdapter(getWordWithVideo(plan,scanVideoModel));;
                } else {
                    setWordNetVideoAdapter(scanVideoModel.getWordLevel(), getWordNetWithScan(scanVideoModel));
                }
            } else {
                // Without a unit, only these six levels get a list, built from the model's part;
                // any other scanned level leaves the screen without an adapter.
                if(scanVideoModel.getWordLevel().equals(WordLevel.四级图解)
                        ||scanVideoModel.getWordLevel().equals(WordLevel.六级图解)
                        ||scanVideoModel.getWordLevel().equals(WordLevel.四级乱序)
                        ||scanVideoModel.getWordLevel().equals(WordLevel.六级乱序)
                        ||scanVideoModel.getWordLevel().equals(WordLevel.大学四级)
                        ||scanVideoModel.getWordLevel().equals(WordLevel.大学六级)){
                    setWordVideoAdapter(getWordWithVideo(plan,scanVideoModel));;
                }
            }
        }
    }


    private List<WordNet> getWordNetWithScan(ScanVideoModel scanVideoModel) {
        // The unit string must be numeric, or Integer.valueOf throws NumberFormatException.
        List<WordNet> wordNetList = getWordNetDao().getWordNetListByLevelAndUnit(scanVideoModel.getWordLevel().ordinal(), Integer.valueOf(scanVideoModel.getUnit()));
        List<WordNet> videoWordNetList = new ArrayList<WordNet>();
        for (WordNet wordNet : wordNetList) {
            if (!StringUtils.isBlank(wordNet.getWordNetVideo())) {
                videoWordNetList.add(wordNet);
            }
        }
        return videoWordNetList;
    }

    private List<Word> getWordWithVideo(Plan plan, ScanVideoModel scanVideoModel) {
        List<Word> wordList;
        if (scanVideoModel != null) {
            // 扫码中周计划获取的数据
            if ("1".equals(scanVideoModel.getType())) {
                // Type "1" looks words up by week using the numeric unit; any other type looks
                // them up by the model's part, and the unit is not used.
                wordList = getWordDao().getWordsWithLevelAndWeek(scanVideoModel.getWordLevel().ordinal(), Integer.valueOf(scanVideoModel.getUnit()));
            } else {
                wordList = getWordDao().getWordsWithLevelAndPart(scanVideoModel.getWordLevel().ordinal(), scanVideoModel.getPart());
            }
        } else {
            // 查询当前得下标
            Schedule schedule = PlanService.getInstance().getScheduleByPlan(plan);
            // The first test wins, so the second-to-last plan day always takes this branch.
            // Example: dayIndex 12 gives 12 % 7 == 5, so the loop gathers days 7 to 11, five days.
            if (schedule.getDayIndex() == plan.getTotalDays() - 2 || schedule.getDayIndex() % 7 == 5) {
                wordList = new ArrayList<>();
                // 获取本周此前各天的单词
                for (int i = schedule.getDayIndex() / 7 * 7; i < schedule.getDayIndex(); i++) {
                    wordList.addAll(WordService.getInstance().getWordsByPlanAndDayWords(plan, i));
                }

            } else if (schedule.getDayIndex() == plan.getTotalDays() - 1 || schedule.getDayIndex() % 7 == 6) {
                wordList = new ArrayList<>();
                // 获取本周除前一天外此前各天的单词
                for (int i = schedule.getDayIndex() / 7 * 7; i < schedule.getDayIndex() - 1; i++) {
                    wordList.addAll(WordService.getInstance().getWordsByPlanAndDayWords(plan, i));
                }

            } else {
                // Ordinary days use the plan's own current day index rather than the schedule's.
                wordList = WordService.getInstance().getWordsByPlanAndDayWords(plan, plan.getCurrentDayIndex());
            }
        }
        List<Word> videoWordList = new ArrayList<>();
        // Only words with a non-blank video field are kept, so the list can be shorter than the
        // day's words or empty.
        for (Word word : wordList) {
            if (!StringUtils.isBlank(word.getVideo())) {
                videoWordList.add(word);
            }
        }
        return videoWordList;
    }


    private List<WordNet> getWordNetWithVideo(Plan plan) {
        List<WordNet> wordNetList = new ArrayList<>();
        if (plan != null) {
            // Unit numbers here start at 1, so the zero-based current day index is offset by one.
            // Without a plan the list stays empty.
            wordNetList = getWordNetDao().getWordNetListByLevelAndPartAndUnit(plan.getWordLevel().ordinal(), plan.getCurrentPart(), plan.getCurrentDayIndex() + 1);
        }
        List<WordNet> videoWordNetList = new ArrayList<>();
        for (WordNet wordNet : wordNetList) {
            if (!StringUtils.isBlank(wordNet.getWordNetVideo())) {
                videoWordNetList.add(wordNet);
            }
        }
        return videoWordNetList;
    }


    @AfterViews
    protected void init() {
        // The word adapter wins if both adapters were built; if neither was, the list is left
        // without an adapter.
        if (videoWordAdapter != null) {
            mVideoList.setAdapter(videoWordAdapter);
        } else if (videoWordNetAdapter != null) {
            mVideoList.setAdapter(videoWordNetAdapter);
        }
        mVideoList.setDivider(null);
        advertisementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("https://tb.cn/908QAbx"));
                // Wrapping in a chooser lets the user pick the app that opens the link; a null
                // title uses the system default.
                it = Intent.createChooser(it, null);
                startActivity(it);
            }
        });
    }

    // 友盟
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same page name and must stay paired across onResume and
        // onPause.
        MobclickAgent.onPageStart("单词微课");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单词微课");
        MobclickAgent.onPause(this);
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * 将单词两两分组并创建适配器
     *
     * @param wordsWithVideo
     */
    private void setWordVideoAdapter(List<Word> wordsWithVideo) {
        List<Map<String, Word>> videoWordList = new ArrayList<Map<String, Word>>();
        for (int i = 0; i < wordsWithVideo.size(); i++) {
            // Words are paired as (0,1), (2,3) and so on. Example: size 5 gives rows (0,1) and
            // (2,3); at i = 4, (5 + 1) % 2 == 0 adds word 4 alone under "ONE". With size 4 the
            // last index is odd, so it closes pair (2,3). An empty list gives no rows.
            if (i == (wordsWithVideo.size() - 1) && (wordsWithVideo.size() + 1) % 2 == 0) {
                Map<String, Word> map = new HashMap<String, Word>();
                map.put("ONE", wordsWithVideo.get(wordsWithVideo.size() - 1));
                videoWordList.add(map);
            } else {
                if (i % 2 != 0) {
                    Map<String, Word> map = new HashMap<String, Word>();
                    map.put("ONE", wordsWithVideo.get(i - 1));
                    map.put("TWO", wordsWithVideo.get(i));
                    videoWordList.add(map);
                }
            }
        }
        videoWordAdapter = new VideoWordAdapter(this, videoWordList);
    }


    /**
     * Same pairing as setWordVideoAdapter; the level is passed to the adapter with the rows.
     */
    private void setWordNetVideoAdapter(WordLevel wordLevel, List<WordNet> wordNetList) {
        List<Map<String, WordNet>> videoWordNetList = new ArrayList<Map<String, WordNet>>();
        for (int i = 0; i < wordNetList.size(); i++) {
            if (i == (wordNetList.size() - 1) && (wordNetList.size() + 1) % 2 == 0) {
                Map<String, WordNet> map = new HashMap<String, WordNet>();
                map.put("ONE", wordNetList.get(wordNetList.size() - 1));
                videoWordNetList.add(map);
            } else {
                if (i % 2 != 0) {
                    Map<String, WordNet> map = new HashMap<String, WordNet>();
                    map.put("ONE", wordNetList.get(i - 1));
                    map.put("TWO", wordNetList.get(i));
                    videoWordNetList.add(map);
                }
            }
        }
        videoWordNetAdapter = new VideoWordNetAdapter(this,videoWordNetList,wordLevel);
    }
}
