/*
 * One entry of a plan's timetable, with a plan id, day index, date string, group index and
 * StudyState, matching the names of the SCHEDULE table's columns.
 */
package com.spark.word.model;

public class Schedule {
    private long planId;
    private int dayIndex;
    private String dateTime;
    private int groupIndex;
    /**
     * Defaults to the 学习 constant, so a new Schedule needs no explicit state. This is also what
     * StudyState.valueOf(int) returns for codes outside 0 to 3.
     */
    private StudyState studyState = StudyState.学习;

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public StudyState getStudyState() {
        return studyState;
    }

    public void setStudyState(StudyState studyState) {
        this.studyState = studyState;
    }
}
