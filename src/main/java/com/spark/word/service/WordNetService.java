/*
 * Sends a word-net plan to the screen that matches its current day and part. Both public entry
 * points load the schedule for the plan's current day and ask PlanService whether that day is
 * finished. The plan-fragment path reopens the list or a review of the day's words when the day is
 * finished. The recite-fragment path instead moves the plan to its first unfinished day through
 * updateWordNetPlan. All unfinished work ends in goOnWordNetSchedule, which picks the activity
 * from the word level and the current part and starts it from the shared SparkActivity.
 */
package com.spark.word.service;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.controller.ReviewWordListActivity_;
import com.spark.word.controller.SparkActivity;
import com.spark.word.controller.wordnet.WordNetListActivity_;
import com.spark.word.controller.wordnet.WordNetPartTwoList_;
import com.spark.word.controller.wordnet.WordNetThreeActivity_;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;
import com.spark.word.utils.PromptUtils;

import java.util.List;

/**
 * It has no fields of its own: the DAO accessors it calls come from BaseService, and every screen
 * is started from SparkActivity.getInstance().
 */
public class WordNetService extends BaseService {

    private WordNetService() {

    }

    /**
     * The holder class is only initialised when getInstance first reads it, so the single instance
     * is created lazily, and the JVM's class-initialisation rules ensure it is created once.
     */
    private static class WordNetServiceHolder {
        private static WordNetService instance = new WordNetService();
    }

    public static WordNetService getInstance() {
        return WordNetServiceHolder.instance;
    }

    /**
     * 首页跳转词网计划
     */
    public void goOnWordNetScheduleAtPlanFragment(Plan plan) {
        // The schedule row for the current day supplies the group index that PlanService needs,
        // together with the day index, to judge whether the day is finished.
        Schedule schedule = planDao().getSchedule(plan.getPlanId(), plan.getCurrentDayIndex());
        PlanService planService = PlanService.getInstance();
        boolean isScheduleDone = planService.isWordNetScheduleDone(schedule.getGroupIndex(), plan.getCurrentDayIndex(), plan);
        if (isScheduleDone) {
            // 该天的计划已完成
            if (plan.getCurrentPart() == 0 || plan.getCurrentPart() == 1) {
                // 跳转到背单词
                Intent intent = new Intent(getMainActivity(), WordNetListActivity_.class);
                // On a finished day, parts 0 and 1 reopen the word-net list with the
                // isScheduleDone flag set, while every other part goes to review in the else
                // branch.
                intent.putExtra("plan", plan);
                intent.putExtra("isScheduleDone", true);
                getMainActivity().startActivity(intent);
            } else {
                // Units are numbered from 1 while day indexes start at 0, so day index 4 reads
                // unit 5.
                int unit = plan.getCurrentDayIndex() + 1;
                List<Word> words = wordDao().findWordByLevelPartAndUnit(plan.getWordLevel().ordinal(), plan.getCurrentPart(), unit);
                // 跳转到复习
                Intent intent = new Intent();
                intent.setClass(getMainActivity(), ReviewWordListActivity_.class);
                intent.putExtra("plan", plan);
                // Intent extras carry the words as a fastjson string, so the review screen has to
                // parse them back into a list.
                intent.putExtra("words", JSONArray.toJSONString(words));
                // A group index of -1 is sent instead of a real group number, the same value
                // WordService passes when it reviews a whole day's words.
                intent.putExtra("groupIndex", -1);
                getMainActivity().startActivity(intent);
            }
        } else {
            // 计划还未完成，跳转到计划
            goOnWordNetSchedule(plan);
        }
    }

    /**
     * Unlike the plan-fragment path, a finished day here moves the plan forward to its first
     * unfinished day rather than reopening the finished one.
     */
    public void goOnWordNetScheduleAtReciteFragment(Plan plan) {
        Schedule schedule = planDao().getSchedule(plan.getPlanId(), plan.getCurrentDayIndex());
        PlanService planService = PlanService.getInstance();
        boolean isScheduleDone = planService.isWordNetScheduleDone(schedule.getGroupIndex(),
                plan.getCurrentDayIndex(), plan);
        if (isScheduleDone) {
            // 该天的计划已完成，更新计划
            updateWordNetPlan(plan);
        } else {
            // 计划还未完成，该天计划开始执行
            goOnWordNetSchedule(plan);
        }
    }

    public List<WordNet> getWordNetListByPlan(Plan plan) {
        // As above, the unit is the day index plus one, so this returns the word nets for the
        // plan's current day only.
        int unit = plan.getCurrentDayIndex() + 1;
        return wordNetDao().getWordNetListByLevelAndPartAndUnit(plan.getWordLevel().ordinal(), plan.getCurrentPart(), unit);
    }

    /**
     * 继续执行当前词网计划
     * @param plan
     */
    public void goOnWordNetSchedule(Plan plan) {
        WordLevel wordLevel = plan.getWordLevel();
        // These six levels share one layout. Parts 0, 1 and 3 open the word-net list and part 2
        // opens the part-two list. Any other part value starts nothing.
        if (wordLevel == WordLevel.四级词网 ||
                wordLevel == WordLevel.六级词网 ||
                wordLevel == WordLevel.六级词网2017 ||
                wordLevel == WordLevel.四级词网2017 ||
                wordLevel == WordLevel.四级巧记 ||
                wordLevel == WordLevel.六级巧记) { // 若为词网 | 巧记
            switch (plan.getCurrentPart()) {
                case 0:
                case 1:
                case 3: {
                    // 这些环节都是背单词列表
                    Intent intent = new Intent(getMainActivity(), WordNetListActivity_.class);
                    intent.putExtra("plan", plan);
                    getMainActivity().startActivity(intent);
                }
                break;
                case 2: {
                    Intent intent = new Intent(getMainActivity(), WordNetPartTwoList_.class);
                    intent.putExtra("plan", plan);
                    getMainActivity().startActivity(intent);
                }
                break;
            }
        }
        // For this level only parts 0 and 1 have a screen, so later parts open nothing from here.
        if (wordLevel == WordLevel.专四词网) { // 专四
            switch (plan.getCurrentPart()) {
                case 0:
                case 1: {
                    // 前两环节都是背单词列表
                    Intent intent = new Intent(getMainActivity(), WordNetListActivity_.class);
                    intent.putExtra("plan", plan);
                    getMainActivity().startActivity(intent);
                }
                break;
            }
        }
        // This level uses the same part layout as the six levels above and adds a part 4. The
        // three level checks cover disjoint levels, so at most one block runs, and a level outside
        // all of them starts nothing.
        if (wordLevel == WordLevel.考研词网) { // 考研
            switch (plan.getCurrentPart()) {
                case 0:
                case 1:
                case 3: {
                    // 这些环节都是背单词列表
                    Intent intent = new Intent(getMainActivity(), WordNetListActivity_.class);
                    intent.putExtra("plan", plan);
                    getMainActivity().startActivity(intent);
                }
                break;
                case 2: {
                    Intent intent = new Intent(getMainActivity(), WordNetPartTwoList_.class);
                    intent.putExtra("plan", plan);
                    getMainActivity().startActivity(intent);
                }
                break;
                case 4: {
                    Intent intent = new Intent(getMainActivity(), WordNetThreeActivity_.class);
                    intent.putExtra("plan", plan);
                    getMainActivity().startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Static, so any method in this service can launch screens without an Activity argument. All
     * of them start from the shared main activity.
     */
    private static Activity getMainActivity() {
        return SparkActivity.getInstance();
    }

    /**
     * 找到第一个未完成的天，更新计划后继续执行
     *
     */
    private void updateWordNetPlan(Plan plan) {
        // The index is declared outside the loop so that, afterwards, a value equal to
        // getTotalDays() means every day was already finished.
        int i;
        for (i=0; i<plan.getTotalDays(); i++) {
            Schedule schedule = planDao().getSchedule(plan.getPlanId(), i);
            boolean isScheduleDone = PlanService.getInstance().isWordNetScheduleDone(schedule.getGroupIndex(), i, plan);
            if (!isScheduleDone) {
                //该天计划未完成
                plan.setCurrentDayIndex(i);
                // The new current day is saved before navigation so that the plan resumes from
                // that day when it is later reloaded. goOnWordNetSchedule itself reads the
                // in-memory plan.
                planDao().updatePlan(plan);
                break;
            }
        }
        // Example: with 30 days where days 0 to 11 are done, the loop stops at 12, the plan
        // resumes at day 12, and only a fully finished plan shows the completion prompt.
        if (i < plan.getTotalDays()) {
            goOnWordNetSchedule(plan);
        } else {
            PromptUtils.show(getMainActivity(), "您的计划已全部完成");
        }
    }
}
