/*
 * Keeps one progress row per plan day in the schedule table, keyed by planId and dayIndex, holding
 * a groupIndex and a StudyState stored as its ordinal. Insert and updateSchedule both check
 * isScheduleExist first, so neither writes a second row for the same pair. updateSchedule also
 * resets isUpload to 0, so findByIsUpload(0) returns the row. The counting and checking methods
 * combine these rows with Plan fields. Days form weeks of 7, where dayIndex % 7 of 5 or 6 gets
 * special handling, and day totalDays - 3 is the last study day, which holds the words left over.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.controller.plan.PlanFactory;
import com.spark.word.log.Logger;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDB extends DataBaseHelper {

    private static final Logger LOGGER = Logger.getLogger(ScheduleDB.class);

    private static final String TABLE_NAME = "schedule";
    private static final String Column_PLANID = "planId";
    private static final String Column_DAYINDEX = "dayIndex";
    private static final String Column_DATETIME = "dateTime";
    private static final String Column_GROUPINDEX = "groupIndex";
    private static final String Column_STUDYSTATE = "studyState";

    public ScheduleDB(Context context) {
        super(context);
    }

    /**
     * The row is built first but inserted only when no row exists for the same planId and
     * dayIndex; otherwise the call does nothing, so changes to an existing day must go through
     * updateSchedule.
     */
    public void Insert(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put(Column_PLANID,schedule.getPlanId());
        values.put(Column_DAYINDEX,schedule.getDayIndex());
        values.put(Column_DATETIME,schedule.getDateTime());
        values.put(Column_GROUPINDEX,schedule.getGroupIndex());
        values.put(Column_STUDYSTATE,schedule.getStudyState().ordinal());

        if(!isScheduleExist(schedule.getPlanId(), schedule.getDayIndex())){
            sqLiteDatabase.insert(TABLE_NAME,null,values);
            LOGGER.method("insert").debug("insert SCHEDULE success!");
        }

    }

    /**
     * True when at least one row matches both planId and dayIndex.
     */
    private boolean isScheduleExist(long planId, int dayIndex) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLE_NAME, null, "planId = ? and dayIndex = ? ", new String[]{String.valueOf(planId), String.valueOf(dayIndex)}, null, null, null);
            if (cursor.getCount() == 0) {
                return false;
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Totals words finished over all days with groupIndex >= 0, counting 10 words per group (12 for
     * 六级图解 and 四级图解, as in getDayFinishedWordCount). A day
     * still in the 学习 state counts one group fewer, since its current group is not finished yet. A
     * fully finished day adds the plan's daily count, or the remainder on the last study day.
     */
    public int getFinishedWordCount(Plan plan) {
        int count = 0;
        Cursor cursor = null;
        try{
            int groupIndex;
            int groupSize = PlanFactory.getGroupCount(plan.getWordLevel());
            // Rows with a negative groupIndex are skipped and add nothing; the order by dateTime
            // does not affect the sum.
            String sql = "select dayIndex, groupIndex, studyState from "+TABLE_NAME+" where planId = ? and groupIndex >= 0 order by dateTime";
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(plan.getPlanId())});
            while (cursor.moveToNext()) {
                int dayIndex = cursor.getInt(cursor.getColumnIndex(Column_DAYINDEX));
                groupIndex = cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX));
                int dayWordCount=  plan.getDailyCount();
                int groups = plan.getDailyGroups();
                // Example: with totalDays 17, day 14 is the last study day; 14 / 7 * 5 + 14 % 7
                // gives 10 earlier study days, so with dailyCount 50 and totalWords 520 the day
                // holds 520 - 500 = 20 words.
                if (dayIndex == plan.getTotalDays() - 3) {
                    // last study day takes the words left after the 5 study days of each earlier week
                    dayWordCount = plan.getTotalWords() - ((dayIndex / 7 * 5) + dayIndex % 7) * plan.getDailyCount();
                    // Rounds the leftover up to whole groups: 25 words with a group size of 10
                    // gives 25 % 10 = 5, so groups is 2 + 1 = 3.
                    if(dayWordCount % groupSize == 0) {
                        groups =  dayWordCount / groupSize;
                    }else{
                        groups =  dayWordCount / groupSize + 1;
                    }
                }
                // A day still in 学习 counts one group fewer; stored groupIndex 0 becomes -1 and
                // then adds (-1 + 1) * groupSize = 0 words.
                if(StudyState.valueOf(cursor.getInt(cursor.getColumnIndex(Column_STUDYSTATE))) == StudyState.学习){
                    groupIndex = cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX)) - 1;
                }
                // Example with dailyCount 50, five daily groups and group size 10: a finished day
                // at groupIndex 2 adds 30, while groupIndex 4 or more is the last group and adds
                // the full 50.
                if (groupIndex < groups - 1) {
                    count += (groupIndex + 1) * groupSize;
                }else {
                    count += dayWordCount;
                }
            }
            return count;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Sums the raw groupIndex of every row with groupIndex >= 0, with no group size and no 学习
     * adjustment, so the result is in group-index units: rows with 4, 2 and 0 give 6.
     */
    public int getFinishedWordNetCount(Plan plan) {
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select groupIndex from " + TABLE_NAME + " where planId = ? and groupIndex >=0 order by dateTime";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(plan.getPlanId())});
            while (cursor.moveToNext()) {
                int groupIndex = cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX));
                count += groupIndex;
            }
            return count;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public int getUnitFinishedWordNetCount(Plan plan,int unitIndex){
        int count = 0;
        Cursor cursor = null;
        try{
            // unitIndex is matched against dayIndex. The first row's groupIndex is returned
            // unadjusted and may be negative; a day with no row gives 0.
            String sql ="select groupIndex from "+TABLE_NAME+" where planId = ? and dayIndex = ? order by dateTime";
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(plan.getPlanId()),String.valueOf(unitIndex)});
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX));
            }
            return count;
        }finally {
            if(cursor != null)
                cursor.close();
        }
    }

    public int getDayFinishedWordCount(Plan plan, int dayIndex) {
        int count = 0;
        Cursor cursor = null;
        try{
            String sql = "select dayIndex, groupIndex, studyState from "+TABLE_NAME+" where planId = ? and dayIndex = ? order by dateTime";
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(plan.getPlanId()),String.valueOf(dayIndex)});
        // Applies the same per-day rule as getFinishedWordCount to a single day, but takes the
        // group size from PlanFactory constants by word level instead of getGroupCount. count
        // starts as the full daily count.
        if (cursor.moveToNext()) {
            int groupIndex;
            int groups = plan.getDailyGroups();
            count = plan.getDailyCount();
            if (dayIndex == plan.getTotalDays() - 3) {
                count = plan.getTotalWords() - ((dayIndex / 7 * 5) + dayIndex % 7) * plan.getDailyCount();
                // 六级图解 and 四级图解 use GROUP_COUNT_12 and every other level uses GROUP_COUNT; the
                // remainder is rounded up, so the last group may be partial.
                if (WordLevel.六级图解.equals(plan.getWordLevel()) || WordLevel.四级图解.equals(plan.getWordLevel())) {
                    if(count % PlanFactory.GROUP_COUNT_12 == 0){
                        groups = count / PlanFactory.GROUP_COUNT_12 ;
                    }else {
                        groups = count / PlanFactory.GROUP_COUNT_12 + 1;
                    }
                }else{
                    if(count % PlanFactory.GROUP_COUNT == 0){
                        groups = count / PlanFactory.GROUP_COUNT ;
                    }else {
                        groups = count / PlanFactory.GROUP_COUNT + 1;
                    }
                }
            }
            // In 学习 the current group is not counted yet, so one is subtracted; in any other state
            // the stored value is used as is.
            if (StudyState.valueOf(cursor.getInt(cursor.getColumnIndex(Column_STUDYSTATE))) == StudyState.学习) {
                groupIndex = cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX)) - 1;
            } else {
                groupIndex = cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX));
            }
            // Below the last group, count becomes the finished groups times the group size; at or
            // past the last group it keeps the day total set above.
            if (groupIndex < groups - 1) {
                if(WordLevel.六级图解.equals(plan.getWordLevel()) || WordLevel.四级图解.equals(plan.getWordLevel())){
                    count = (groupIndex + 1) * PlanFactory.GROUP_COUNT_12;
                }else {
                    count = (groupIndex + 1) * PlanFactory.GROUP_COUNT;
                }
            }
            return count;
        }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the day has no row, returning 0.
        return count;
    }



    /**
     * A day is done only when its row exists and is in 完成. For days checked by group, the stored
     * groupIndex must also equal the last group index; with no row, or a study day not yet at its
     * last group, the result is false.
     */
    public boolean isScheduleDone(Plan plan, int dayIndex) {
        boolean isDone = false;
        Cursor cursor = null;
        try{
            String sql = "select studyState, groupIndex from "+TABLE_NAME+" where planId = ? and dayIndex = ? order by dateTime";
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(plan.getPlanId()),String.valueOf(dayIndex)});
        if (cursor.moveToNext()){
            int groupIndex = cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX));
            if ((StudyState.valueOf(cursor.getInt(cursor.getColumnIndex(Column_STUDYSTATE))) == StudyState.完成)){
                isDone = true;
            }
            // For days with dayIndex % 7 of 5 or 6, and for days after the last study day, only
            // the state decides.
            if ((dayIndex % 7 == 5) || (dayIndex % 7 == 6)  || dayIndex > plan.getTotalDays() - 3) {
                return isDone;
            }
            if(dayIndex == plan.getTotalDays() - 3){
                // Same remainder as in the count methods, turned into the last group index, the
                // group count minus one: 20 words with group size 10 gives 20 / 10 - 1 = 1, and 25
                // words gives 25 / 10 = 2.
                int remainCount = plan.getTotalWords() - ((dayIndex / 7 * 5) + dayIndex % 7) * plan.getDailyCount();
                int groupSize = PlanFactory.getGroupCount(plan.getWordLevel());
                if(remainCount % groupSize == 0 ){
                    groupIndex = remainCount / groupSize - 1;
                }else{
                    groupIndex = remainCount / groupSize ;
                }
                // Reads the stored groupIndex again because the local groupIndex was just
                // overwritten with the expected last index.
                return groupIndex == cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX)) && isDone == true;
            }
            // A study day not yet at its last group falls through to return false even when it is
            // in 完成.
            if (groupIndex == plan.getDailyGroups() - 1) {
                return isDone;
            }
        }
        return false;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public int getFinishedDaysCount(long planId) {
        int result = 0;
        Cursor cursor = null;
        try {
            // SQLite table names are case-insensitive, so SCHEDULE is the same table as
            // TABLE_NAME; the result counts this plan's rows in 完成, including days that are not
            // study days.
            String sqlString = "SELECT count(planId) FROM SCHEDULE WHERE planId = " + planId + " and "
                    + Column_STUDYSTATE + " = " + StudyState.完成.ordinal();
            cursor = sqLiteDatabase.rawQuery(sqlString, null);
            if(cursor.moveToFirst()){
                return cursor.getInt(0);
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    public Schedule getSchedule(long planId, int dayIndex) {
        // Always returns a Schedule with planId and dayIndex set from the arguments. When no row
        // exists, dateTime, groupIndex and studyState stay as a new Schedule has them, so the
        // result alone does not show that the day is missing.
        Schedule schedule = new Schedule();
        schedule.setPlanId(planId);
        schedule.setDayIndex(dayIndex);
        Cursor cursor = null;
        try {
            String sql = "select planId, dayIndex, dateTime, groupIndex, studyState from "+ TABLE_NAME +" where planId = ? and dayIndex = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(planId), String.valueOf(dayIndex)});
            if (cursor.moveToFirst()) {
                schedule.setDateTime(cursor.getString(cursor.getColumnIndex(Column_DATETIME)));
                schedule.setGroupIndex(cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX)));
                schedule.setStudyState(StudyState.valueOf(cursor.getInt(cursor.getColumnIndex(Column_STUDYSTATE))));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return schedule;
    }

    /**
     * A missing day is inserted with all its fields. An existing day gets only groupIndex and
     * studyState replaced, keeps its dateTime, and has isUpload set to 0 so findByIsUpload(0)
     * returns it again.
     */
    public void updateSchedule(Schedule schedule) {
        if (!isScheduleExist(schedule.getPlanId(), schedule.getDayIndex())){
            Insert(schedule);
        }else {
            String sqlString = "UPDATE " + TABLE_NAME + " SET " + Column_GROUPINDEX + " = ?, " + Column_STUDYSTATE + " = ? " + " , isUpload = 0 WHERE " + Column_PLANID + " = ? and " + Column_DAYINDEX + " = ? ";
            sqLiteDatabase.execSQL(sqlString, new String[]{String.valueOf(schedule.getGroupIndex()), String.valueOf(schedule.getStudyState().ordinal()), String.valueOf(schedule.getPlanId()), String.valueOf(schedule.getDayIndex())});
        }
    }

    /**
     * Maps every column of each matching row into a Schedule; returns an empty list when none
     * match.
     */
    public List<Schedule> findByIsUpload(int isUpload){
        String sql = "SELECT * FROM SCHEDULE WHERE isUpload = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(isUpload)});
        List<Schedule> scheduleList = new ArrayList<Schedule>();
        while (cursor.moveToNext()) {
            Schedule schedule = new Schedule();
            schedule.setPlanId(cursor.getLong(cursor.getColumnIndex(Column_PLANID)));
            schedule.setDayIndex(cursor.getInt(cursor.getColumnIndex(Column_DAYINDEX)));
            schedule.setDateTime(cursor.getString(cursor.getColumnIndex(Column_DATETIME)));
            schedule.setGroupIndex(cursor.getInt(cursor.getColumnIndex(Column_GROUPINDEX)));
            schedule.setStudyState(StudyState.valueOf(cursor.getInt(cursor.getColumnIndex(Column_STUDYSTATE))));
            scheduleList.add(schedule);
        }
        cursor.close();
        return scheduleList;
    }


    /**
     * Checks the days of dayIndex's week that come before it, not dayIndex itself: dayIndex 10
     * checks days 7, 8 and 9, and dayIndex 7 checks none and returns true. Each checked day costs
     * one query through isScheduleDone.
     */
    public boolean weeklyScheduleDone(Plan plan, int dayIndex) {
        int begin = dayIndex / 7 * 7;
        int end = dayIndex;
        for(int i = begin; i < end; i++){
            if (!isScheduleDone(plan, i)){
                return false;
            }
        }
        return true;
    }

        /**
         * Removes every day row of the plan and returns how many were deleted.
         */
        public int deleteByPlanId(Long planId){
            return sqLiteDatabase.delete(TABLE_NAME,Column_PLANID+"="+planId,null);
        }

    /**
     * Calls isScheduleDone for each day from 0 to totalDays - 1, including the days that
     * isScheduleDone judges by state alone, so each day needs a row in 完成. Stops at the first day
     * that is not done; a plan with totalDays 0 counts as done.
     */
    public boolean isPlanDone(Plan plan){
        for(int i = 0 ; i < plan.getTotalDays();i++){
            if(!isScheduleDone(plan,i)){
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the rows of every plan and returns the number removed.
     */
    public int deleteAll(){
        return sqLiteDatabase.delete(TABLE_NAME,null,null);
    }

}
