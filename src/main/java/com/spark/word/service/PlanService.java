/*
 * Answers questions about the user's current study plan, whose id is kept in preferences under
 * "planID" and loaded through the plan DAO. Most methods branch on the plan's word level. The
 * eight word-net and mnemonic levels are tracked per unit, where unit = current day index + 1
 * within the plan's current part; the other levels are tracked per day through the plan DAO or
 * WordService. A lazy holder class creates the single instance.
 */
package com.spark.word.service;

import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;

import java.util.List;

public class PlanService extends BaseService{

    private PlanService() {}

    public static PlanService getInstance() {
        return PlanServiceHolder.instance;
    }

    public Plan getCurrentPlan() {
        // An absent or blank id means no plan is chosen, and null is returned; a non-numeric id
        // makes Long.valueOf throw NumberFormatException.
        String planId = PreferenceUtils.getStringValue(applicationContext(), "planID", "");
        if (StringUtils.isBlank(planId)) {
            return null;
        }
        return planDao().getPlanById(Long.valueOf(planId));
    }


    private boolean isWordNetScheduleFinished(int studyGroupIndex, int studyDayIndex, Plan plan) {
        int groupNumOfUnit = wordNetDao().findWordNetNumByLevelAndPartAndUnit(

                plan.getWordLevel().ordinal(), plan.getCurrentPart(),

                studyDayIndex + 1);
        // A schedule is finished once its group index equals the number of word nets in unit
        // dayIndex + 1. For example, day index 0 with 6 nets in unit 1 is finished at group index
        // 6 and not before.
        if (studyGroupIndex == groupNumOfUnit) {
            return true;
        }
        return false;
    }

    public boolean isWordNetScheduleDoneByDayIndex(Plan plan, int dayIndex) {
        Schedule schedule = planDao().getSchedule(plan.getPlanId(), dayIndex);
        // A day with no stored schedule counts as not done.
        if (schedule == null) {
            return false;
        }
        return isWordNetScheduleFinished(schedule.getGroupIndex(), schedule.getDayIndex(), plan);
    }

    /**
     * 当前词包schedule是否已完成
     *
     * @return
     */
    public boolean isWordNetScheduleDone(int currentGroupIndex, int currentDayIndex, Plan plan) {
        //判断是否完成当前group
        return isWordNetScheduleFinished(currentGroupIndex, currentDayIndex, plan);
    }

    public int getTodayFinishedCount() {
        // Read for every level but used only by the default branch; word-net levels take the day
        // index from the plan instead.
        int studyDayIndex = PreferenceUtils.getIntValue(applicationContext(), "dayIndex");
        Plan plan = getCurrentPlan();
        // Callers must make sure a plan is set, because getCurrentPlan returns null otherwise.
        switch (plan.getWordLevel()) {
            case 四级词网:
            case 六级词网:
            case 考研词网:
            case 专四词网:
            case 四级词网2017:
            case 六级词网2017:
            case 六级巧记:
            case 四级巧记:
                return planDao().getUnitFinishedWordNetCount(plan, plan.getCurrentDayIndex());
            default:
                return planDao().getDayFinishedWordCount(plan, studyDayIndex);
        }
    }

    /**
     * 获取计划完成（词）数
     *
     * @return int
     */
    public int getFinishedCount() {
        Plan plan = getCurrentPlan();
        switch (plan.getWordLevel()) {
            case 四级词网:
            case 六级词网:
            case 考研词网:
            case 专四词网:
            case 四级词网2017:
            case 六级词网2017:
            case 六级巧记:
            case 四级巧记:
                return planDao().getFinishedWordNetCount(plan);
            default:
                return planDao().getFinishedWordCount(plan);
        }
    }

    /**
     * 获取每日目标任务量（词）数
     *
     * @return int
     */
    public int getDailyCount() {

        Plan plan = getCurrentPlan();
        switch (plan.getWordLevel()) {
            case 四级词网:
            case 六级词网:
            case 考研词网:
            case 专四词网:
            case 四级词网2017:
            case 六级词网2017:
            case 六级巧记:
            case 四级巧记:
                // For word-net levels the daily target is the number of word nets in the current
                // unit, not a word count.
                return wordNetDao().findWordNetNumByLevelAndPartAndUnit(plan.getWordLevel().ordinal(),
                        plan.getCurrentPart(), plan.getCurrentDayIndex() + 1);
            default:
                return plan.getDailyCount();
        }
    }

    public int getWordNetDailyWord(Plan plan) {
        // Units are numbered from 1, while the day index starts at 0.
        int unit = plan.getCurrentDayIndex() + 1;

        return wordNetDao().getWordNetCountByLevelAndPartAndUnit(
                plan.getWordLevel().ordinal(), plan.getCurrentPart(),
                unit);
    }

    public List<Word> getPlanWordList(Plan plan) {
        List<Word> wordList;
        WordLevel wordLevel = plan.getWordLevel();
        switch (wordLevel) {
            case 四级词网:
            case 六级词网:
            case 考研词网:
            case 专四词网:
            case 四级词网2017:
            case 六级词网2017:
            case 六级巧记:
            case 四级巧记:
                int unit = plan.getCurrentDayIndex() + 1;
                wordList = wordDao().findWordByLevelPartAndUnit(plan.getWordLevel().ordinal(), plan.getCurrentPart(), unit);
                break;
            case 四级乱序:
            case 六级乱序:
            case 四级便携版:
            case 六级便携版:
            case 四级图解:
            case 六级图解:
            case 大学四级:
            case 大学六级:
                wordList = findWordByPlan(plan);
                break;
            // Levels in neither group get null, so callers must handle a null list.
            default:
                wordList = null;
        }
        return wordList;
    }

    public Schedule getScheduleByPlan(Plan plan) {
        // Picks the schedule row by the preference day index, not by plan.getCurrentDayIndex().
        int dayIndex = PreferenceUtils.getIntValue(applicationContext(), "dayIndex");
        return planDao().getSchedule(plan.getPlanId(), dayIndex);
    }

    /**
     * @param plan
     * @return WordList
     */
    private List<Word> findWordByPlan(Plan plan) {
        return WordService.getInstance().getWordsByPlanAndDayWords(plan,
                plan.getCurrentDayIndex());
    }


    /**
     * Holder idiom: the JVM creates the instance when the holder class is first used, on the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    private static class PlanServiceHolder{
        private static PlanService instance = new PlanService();
    }

}
