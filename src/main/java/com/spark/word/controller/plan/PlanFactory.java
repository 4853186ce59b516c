/*
 * Works out how long a word-study plan runs and how many words it covers each day, from a word
 * level, the selected word parts and a total count. Subclasses supply the formulas for each kind
 * of plan. The constructor sets the start to today's midnight, asks the subclass for a default
 * daily count, then derives recite days and total days. updatePlanByEndDate runs the reverse path,
 * starting from a chosen end date. getPlanFactory picks the subclass by word level, and for
 * word-net levels it first reads group and unit counts through WordNetDao.
 */
package com.spark.word.controller.plan;

import com.spark.word.application.SparkApplication;
import com.spark.word.dao.WordNetDao;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PromptUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 生成Plan类时的工厂基类
 */
public abstract class PlanFactory {

    /**
     * Bounds that updatePlanByEndDate applies to non-word-net plans; a daily count outside them is
     * reported and clamped.
     */
    public static final int MAX_DAILY_COUNT = 300;// 周计划时，每日最大词量
    public static final int MIN_DAILY_COUNT = 20;// 周计划时，每日最小词量
    public static final int GROUP_COUNT = 10;// 默认情况下，每组10个词
    public static final int GROUP_COUNT_12 = 12;// 默认情况下，每组12个词
    protected WordLevel wordLevel;// 单词等级
    protected List<Integer> selectedParts;// 所选词汇分类
    protected int dailyCount;// 每日单词数量
    protected int totalToRecite;// 待背单词总数
    protected DateTime now;// 现在时刻
    protected int totalDays;// 总天数
    protected int recitedDays;// 复习天数
    // 额外信息，对于词网类来说是单位数
    protected int numOfUnit;

    /**
     * 图解类每组12个单词，其他每组10个单词
     */
    public static int getGroupCount(WordLevel wordLevel) {
        return wordLevel == WordLevel.四级图解 || wordLevel == WordLevel.六级图解 ? GROUP_COUNT_12 : GROUP_COUNT;
    }

    public PlanFactory(WordLevel wordLevel, List<Integer> selectedParts,
                       int numOfWords) {
        this.wordLevel = wordLevel;
        this.selectedParts = selectedParts;
        totalToRecite = numOfWords;
        // Truncated to the start of the day so that day differences against an end date count
        // whole calendar days.
        now = (new DateTime()).withTimeAtStartOfDay();
        // defaultDailyCount is called here, before any subclass constructor body has run, so it
        // can only rely on fields assigned above.
        dailyCount = defaultDailyCount();
        setTotalDayAndReciteDaysByDailyCount();
    }

    /**
     * 根据dailyCount返回复习天数 dailyCount为每天复习量，以单词数目计算
     */
    private int getRecitedDaysByDailyCount() {
        int recitedDays = 0;
        // For these eight word-net levels the unit count alone fixes the number of days, whatever
        // dailyCount is.
        if (wordLevel == WordLevel.六级词网 || wordLevel == WordLevel.四级词网
                || wordLevel == WordLevel.专四词网 || wordLevel == WordLevel.考研词网 || wordLevel.equals(WordLevel.六级词网2017) || wordLevel.equals(WordLevel.四级词网2017) || wordLevel.equals(WordLevel.四级巧记) || wordLevel.equals(WordLevel.六级巧记)) {
            // 词网类，单位数即为天数
            recitedDays = numOfUnit;
        } else {
            // Ceiling division: 105 words at 20 a day gives 105 % 20 = 5, so the result is 105 /
            // 20 + 1 = 6 days.
            recitedDays = totalToRecite % dailyCount == 0 ? totalToRecite
                    / dailyCount : totalToRecite / dailyCount + 1;
        }
        return recitedDays;

    }

    public int getTotalToRecite() {
        return totalToRecite;
    }

    /**
     * 获得学习计划总天数
     */
    public int getTotalDays() {
        return totalDays;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    /**
     * 构造工厂类
     *
     * @param wordLevel     词库等级
     * @param selectedParts 选中的单词分类（即planType）
     * @param toalNumOfWord 待背单词数目
     * @return 对应的工厂类
     */
    public static PlanFactory getPlanFactory(WordLevel wordLevel,
                                             List<Integer> selectedParts, int toalNumOfWord) {
        // Only the word-net branches use the DAO, and each queries by the level's ordinal and the
        // first selected part only.
        WordNetDao wordNetDao = SparkApplication.getInstance().getWordNetDao();
        int numOfGroups;
        int numOfUnits;
        PlanFactory factory;
        switch (wordLevel) {
            case 高中:
            case 初中:
                factory = new SeniorPlanFactory(wordLevel, selectedParts,
                        toalNumOfWord);
                break;
            case 大学四级:
            case 大学六级:
            case 四级乱序:
            case 六级乱序:
            case 四级图解:
            case 六级图解:
            case 考研:
            case 四级便携版:
            case 六级便携版:
                factory = new CETPlanFactory(wordLevel,
                        selectedParts, toalNumOfWord);
                break;
            case 四级词网:
                // 大学四级词网
            case 六级词网:
                // 大学六级词网
            case 四级词网2017:
            case 六级词网2017:
                // 专四词网
            case 专四词网:
            case 六级巧记:
            case 四级巧记:
                // In this branch totalToRecite becomes the group count rather than a word count,
                // and the highest unit number becomes the unit count passed to the subclass.
                numOfGroups = wordNetDao.getCountByLevelAndPart(
                        wordLevel.ordinal(), selectedParts.get(0));
                numOfUnits = wordNetDao.getMaxUnitByLevelAndPart(
                        wordLevel.ordinal(), selectedParts.get(0));
                factory = new WordNetPlanFactory(wordLevel,
                        selectedParts, numOfGroups, numOfUnits);
                break;
            case 考研词网:
                numOfGroups = wordNetDao.getCountByLevelAndPart(
                        wordLevel.ordinal(), selectedParts.get(0));
                numOfUnits = wordNetDao.getMaxUnitByLevelAndPart(
                        wordLevel.ordinal(), selectedParts.get(0));
                factory = new MasterLevelWordNetPlan(wordLevel,
                        selectedParts, numOfGroups, numOfUnits);
                break;
            // Any level not listed above falls back to the same factory as the standard CET
            // levels.
            default:
                factory = new CETPlanFactory(wordLevel,
                        selectedParts, toalNumOfWord);
                break;
        }
        return factory;
    }

    public DateTime getNowDateTime() {
        return this.now;
    }

    /**
     * 默认的每日单词数目
     */
    public abstract int defaultDailyCount();

    /**
     * 获得学习计划名称
     */
    public abstract String getPlanName();

    /**
     * 获得每日的词组数，有的需要具体实现，有的就是dailyCount
     */
    public abstract int getDailyGroups();

    /**
     * 通过总共的天数计算所需要复习的天数 已知需要count = total，求复习天数
     */
    protected abstract int getReciteDaysByTotalDays();

    /**
     * 通过复习的天数计算总共的天数 已知复习天数count = recited ,求总天数
     */
    protected abstract int getTotalDaysByReciteDays();

    /**
     * 通过设定每天背单词的数目设定复习天数
     */
    protected void setTotalDayAndReciteDaysByDailyCount() {
        // Order matters: total days are derived from recitedDays, so recite days must be computed
        // first.
        recitedDays = getRecitedDaysByDailyCount();
        totalDays = getTotalDaysByReciteDays();
    }

    /**
     * 通过结束日期更新复习天数、总共天数、dailyCount
     */
    public void updatePlanByEndDate(DateTime endTime) {
        // Counts both the start and the end day, so an end date 12 days after now gives 13.
        totalDays = Days.daysBetween(now, endTime).toPeriod().getDays() + 1;
        // Remainders 1 or 2 are raised to 3, so 8 becomes 10 and 9 becomes 10. With the weekly
        // formula a remainder r adds r - 2 recite days, so this keeps at least one recite day in a
        // trailing partial week.
        if (totalDays % 7 == 1 || totalDays % 7 == 2) {// 天数对7求余，这样才能判断需不需要延迟两天
            totalDays = totalDays + 3 - totalDays % 7;
        }
        recitedDays = getReciteDaysByTotalDays();
        // Integer division rounds down: 900 words over 9 recite days gives 100 a day.
        dailyCount = totalToRecite / recitedDays;
        // 词网类计划不限制每日词量
        if (wordLevel.equals(WordLevel.六级词网) || wordLevel.equals(WordLevel.四级词网) || wordLevel.equals(WordLevel.六级词网2017)
                || wordLevel.equals(WordLevel.四级词网2017) || wordLevel.equals(WordLevel.四级巧记) || wordLevel.equals(WordLevel.六级巧记)
                || wordLevel.equals(WordLevel.专四词网) || wordLevel.equals(WordLevel.考研词网)) {
            // Word-net plans keep the computed value with no limit check.
            return;
        } else {
            // After clamping, days are recomputed from the clamped count, so the plan end moves
            // away from the requested date. With the weekly formula, 3000 words in 13 days would
            // need 333 a day; that is set to 300, giving 10 recite days and 14 total.
            if (dailyCount > MAX_DAILY_COUNT) {
                PromptUtils.show("每天的单词量不能超过" + MAX_DAILY_COUNT);
                dailyCount = MAX_DAILY_COUNT;
                setTotalDayAndReciteDaysByDailyCount();
            } else if (dailyCount < MIN_DAILY_COUNT) {
                PromptUtils.show("每天的单词量不能小于" + MIN_DAILY_COUNT);
                dailyCount = MIN_DAILY_COUNT;
                setTotalDayAndReciteDaysByDailyCount();
            }
        }
    }

    /**
     * 根据总共天数获取结束时间
     */
    public DateTime getEndDate() {
        // Inverse of the +1 in updatePlanByEndDate: 13 total days ends 12 days after now.
        return now.plusDays(totalDays - 1);
    }

    public WordLevel getWordLevel() {
        return wordLevel;
    }

}
