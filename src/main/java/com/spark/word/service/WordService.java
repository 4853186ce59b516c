/*
 * Works out which slice of a plan's word list or practice questions belongs to a day or a group,
 * and opens the screen for the current step of the schedule. Days run in weeks of seven. Positions
 * 5 and 6 of each week, and the plan's last two days, are review and test days with no new words.
 * A day index is therefore turned into a study-day index by subtracting two per completed week,
 * and totalDays-3 is the last study day, which takes whatever words remain. The group-level
 * methods read the day from the "dayIndex" preference, and goOnSchedule combines them to pick a
 * list, review, practice or weekly-test screen. Word-note and wrong-word changes are written
 * locally and then posted to the server.
 */
package com.spark.word.service;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.ReviewWordListActivity_;
import com.spark.word.controller.SparkActivity;
import com.spark.word.controller.WordListActivity_;
import com.spark.word.controller.plan.PlanFactory;
import com.spark.word.controller.testword.PracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeType;
import com.spark.word.controller.wordlist.WeekReviewWordListActivity_;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.Choice;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WrongWord;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A stateless singleton: data comes from the BaseService DAO accessors, and the current day comes
 * from preferences rather than from a field.
 */
public class WordService extends BaseService {

    private WordService() {

    }

    /**
     * Created lazily and exactly once when getInstance first touches the holder, which JVM class
     * initialisation guarantees.
     */
    private static class WordServiceHolder {
        private static WordService instance = new WordService();
    }

    public static WordService getInstance() {
        return WordServiceHolder.instance;
    }

    /**
     * 从word表中获取当天数据
     * @param plan
     * @param dayIndex
     * @return
     */
    public List<Word> getWordsByPlanAndDayWords(Plan plan, int dayIndex) {
        //每7天中有2天不学新词
        int weekIndex = dayIndex/7;
        // Example: dayIndex 9 is in week 1, so two non-study days are skipped and studyDayIndex is
        // 7. With a daily count of 20 the range is 140 to 160.
        int studyDayIndex = dayIndex - 2* weekIndex;
        int minIndex = studyDayIndex * plan.getDailyCount();
        int maxIndex = minIndex + plan.getDailyCount();
        // Only on the last study day is the upper bound the plan's total word count instead of one
        // day's share, so the day absorbs any remainder.
        if (dayIndex == plan.getTotalDays() - 3) {
            //最后一个学习日取到词表末尾
            maxIndex = plan.getTotalWords();
        }
        // The bounds are offsets within the plan's level and current part. How the DAO treats the
        // upper bound decides whether it is exclusive.
        return wordDao().getWordsWithLevel(plan.getWordLevel().ordinal(), plan.getCurrentPart(), minIndex, maxIndex);
    }

    /**
     * 从word表中获取当前分组数据
     * @param plan
     * @param groupIndex
     * @return
     */
    public List<Word> getWordsByPlanAndGroupWords(Plan plan, int groupIndex) {
        // The day comes from the stored preference, not from the plan, so this must be kept in
        // step with the schedule being shown.
        int dayIndex = PreferenceUtils.getIntValue(applicationContext(), "dayIndex");
        // On ordinary days the day's word count is the daily count and the group count comes from
        // the plan; only the last study day recomputes both.
        int totalWords = plan.getDailyCount();
        int dailyCount = plan.getDailyCount();
        int totalGroups = plan.getDailyGroups();
        if (dayIndex == plan.getTotalDays() - 3) {
            //总共学习完后，剩余计划
            totalWords = plan.getTotalWords() - (dayIndex / 7*5 + dayIndex % 7) * plan.getDailyCount();
            // Illustrated levels group words by 12, the others by 10, and the group count is
            // rounded up. For example, 23 remaining words make 3 groups of 10.
            if (WordLevel.六级图解 == plan.getWordLevel() ||
                    WordLevel.四级图解 == plan.getWordLevel()) {
                // 图解每组12个
                if (totalWords % 12 == 0) {
                    totalGroups = totalWords / 12;
                } else {
                    totalGroups = totalWords / 12 + 1;
                }
            } else {
                if (totalWords % 10 == 0) {
                    totalGroups = totalWords / 10;
                } else {
                    totalGroups = totalWords / 10 + 1;
                }
            }
        }
        // A group index past the last group yields null rather than an empty list, and callers
        // serialise whatever comes back.
        if (groupIndex > totalGroups - 1) {
            return null;
        }
        //每7天中有2天不学新词
        int weekIndex = dayIndex / 7;
        int studyDayIndex = dayIndex - 2 * weekIndex;
        int minIndex = 0;
        int maxIndex = totalWords;
        if (WordLevel.六级图解 == plan.getWordLevel() ||
                WordLevel.四级图解 == plan.getWordLevel()) {
            // Groups are consecutive slices of the day's range. Example: study day 2 with 30 words
            // a day and group 1 of size 10 covers 70 to 80.
            minIndex = studyDayIndex * dailyCount + groupIndex * 12;
            if (groupIndex == totalGroups - 1) {
                // The last group takes whatever is left of the day. With 23 remaining words, group
                // 2 spans only 3 words.
                maxIndex = minIndex + totalWords - (groupIndex * 12);//最后一组取剩余单词
            } else {
                maxIndex = minIndex + 12;
            }
        } else {
            minIndex = studyDayIndex * dailyCount + groupIndex*10;
            if (groupIndex == totalGroups - 1) {
                maxIndex = minIndex + totalWords - (groupIndex * 10);//最后一组取剩余单词
            } else {
                maxIndex = minIndex + 10;
            }
        }
        return wordDao().getWordsWithLevel(plan.getWordLevel().ordinal(), plan.getCurrentPart(), minIndex, maxIndex);
    }

    public List<Choice> getChoicesByPlanAndGroupPractices(Plan plan, int groupIndex) {
        // Like the group-words method, this recomputes the day's word and group counts, but here
        // groups are always 10 words, whatever the level.
        int dayIndex = PreferenceUtils.getIntValue(applicationContext(), "dayIndex");
        int totalWords = plan.getDailyCount();
        int dailyCount = plan.getDailyCount();
        int totalGroups = plan.getDailyGroups();
        if (dayIndex == plan.getTotalDays() - 3) {
            //总共学习完后，剩余计划
            totalWords = plan.getTotalWords() - (dayIndex / 7*5 + dayIndex % 7) * plan.getDailyCount();
            if (totalWords % 10 == 0) {
                totalGroups = totalWords / 10;
            } else {
                totalGroups = totalWords / 10 + 1;
            }
        }
        if (groupIndex > totalGroups - 1) {
            return null;
        }
        //每7天中有2天不学新词
        int weekIndex = dayIndex / 7;
        int studyDayIndex = dayIndex - 2 * weekIndex;
        // The window starts one group back, so each practice covers the previous group and the
        // current one: 20 words, or 10 plus the rest in the last group. For group 0 the start is
        // -10, which reaches before the day's start; on the first study day it is kept at the
        // part's first word.
        int minIndex = (groupIndex - 1) * 10 + dailyCount*studyDayIndex;
        // Except for the last group, the window is two groups wide. The last group runs to the end
        // of the day's words. Example: with 23 words in 3 groups, group 2 starts 10 words into the
        // day and ends at word 23.
        int maxIndex = groupIndex < totalGroups - 1 ? minIndex + 20 : minIndex + totalWords - 10*(groupIndex-1);
        //拿到level的minIndex
        int minLevelIndex = wordDao().getMinOrderNumber(plan.getWordLevel().ordinal(), plan.getCurrentPart());
        List<Choice> choices = new ArrayList<>();
        choices.addAll(practiceDao().getChoices(plan.getWordLevel().ordinal(), minLevelIndex+Math.max(0, minIndex), minLevelIndex+maxIndex));
        return choices;
    }

    /**
     * Must match the window size that getChoicesByPlanAndGroupPractices uses, because goOnSchedule
     * sends both to the practice screen. Example: 30 words in 3 groups gives 20 for groups 0 and 1
     * and 30-10 = 20 for group 2.
     */
    public int getCurrentPracticeWordCount(Plan plan, int groupIndex) {
        int dayIndex = PreferenceUtils.getIntValue(applicationContext(), "dayIndex");
        int totalWords = plan.getDailyCount();
        int totalGroups = plan.getDailyGroups();
        if (dayIndex == plan.getTotalDays() - 3) {
            //总共学习完后，剩余计划
            totalWords = plan.getTotalWords() - (dayIndex / 7*5 + dayIndex % 7) * plan.getDailyCount();
            if (totalWords % 10 == 0) {
                totalGroups = totalWords / 10;
            } else {
                totalGroups = totalWords / 10 + 1;
            }
        }
        if (groupIndex > totalGroups - 1) {
            // A group past the end reports zero, matching the null choice list the other method
            // returns for the same index.
            return 0;
        }
        return groupIndex < totalGroups - 1 ? 20 : totalWords - 10*(groupIndex-1);
    }

    /**
     * Gathers every practice question for one day's words. goOnSchedule uses it to build the
     * weekly test from the week's study days.
     */
    public List<Choice> getChoicesByPlanAndDayPractices(Plan plan, int dayIndex) {
        //每7天中有2天不学新词
        int weekIndex = dayIndex/7;
        int studyDayIndex = dayIndex - 2 * weekIndex;
        int minIndex = studyDayIndex * plan.getDailyCount();
        int maxIndex = minIndex + plan.getDailyCount();
        if (dayIndex == plan.getTotalDays() - 3) {
            //总共学习完后，剩余计划
            int totalWords = plan.getTotalWords() - (dayIndex / 7*5 + dayIndex % 7) * plan.getDailyCount();
            // On the last study day the range is the leftover words after all earlier study days,
            // measured from this day's start.
            maxIndex = minIndex + totalWords;
        }
        //拿到level的minIndex
        int minLevelIndex = wordDao().getMinOrderNumber(plan.getWordLevel().ordinal(), plan.getCurrentPart());
        // Offsets become absolute order numbers by adding the level's smallest order number, as in
        // the group-practice method.
        return practiceDao().getWeekChoices(plan.getWordLevel().ordinal(), minLevelIndex+minIndex, minLevelIndex+maxIndex);
    }

    /**
     * 继续执行当前单词计划
     * @param plan
     */
    public void goOnSchedule(Plan plan, Activity activity) {
        // The day index comes from preferences and picks the schedule row. Its studyState and
        // groupIndex then drive the branches below.
        int dayIndex = PreferenceUtils.getIntValue(applicationContext(), "dayIndex");
        Schedule schedule = planDao().getSchedule(plan.getPlanId(), dayIndex);
        // Calendar checks come before any study-state check. The plan's last day or position 6 of
        // a week is always a test, even when the last day also falls on position 5.
        if (schedule.getDayIndex() == plan.getTotalDays() -1 || schedule.getDayIndex()%7 == 6) {
            //每周周期测试
            List<Choice> choices = new ArrayList<>();
            // The loop collects days from the week's start up to two days before the test day.
            // Example: test day 6 gathers days 0 to 4, and a final test on day 16 in a 17-day plan
            // gathers only day 14.
            for(int i = 7*(schedule.getDayIndex()/7); i < schedule.getDayIndex()-1; i ++ ) {
                choices.addAll(getChoicesByPlanAndDayPractices(plan, i));
            }
            Intent intent = new Intent();
            intent.setClass(getMainActivity(), WeekPracticeActivity_.class);
            intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICENORMAL.ordinal());
            intent.putExtra("choices", JSONArray.toJSONString(choices));
            // Weeks are shown from 1 and padded to two digits, so the third week's title reads
            // Week03-测.
            int week = PreferenceUtils.getIntValue(applicationContext(), "dayIndex") / 7 + 1;
            String weekStr = String.format(week<10?"0%d":"%d", week);
            intent.putExtra("title", String.format("Week%s-测", weekStr));
            activity.startActivity(intent);
        } else if (schedule.getDayIndex()== plan.getTotalDays() - 2 || schedule.getDayIndex()%7 == 5) {
            //每周周期复习
            Intent intent = new Intent();
            intent.setClass(getMainActivity(), WeekReviewWordListActivity_.class);
            intent.putExtra("plan", plan);
            intent.putExtra("dayIndex", schedule.getDayIndex());
            // Week review always starts from the plan's last group index.
            intent.putExtra("groupIndex", plan.getDailyGroups() - 1);
            activity.startActivity(intent);
        }  else if (schedule.getStudyState() == StudyState.学习) {
            // Study state opens the current group's words for learning.
            List<Word> words = getWordsByPlanAndGroupWords(plan, schedule.getGroupIndex());
            Intent intent = new Intent();
            intent.setClass(getMainActivity(), WordListActivity_.class);
            intent.putExtra("plan", plan);
            intent.putExtra("words", JSONArray.toJSONString(words));
            intent.putExtra("groupIndex", schedule.getGroupIndex());
            activity.startActivity(intent);
        } else if (schedule.getStudyState() == StudyState.复习) {
            // Review state shows the group before the one stored in the schedule.
            List<Word> words = getWordsByPlanAndGroupWords(plan, schedule.getGroupIndex()-1);
            Intent intent = new Intent();
            intent.setClass(getMainActivity(), ReviewWordListActivity_.class);
            intent.putExtra("plan", plan);
            intent.putExtra("words", JSONArray.toJSONString(words));
            intent.putExtra("groupIndex", schedule.getGroupIndex());
            activity.startActivity(intent);
        } else if (schedule.getStudyState() == StudyState.练习) {
            // The count and the choices use the same group index, so the practice screen's
            // expected total matches the questions it receives.
            int count = getCurrentPracticeWordCount(plan, schedule.getGroupIndex());
            List<Choice> choices = getChoicesByPlanAndGroupPractices(plan, schedule.getGroupIndex());
            Intent intent = new Intent();
            intent.setClass(getMainActivity(), PracticeActivity_.class);
            intent.putExtra("choices", JSONArray.toJSONString(choices));
            intent.putExtra("count", count);
            intent.putExtra("groupIndex", schedule.getGroupIndex());
            activity.startActivity(intent);
        } else {
            //最后一个学习日
            if (schedule.getDayIndex() == plan.getTotalDays() - 3) {
                int totalWords = plan.getTotalWords() - (schedule.getDayIndex() / 7*5 + schedule.getDayIndex() % 7) * plan.getDailyCount();
                int totalGroups;
                int groupSize = PlanFactory.getGroupCount(plan.getWordLevel());
                if (totalWords % groupSize == 0) {
                    totalGroups = totalWords / groupSize;
                } else {
                    totalGroups = totalWords / groupSize + 1;
                }
                // Once the last leftover group is done, the whole day is reviewed with group index
                // -1. Otherwise the next group opens.
                if (schedule.getGroupIndex() == totalGroups - 1) {
                    // 最后一组已完成，复习当天单词
                    List<Word> words = getWordsByPlanAndDayWords(plan, schedule.getDayIndex());
                    Intent intent = new Intent();
                    intent.setClass(getMainActivity(), ReviewWordListActivity_.class);
                    intent.putExtra("plan", plan);
                    intent.putExtra("words", JSONArray.toJSONString(words));
                    intent.putExtra("groupIndex", -1);
                    activity.startActivity(intent);
                } else {
                    // 学习下一组
                    List<Word> words = getWordsByPlanAndGroupWords(plan, schedule.getGroupIndex() + 1);
                    Intent intent = new Intent();
                    intent.setClass(getMainActivity(), WordListActivity_.class);
                    intent.putExtra("plan", plan);
                    intent.putExtra("words", JSONArray.toJSONString(words));
                    intent.putExtra("groupIndex", schedule.getGroupIndex()+1);
                    activity.startActivity(intent);
                }
            } else if (schedule.getGroupIndex() < plan.getDailyGroups() - 1) {
                //学习下一组
                List<Word> words = getWordsByPlanAndGroupWords(plan, schedule.getGroupIndex() + 1);
                Intent intent = new Intent();
                intent.setClass(getMainActivity(), WordListActivity_.class);
                intent.putExtra("plan", plan);
                intent.putExtra("words", JSONArray.toJSONString(words));
                intent.putExtra("groupIndex", schedule.getGroupIndex()+1);
                activity.startActivity(intent);
            } else {
                //天复习
                List<Word> words = getWordsByPlanAndDayWords(plan, schedule.getDayIndex());
                Intent intent = new Intent();
                intent.setClass(getMainActivity(), ReviewWordListActivity_.class);
                intent.putExtra("plan", plan);
                intent.putExtra("words", JSONArray.toJSONString(words));
                intent.putExtra("groupIndex", -1);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 保存生词
     * @param word
     */
    public void saveWordNote(Word word) {
        // The local word-note table is written first. The success callback does nothing, and the
        // local insert is not undone here whatever the server returns.
        wordDao().insertWordNote(word);
        SparkClient.postWordNote(word, new HttpResponseHandler() {
            @Override
            public void success(Object object) {}
        }, SparkApplication.getInstance().getApplicationContext());
    }

    /**
     * 移除生词
     * @param word
     */
    public void removeWordNote(Word word) {
        // Removal mirrors saving: the local delete runs first, then the server is told, and the
        // success callback is left empty.
        wordDao().removeWordFromWordNote(word);
        SparkClient.deleteWordNote(word, new HttpResponseHandler() {
            @Override
            public void success(Object object) {}
        }, SparkApplication.getInstance().getApplicationContext());
    }

    /**
     * 保存错词
     * @param wordLevel
     * @param wordPart
     * @param wordNumber
     */
    public void saveWrongWord(int wordLevel, int wordPart, int wordNumber) {
        // A wrong word is identified only by level, part and order number, with no word text.
        WrongWord wrongWord = new WrongWord();
        wrongWord.setWordLevel(wordLevel);
        wrongWord.setWordPart(wordPart);
        wrongWord.setOrderNumber(wordNumber);
        wordDao().insertWrongWord(wrongWord);
        SparkClient.postWrongWord(wrongWord, new HttpResponseHandler() {
            @Override
            public void success(Object object) {}
        }, SparkApplication.getInstance().getApplicationContext());
    }

    /**
     * 移除错词
     * @param wordLevel
     * @param wordPart
     * @param wordNumber
     */
    public void removeWrongWord(int wordLevel, int wordPart, int wordNumber) {
        // Removal builds a WrongWord from the same three fields that saveWrongWord uses, and
        // passes it to the DAO and to the server.
        WrongWord wrongWord = new WrongWord();
        wrongWord.setWordLevel(wordLevel);
        wrongWord.setWordPart(wordPart);
        wrongWord.setOrderNumber(wordNumber);
        wordDao().removeWrongWord(wrongWord);
        SparkClient.deleteWrongWord(wrongWord, new HttpResponseHandler() {
            @Override
            public void success(Object object) {}
        }, SparkApplication.getInstance().getApplicationContext());
    }

    /**
     * Only used as the context for setClass. goOnSchedule starts every screen from the activity it
     * is given.
     */
    private SparkActivity getMainActivity() {
        return SparkActivity.getInstance();
    }
}
