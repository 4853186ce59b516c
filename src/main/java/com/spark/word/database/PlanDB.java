/*
 * Persists Plan objects in the PLAN table through the sqLiteDatabase inherited from
 * DataBaseHelper, one row per planId. Insert writes a full row, and getPlanByCursor maps a row
 * back into a Plan for all three finders: all rows, by id, and by isUpload flag. updatePlan
 * rewrites the schedule-related columns of an existing row. updatePlanWithId only moves the
 * current day and sets isUpload to 0, which makes the plan appear again in findPlanByIsUpload(0).
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.log.Logger;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

public class PlanDB extends DataBaseHelper {

    private static final Logger LOGGER = Logger.getLogger(PlanDB.class);

    private static final String TABLE_NAME = "PLAN";
    private static final String Column_PLANID = "planId";
    private static final String Column_NAME = "name";
    private static final String Column_STARTDATE = "startDate";
    private static final String Column_ENDDATE = "endDate";
    private static final String Column_TOTALDAYS = "totalDays";
    private static final String Column_TOTALWORDS = "totalWords";
    private static final String Column_DAILYGROUPS = "dailyGroups";
    private static final String Column_DAILYCOUNT = "dailyCount";
    private static final String Column_CURRENTDAYINDEX = "currentDayIndex";
    private static final String Column_CURRENTPART = "currentPart";
    private static final String Column_WORDLEVEL = "wordLevel";

    /**
     * Written only by updatePlanWithId and used as a filter only by findPlanByIsUpload; Insert and
     * getPlanByCursor never touch it.
     */
    private static final String Column_ISUPLOAD = "isUpload";
    public PlanDB(Context context) {
        super(context);
    }

    public void Insert(Plan plan) {
        ContentValues values = new ContentValues();
        values.put(Column_PLANID,plan.getPlanId());
        values.put(Column_NAME,plan.getName());
        // Stored as the enum ordinal and turned back by WordLevel.valueOf(int) in getPlanByCursor,
        // so reordering the WordLevel constants would change the meaning of rows already saved.
        values.put(Column_WORDLEVEL,plan.getWordLevel().ordinal());
        values.put(Column_CURRENTPART,plan.getCurrentPart());
        values.put(Column_STARTDATE,plan.getStartDate());
        values.put(Column_ENDDATE,plan.getEndDate());
        values.put(Column_DAILYCOUNT,plan.getDailyCount());
        values.put(Column_DAILYGROUPS,plan.getDailyGroups());
        values.put(Column_TOTALWORDS,plan.getTotalWords());
        values.put(Column_TOTALDAYS,plan.getTotalDays());
        values.put(Column_CURRENTDAYINDEX,plan.getCurrentDayIndex());
        // isUpload is not in values, so a new row takes the column's table default for it.
        sqLiteDatabase.insert(TABLE_NAME, null, values);
        LOGGER.method("insert").debug("insert "+plan+"success!");
    }

    public List<Plan> findPlanByIsUpload(int isUpload){
        // Returns every plan whose isUpload equals the argument, or an empty list when none match.
        String sqlString = "SELECT * FROM "+TABLE_NAME+" WHERE "+Column_ISUPLOAD+" =" + isUpload;
        Cursor cursor = sqLiteDatabase.rawQuery(sqlString,null);
        List<Plan> resultPlan = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Plan plan = getPlanByCursor(cursor);
            resultPlan.add(plan);
        }
        cursor.close();
        return resultPlan;
    }

    public List<Plan> getAllPlan() {
       String sql = "SELECT * FROM " + TABLE_NAME;
       Cursor cursor = null;
        // The finally block closes the cursor on the return path as well as when mapping a row
        // throws.
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            List<Plan> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(getPlanByCursor(cursor));
            }
            return result;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public Plan getPlanById(long planId) {
        Plan plan = null;
        String sqlString = "select * from " +TABLE_NAME+ " where planId = "+planId;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sqlString, null);
            // Only the first matching row is mapped; with no match the method returns null, so
            // callers must check for it.
            if(cursor.moveToFirst()){
                plan = getPlanByCursor(cursor);
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return plan;
    }

    /**
     * Columns are looked up by name on each call, so the mapping works with any query that selects
     * these columns, such as SELECT *; isUpload is not read into the Plan.
     */
    private Plan  getPlanByCursor(Cursor cursor){
        Plan plan = new Plan();
        plan.setPlanId(cursor.getLong(cursor.getColumnIndex(Column_PLANID)));
        plan.setName(cursor.getString(cursor.getColumnIndex(Column_NAME)));
        plan.setStartDate(cursor.getString((cursor.getColumnIndex(Column_STARTDATE))));
        plan.setEndDate(cursor.getString(cursor.getColumnIndex(Column_ENDDATE)));
        plan.setTotalDays(cursor.getInt(cursor.getColumnIndex(Column_TOTALDAYS)));
        plan.setTotalWords(cursor.getInt(cursor.getColumnIndex(Column_TOTALWORDS)));
        plan.setDailyGroups(cursor.getInt(cursor.getColumnIndex(Column_DAILYGROUPS)));
        plan.setDailyCount(cursor.getInt(cursor.getColumnIndex(Column_DAILYCOUNT)));
        plan.setWordLevel(WordLevel.valueOf(cursor.getInt(cursor.getColumnIndex(Column_WORDLEVEL))));
        plan.setCurrentPart(cursor.getInt(cursor.getColumnIndex(Column_CURRENTPART)));
        plan.setCurrentDayIndex(cursor.getInt(cursor.getColumnIndex(Column_CURRENTDAYINDEX)));
        return plan;
    }

    /**
     * Changes only daily groups, daily count, both dates, current day and total days of the row
     * with this planId. Name, word level, total words, current part and isUpload keep their stored
     * values. Returns the number of rows changed, 0 when no plan has that id.
     */
    public int updatePlan(Plan plan) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column_DAILYGROUPS,plan.getDailyGroups());
        contentValues.put(Column_DAILYCOUNT,plan.getDailyCount());
        contentValues.put(Column_ENDDATE,plan.getEndDate());
        contentValues.put(Column_STARTDATE,plan.getStartDate());
        contentValues.put(Column_CURRENTDAYINDEX,plan.getCurrentDayIndex());
        contentValues.put(Column_TOTALDAYS,plan.getTotalDays());
        return sqLiteDatabase.update(TABLE_NAME,contentValues,"planId="+plan.getPlanId(),null);
    }

    public int deleteByPlanId(long planId){
        // Touches only the PLAN table and returns the number of rows deleted;
        // ScheduleDB.deleteByPlanId removes that plan's day rows.
        return sqLiteDatabase.delete(TABLE_NAME,"planId="+planId,null);
    }

    /**
     * Moves the plan to the given day index and sets isUpload to 0, so findPlanByIsUpload(0)
     * returns this plan again; nothing is returned, so callers cannot tell whether a row matched.
     */
    public void updatePlanWithId(long planId, int index) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column_CURRENTDAYINDEX, index);
        contentValues.put(Column_ISUPLOAD, 0);
        sqLiteDatabase.update(TABLE_NAME, contentValues, "planId=" + planId, null);
    }

    public void deleteAll(){
        // A null where clause deletes every plan row.
        sqLiteDatabase.delete(TABLE_NAME,null,null);
    }
}
