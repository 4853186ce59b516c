/*
 * Shows the words of one word-net group of a study plan at a time, lets the learner step back and
 * forward through the plan's groups and, in scheduled study, hands off to a practice screen after
 * each pair of groups. onCreate reads the plan and the isScheduleDone flag from the intent and
 * picks the starting group. That is group 0 when browsing a finished schedule; otherwise it is the
 * schedule's saved group index, and today's date is stamped on that schedule. onCreate then loads
 * the group list and that group's words and builds the adapter. init fills the titles and adds a
 * footer with prev and next buttons, which change currentGroupIndex and either refill the shared
 * mWordList in place or call startPractice. startPractice finds the order-number range of the
 * groups just studied, queries choices and opens PracticeActivity_ before finishing. A guide image
 * is shown on the first visit, driven by a shared preference flag that onStop sets to false.
 */
package com.spark.word.controller.wordnet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.ExoPlayerActivity;
import com.spark.word.controller.libzxing.ImagePreviewActivity;
import com.spark.word.controller.testword.PracticeActivity_;
import com.spark.word.dao.WordNetListAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.model.WordNet;
import com.spark.word.service.BaseService;
import com.spark.word.service.GuideImageService;
import com.spark.word.service.WordNetService;
import com.spark.word.service.WordService;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_word_net_list)
public class WordNetListActivity extends BaseActivity {

    @ViewById(R.id.word_net_part_1)
    RelativeLayout wordNetTitlePartOneLayout;
    @ViewById(R.id.word_net_part_2)
    RelativeLayout wordNetTitlePartTwoLayout;
    @ViewById(R.id.word_net_list)
    ListView wordsListView;
    @ViewById(R.id.word_net_group)
    TextView wordNetPartOneTitle;
    @ViewById(R.id.group)
    TextView wordNetPartTwoTitle;
    @ViewById(R.id.group_description)
    TextView wordNetPartTwoTitleDescription;
    @ViewById(R.id.word_net_image)
    ImageButton imageButton;
    @ViewById(R.id.word_net_video)
    ImageButton videoButton;
    /**
     * Not injected: these three are taken from the footer inflated in init, so they stay null
     * until init has run, and onPrevWordNet, onNextWordNet and notifyWordListChange depend on init
     * having run first.
     */
    Button nextButton;
    Button prevButton;
    View marginView;

    private Plan mPlan;
    /**
     * The same list instance is handed to the adapter; notifyWordListChange clears and refills it
     * rather than replacing it, so the adapter sees each new group's words.
     */
    private List<Word> mWordList;
    private List<WordNet> wordNetList;
    private WordNetListActivity instance;
    /**
     * Index into wordNetList. In scheduled study it can equal wordNetList.size() after the last
     * group, and that case goes straight to startPractice without a list lookup.
     */
    private int currentGroupIndex;
    private WordNet currentWordNet;
    private WordNetListAdapter wordNetListAdapter;
    /**
     * True when the day's schedule is already done: the screen then starts at group 0, leaves the
     * schedule unwritten and never starts practice.
     */
    private boolean isScheduleDone;
    //做一些待续引导提示
    private boolean isFirstTime;
    /**
     * Set only on the first visit; the guide listener needs both to remove the guide view.
     */
    private WindowManager windowManager;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("学习");

        initPrompt();

        // The launching intent must carry a serializable Plan under "plan"; a missing
        // isScheduleDone extra means scheduled study.
        mPlan = (Plan) getIntent().getExtras().getSerializable("plan");
        isScheduleDone = getIntent().getBooleanExtra("isScheduleDone", false);

        if (isScheduleDone) {
            currentGroupIndex = 0;
        } else {
            //设置当前groupIndex和更新schedule时间
            Schedule schedule = getPlanDao().getSchedule(mPlan.getPlanId(), mPlan.getCurrentDayIndex());
            currentGroupIndex = schedule.getGroupIndex();
            // The date is stored as a yyyy-MM-dd string and written back at once through the plan
            // DAO.
            schedule.setDateTime(DateUtils.formatDate(DateTime.now(), "yyyy-MM-dd"));
            BaseService.planDao().updateSchedule(schedule);
        }

        // The plan's groups in display order; currentGroupIndex must fall inside this list for the
        // get below.
        wordNetList = WordNetService.getInstance().getWordNetListByPlan(mPlan);

        // With no groups, currentWordNet, mWordList and the adapter are left null.
        if (wordNetList != null && wordNetList.size() > 0) {
            currentWordNet = wordNetList.get(currentGroupIndex);

            mWordList = BaseService.wordDao().getWordsByWordNetId(currentWordNet.getId());

            wordNetListAdapter = new WordNetListAdapter(instance, mWordList);
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Runs once the layout is bound, after onCreate has set the plan, the group list and the
     * adapter used here.
     */
    @AfterViews
    public void init() {
        setWordNetTitle();

        View footerView = getLayoutInflater().inflate(R.layout.listview_footer_next, null);
        prevButton = (Button) footerView.findViewById(R.id.word_net_prev_bg);
        nextButton = (Button) footerView.findViewById(R.id.word_net_next_bg);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrevWordNet();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextWordNet();
            }
        });

        // Labels the button for the starting group; the rule is in setNextButtonText.
        setNextButtonText(currentGroupIndex);

        marginView = footerView.findViewById(R.id.button_margin);
        // Browsing a unit of one group: there is no next group, and no practice in browse mode.
        if (isScheduleDone && currentGroupIndex == wordNetList.size() - 1) {
            nextButton.setVisibility(View.GONE);
        }

        // The footer is added before setAdapter, the order older ListView versions require for a
        // footer to show.
        wordsListView.addFooterView(footerView);
        wordsListView.setAdapter(wordNetListAdapter);
    }

    /**
     * Steps back one group and, since a later group now exists, shows next and the margin again;
     * on reaching group 0 the prev button and the margin are hidden.
     */
    public void onPrevWordNet() {
        nextButton.setVisibility(View.VISIBLE);
        marginView.setVisibility(View.VISIBLE);

        currentGroupIndex--;

        if (currentGroupIndex == 0) {
            prevButton.setVisibility(View.GONE);
            marginView.setVisibility(View.GONE);
        }

        notifyWordListChange();
    }

    /**
     * In scheduled study groups go in pairs (0 and 1, 2 and 3, ...), so moving onto an even index
     * means the pair before it is done and practice starts instead of a load. Trace with 3 groups:
     * 0 to 1 loads group 1, 1 to 2 practises groups 0 and 1, and 2 to 3 equals the size and
     * practises group 2 alone. In browse mode every step just loads the next group.
     */
    public void onNextWordNet() {
        currentGroupIndex++;

        if (isScheduleDone) {
            notifyWordListChange();
        } else {
            // Past the last group: practice covers the last group, with its partner when the
            // count is even.
            if (currentGroupIndex == wordNetList.size()) {
                // startPractice finishes the activity, so the button updates below are skipped.
                startPractice();
                return;
            }

            if (currentGroupIndex % 2 == 0) {
                startPractice();
            } else {
                notifyWordListChange();
            }
        }

        // After any forward step there is an earlier group to go back to.
        prevButton.setVisibility(View.VISIBLE);
        marginView.setVisibility(View.VISIBLE);
    }

    /**
     * Part 0 fills the first title layout. Part 1 swaps to the second layout with the title and an
     * optional description. Part 3 hides both, and any other part leaves the layouts as they are.
     */
    private void setWordNetTitle() {
        switch (mPlan.getCurrentPart()) {
            case 0:
                wordNetPartOneTitle.setText(currentWordNet.getWordNet());
                break;
            case 1:
                wordNetTitlePartOneLayout.setVisibility(View.GONE);
                wordNetTitlePartTwoLayout.setVisibility(View.VISIBLE);

                if (currentWordNet != null) {
                    wordNetPartTwoTitle.setText(currentWordNet.getWordNet());

                    if (!StringUtils.isBlank(currentWordNet.getWordNetDescription())) {
                        wordNetPartTwoTitleDescription.setText(currentWordNet.getWordNetDescription());
                    }
                }
                break;
            case 3:
                wordNetTitlePartOneLayout.setVisibility(View.GONE);
                wordNetTitlePartTwoLayout.setVisibility(View.GONE);
                break;
        }

        // image button and video button
        if (currentWordNet != null) {
            if (StringUtils.isBlank(currentWordNet.getWordNetImage())) {
                imageButton.setVisibility(View.GONE);
            } else {
                imageButton.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isBlank(currentWordNet.getWordNetVideo())) {
                videoButton.setVisibility(View.GONE);
            } else {
                videoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void seeWordNetImage(View view) {
        Intent intent = new Intent(instance, ImagePreviewActivity.class);
        // The stored image value is appended to a fixed base address, while the video value below
        // is passed on as stored.
        String imageUrl = "http://res.example/" + currentWordNet.getWordNetImage();
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);
    }

    public void seeWordNetVideo(View view) {
        //需要联网
        if (NetWorkUtils.isConnectWithTip(instance, "亲，您未联网哦")) {
            Intent intent = new Intent(instance, ExoPlayerActivity.class);
            intent.putExtra("videoUrl", currentWordNet.getWordNetVideo());
            startActivity(intent);
        }
    }

    /**
     * Builds a practice over the groups just finished, whose word order numbers span min to max.
     * For example, min 21 and max 40 give a count of 20 and a choice query with bounds 20 and 40,
     * filtered by the part of the last loaded group. The groupIndex passed on is the index after
     * those groups, such as 2 after groups 0 and 1. The activity finishes so that back does not
     * return here.
     */
    private void startPractice() {
        Map<String, Integer> minAndMaxOrderNumber = findMinAndMaxOrderNumber();

        int count = minAndMaxOrderNumber.get("max") - minAndMaxOrderNumber.get("min") + 1;
        List<Choice> choices = getPracticeDao().getChoicesAndPart(mPlan.getWordLevel().ordinal(),
                minAndMaxOrderNumber.get("min") - 1, minAndMaxOrderNumber.get("max"), currentWordNet.getPart());

        Intent intent = new Intent(instance, PracticeActivity_.class);
        intent.putExtra("choices", JSONArray.toJSONString(choices));
        intent.putExtra("count", count);
        intent.putExtra("groupIndex", currentGroupIndex);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters: the shared list is refilled and the adapter notified before the title reads
     * the new currentWordNet. In browse mode the next button and the margin are hidden on reaching
     * the last group; in scheduled mode the label is refreshed instead.
     */
    private void notifyWordListChange() {
        mWordList.clear();
        currentWordNet = wordNetList.get(currentGroupIndex);
        mWordList.addAll(getWordDao().getWordsByWordNetId(currentWordNet.getId()));
        wordNetListAdapter.notifyDataSetChanged();
        setWordNetTitle();

        if (!isScheduleDone) {
            setNextButtonText(currentGroupIndex);
        } else {
            if (currentGroupIndex == wordNetList.size() - 1) {
                nextButton.setVisibility(View.GONE);
                marginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows 练习 when the next press will start practice, and 下一族 otherwise. With 4 groups, index 0
     * gives 下一族, 1 gives 练习, 2 gives 下一族 and 3 (the last) gives 练习; with 5 groups, index 4 is the
     * last and also gives 练习. Both callers pass currentGroupIndex, so the field and the parameter
     * tested here agree.
     */
    private void setNextButtonText(int currentIndex) {
        if (currentGroupIndex == wordNetList.size() - 1) {
            nextButton.setText("练习");
        } else if (currentIndex % 2 == 1) {
            nextButton.setText("练习");
        } else {
            nextButton.setText("下一族");
        }
    }

    /**
     * Called from startPractice after the index has moved past the studied groups; passes their
     * ids as strings to the word DAO and returns its map, which startPractice reads under the keys
     * "min" and "max".
     */
    private Map<String, Integer> findMinAndMaxOrderNumber() {
        List<String> wordnetNumberList = new ArrayList<>(2);
        wordnetNumberList.add(String.valueOf(wordNetList.get(currentGroupIndex - 1).getId()));

        Map<String, Integer> minAndMaxOrderNumber;
        // An odd index is only reached past the end of a list with an odd count, where the final
        // group has no partner and is queried alone; otherwise the pair index-1 and index-2 is.
        if (currentGroupIndex % 2 == 1) {
            minAndMaxOrderNumber = WordService.wordDao().findMinAndMaxOrderNumber(
                    new String[]{wordnetNumberList.get(0)});
        } else {
            // For example, index 4 passes the ids of group 3 and then group 2.
            wordnetNumberList.add(String.valueOf(wordNetList.get(currentGroupIndex - 2).getId()));
            minAndMaxOrderNumber = WordService.wordDao().findMinAndMaxOrderNumber(
                    new String[]{wordnetNumberList.get(0), wordnetNumberList.get(1)});
        }

        return minAndMaxOrderNumber;
    }

    private void initPrompt() {
        // A missing key reads as true, so the guide shows on every visit until onStop has stored
        // false.
        isFirstTime = instance.getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE).getBoolean("firstWordNetList", true);

        if (isFirstTime) {
            windowManager = instance.getWindowManager();

            img = new ImageView(instance);

            // The GuideImageService object is not kept; only the listener, which removes img, ties
            // back to this activity.
            new GuideImageService(img, windowManager, R.drawable.guide_word_net_list, new WordNetListGuideListener());
        }
    }

    private class WordNetListGuideListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Uses the window manager and the view stored by initPrompt, which are set only when
            // the guide was shown.
            windowManager.removeView(img);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //We need an Editor object to make preference changes.
        //All objects are from android.context.Context
        SharedPreferences settings = instance.getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only a visit that showed the guide writes the flag, and apply saves it asynchronously.
        if (isFirstTime) editor.putBoolean("firstWordNetList", false);
        // Apply the edits!
        editor.apply();
    }
}
