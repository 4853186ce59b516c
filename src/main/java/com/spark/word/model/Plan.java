/*
 * Holds one study plan: its id, name, WordLevel, current part, start and end date strings, the
 * daily and total counts, and the current day index. It implements Serializable, so a Plan whose
 * wordLevel is non-null can be serialised only if WordLevel is serializable too. isWordNetPlan
 * computes its answer from the stored level alone, through PlanUtils.isWordNet.
 */
package com.spark.word.model;

import com.spark.word.utils.PlanUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * members changes it and stops older serialised Plans from being read.
 */
public class Plan  implements Serializable{
    private long planId;
    private String name;
    private WordLevel wordLevel;
    /**
     * Boxed Integer, so null is possible, matching the PLAN table's currentPart column, which has
     * no not-null constraint.
     */
    private Integer currentPart;
    private String startDate;
    private String endDate;
    private int dailyCount;    //每天新字数
    private int dailyGroups;   //每天组数
    private int totalWords;    //总字数
    private int totalDays;     //总天数
    private int currentDayIndex;  //当前天数

    /**
     * Leaves every number at 0 and every reference null, for filling through setters.
     */
    public Plan() {
    }

    /**
     * Sets all eleven fields in declaration order. The int parameters cannot be null, while
     * currentPart can.
     */
    public Plan(long planId, String name, WordLevel wordLevel, Integer currentPart, String startDate,
                String endDate, int dailyCount, int dailyGroups, int totalWords, int totalDays, int currentDayIndex) {
        this.planId = planId;
        this.name = name;
        this.wordLevel = wordLevel;
        this.currentPart = currentPart;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dailyCount = dailyCount;
        this.dailyGroups = dailyGroups;
        this.totalWords = totalWords;
        this.totalDays = totalDays;
        this.currentDayIndex = currentDayIndex;
    }

    public Integer getCurrentPart() {
        return currentPart;
    }

    public void setCurrentPart(Integer currentPart) {
        this.currentPart = currentPart;
    }

    public int getCurrentDayIndex() {
        return currentDayIndex;
    }

    public void setCurrentDayIndex(int currentDayIndex) {
        this.currentDayIndex = currentDayIndex;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public int getDailyGroups() {
        return dailyGroups;
    }

    public void setDailyGroups(int dailyGroups) {
        this.dailyGroups = dailyGroups;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public WordLevel getWordLevel() {
        return wordLevel;
    }

    public void setWordLevel(WordLevel wordLevel) {
        this.wordLevel = wordLevel;
    }
    /**
     * The result depends only on wordLevel. With a null level, the outcome depends on how
     * PlanUtils.isWordNet handles it.
     */
    public boolean isWordNetPlan(){
        return PlanUtils.isWordNet(this.wordLevel);
    }
}
