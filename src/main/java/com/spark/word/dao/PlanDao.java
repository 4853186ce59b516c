/*
 * Gives the app one entry point to the plan, part-of-plan and schedule tables, each reached
 * through its own database helper built from the same Context. Every method opens the helpers it
 * needs, makes its calls and closes them again, so no helper stays open between calls. Batch
 * inserts run inside a transaction and log their duration. The isUpload queries and
 * updateAllPlanIsUpload together track which rows still have to be uploaded.
 */
package com.spark.word.dao;

import android.content.Context;

import com.spark.word.controller.plan.PlanFactory;
import com.spark.word.database.PartOfPlanDB;
import com.spark.word.database.PlanDB;
import com.spark.word.database.ScheduleDB;
import com.spark.word.log.Logger;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.WordLevel;

import java.util.List;

import org.joda.time.DateTimeUtils;

public class PlanDao {

    private static final Logger LOGGER = Logger.getLogger(PlanDao.class);

    private PlanDB mPlanDB;
    private ScheduleDB mScheduleDB;
    private PartOfPlanDB mPartOfPlanDB;

    /**
     * The helpers are built once here and reopened by each method, so one PlanDao can serve many
     * calls.
     */
    public PlanDao(Context context) {
        mPlanDB = new PlanDB(context);
        mScheduleDB = new ScheduleDB(context);
        mPartOfPlanDB = new PartOfPlanDB(context);
    }

    /**
     * Single insert without an explicit transaction; the list overload below wraps many plans in
     * one.
     */
    public void insertPlan(Plan plan) {
        mPlanDB.open();
        mPlanDB.Insert(plan);
        mPlanDB.close();
    }

    public void insertSchedule(List<Schedule> schedules) {

        // Inserts every schedule in one transaction, so any failure rolls back the whole batch.
        // The exception is printed, not rethrown, so callers cannot tell.
        long start = DateTimeUtils.currentTimeMillis();
        mScheduleDB.open();
        mScheduleDB.beginTransaction();
        try {
            for (Schedule schedule : schedules) {
                mScheduleDB.Insert(schedule);
            }
            mScheduleDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mScheduleDB.endTransaction();
            mScheduleDB.close();
        }
        // The duration is logged in whole seconds by integer division, so 1500 ms logs 1 and
        // anything under a second logs 0.
        long end = DateTimeUtils.currentTimeMillis();
        LOGGER.method("insert schedule").debug("Time " + (end - start) / 1000);

    }

    /**
     * All-or-nothing like insertSchedule, with the same swallowed exception.
     */
    public void insertPartOfPlan(List<PartOfPlan> partOfPlanList) {

        long start = DateTimeUtils.currentTimeMillis();
        mPartOfPlanDB.open();
        mPartOfPlanDB.beginTransaction();
        try {
            for (PartOfPlan partOfPlan : partOfPlanList) {
                // Only the plan id, word level and word part of each entry are written.
                mPartOfPlanDB.Insert(partOfPlan.getPlanId(), partOfPlan.getWordLevel(), partOfPlan.getWordPart());
            }
            mPartOfPlanDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPartOfPlanDB.endTransaction();
            mPartOfPlanDB.close();
        }
        long end = DateTimeUtils.currentTimeMillis();
        LOGGER.method("insert plan").debug("Time " + (end - start) / 1000);

    }

    /**
     * Same batch pattern as insertSchedule, on the plan table: a failure is printed, rolls back
     * every plan in the list, and the method still returns normally.
     */
    public void insertPlan(List<Plan> plans) {

        long start = DateTimeUtils.currentTimeMillis();
        mPlanDB.open();
        mPlanDB.beginTransaction();
        try {
            for (Plan plan : plans) {
                mPlanDB.Insert(plan);
            }
            mPlanDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlanDB.endTransaction();
            mPlanDB.close();
        }
        long end = DateTimeUtils.currentTimeMillis();
        LOGGER.method("insert").debug("Time " + (end - start) / 1000);

    }

    /**
     * This and the following count and status methods each wrap one ScheduleDB query for a plan,
     * day or unit index and return its result unchanged.
     */
    public int getDayFinishedWordCount(Plan plan, int dayIndex) {
        mScheduleDB.open();
        int count = mScheduleDB.getDayFinishedWordCount(plan, dayIndex);
        mScheduleDB.close();
        return count;
    }

    public int getFinishedWordCount(Plan plan) {
        mScheduleDB.open();
        int count = mScheduleDB.getFinishedWordCount(plan);
        mScheduleDB.close();
        return count;
    }

    public int getFinishedWordNetCount(Plan plan) {
        mScheduleDB.open();
        int count = mScheduleDB.getFinishedWordNetCount(plan);
        mScheduleDB.close();
        return count;
    }

    public int getUnitFinishedWordNetCount(Plan plan, int unitIndex) {
        mScheduleDB.open();
        int count = mScheduleDB.getUnitFinishedWordNetCount(plan, unitIndex);
        mScheduleDB.close();
        return count;
    }

    public Plan getPlanById(long planId) {
        mPlanDB.open();
        Plan plan = mPlanDB.getPlanById(planId);
        mPlanDB.close();
        return plan;
    }

    /**
     * Returns the part numbers PartOfPlanDB lists for this word level.
     */
    public List<Integer> getAlreadyExistsPart(WordLevel wordLevel) {
        mPartOfPlanDB.open();
        List<Integer> parts = mPartOfPlanDB.getAlreadyExistsPart(wordLevel);
        mPartOfPlanDB.close();
        return parts;
    }

    public boolean isScheduleDone(Plan plan, int dayIndex) {
        mScheduleDB.open();
        boolean isDone = mScheduleDB.isScheduleDone(plan, dayIndex);
        mScheduleDB.close();
        return isDone;
    }

    public Schedule getSchedule(long planId, int dayIndex) {
        mScheduleDB.open();
        Schedule schedule = mScheduleDB.getSchedule(planId, dayIndex);
        mScheduleDB.close();
        return schedule;
    }

    public void updateSchedule(Schedule schedule) {
        mScheduleDB.open();
        mScheduleDB.updateSchedule(schedule);
        mScheduleDB.close();
    }

    public void updatePlan(Plan plan) {
        mPlanDB.open();
        mPlanDB.updatePlan(plan);
        mPlanDB.close();
    }

    /**
     * Sets isUpload to 1 on every row of the plan, part-of-plan and schedule tables, one statement
     * per table, each with its own open and close.
     */
    public void updateAllPlanIsUpload() {
        mPlanDB.open();
        mPlanDB.execSql("UPDATE PLAN SET isUpload = 1");
        mPlanDB.close();
        mPartOfPlanDB.open();
        mPartOfPlanDB.execSql("UPDATE PARTOFPLAN SET isUpload = 1");
        mPartOfPlanDB.close();
        mScheduleDB.open();
        mScheduleDB.execSql("UPDATE SCHEDULE SET isUpload = 1");
        mScheduleDB.close();
    }

    /**
     * This and the next two queries return the rows whose isUpload is still 0, the ones
     * updateAllPlanIsUpload has not marked yet.
     */
    public List<Plan> findUnUploadedPlan() {
        mPlanDB.open();
        List<Plan> result = mPlanDB.findPlanByIsUpload(0);
        mPlanDB.close();
        return result;
    }

    public List<PartOfPlan> findUnUploadedPartOfPlan() {
        mPartOfPlanDB.open();
        List<PartOfPlan> result = mPartOfPlanDB.findByIsUpload(0);
        mPartOfPlanDB.close();
        return result;
    }

    public List<Schedule> findUnUploadedSchedule() {
        mScheduleDB.open();
        List<Schedule> scheduleList = mScheduleDB.findByIsUpload(0);
        mScheduleDB.close();
        return scheduleList;
    }

    public boolean weeklyScheduleDone(Plan plan, int dayIndex) {
        mScheduleDB.open();
        boolean isDone = mScheduleDB.weeklyScheduleDone(plan, dayIndex);
        mScheduleDB.close();
        return isDone;
    }

    public List<Plan> getAllPlan() {
        mPlanDB.open();
        List<Plan> result = mPlanDB.getAllPlan();
        mPlanDB.close();
        return result;
    }

    /**
     * Removes the plan row and the part-of-plan and schedule rows with the same plan id; all three
     * helpers are opened before the first delete and closed after the last one.
     */
    public void deletePlan(long planId) {
        mPlanDB.open();
        mPartOfPlanDB.open();
        mScheduleDB.open();
        mPlanDB.deleteByPlanId(planId);
        mPartOfPlanDB.deleteByPlanId(planId);
        mScheduleDB.deleteByPlanId(planId);
        mPlanDB.close();
        mPartOfPlanDB.close();
        mScheduleDB.close();
    }

    /**
     * Recomputes the daily group count from the plan's daily count, sets day index 0, stores the
     * plan and returns the same object, changed in place.
     */
    public Plan resetPlan(Plan plan) {
        // Daily groups hold ten words each (twelve for 图解), rounded up: 25 a day gives 3 groups, 30 gives 3.
        int groupSize = PlanFactory.getGroupCount(plan.getWordLevel());
        plan.setDailyGroups(plan.getDailyCount() % groupSize == 0 ? plan.getDailyCount() / groupSize : plan.getDailyCount() / groupSize + 1);
        plan.setCurrentDayIndex(0);
        mPlanDB.open();
        mPartOfPlanDB.open();
        mScheduleDB.open();
        // The plan restarts at day 0 from its lowest word part, and its schedules are deleted.
        plan.setCurrentPart(mPartOfPlanDB.findMinWordPartByPlanId(plan.getPlanId()));
        mPlanDB.updatePlan(plan);
        mScheduleDB.deleteByPlanId(plan.getPlanId());
        mPlanDB.close();
        mPartOfPlanDB.close();
        mScheduleDB.close();
        return plan;
    }

    public void updatePlanWithId(long planId, int index) {
        mPlanDB.open();
        mPlanDB.updatePlanWithId(planId, index);
        mPlanDB.close();
    }

    public boolean isPlanDone(Plan plan) {
        mScheduleDB.open();
        boolean isDone = mScheduleDB.isPlanDone(plan);
        mScheduleDB.close();
        return isDone;
    }

    /**
     * Empties all three tables, for every plan at once.
     */
    public void deleteAll() {
        mPlanDB.open();
        mPartOfPlanDB.open();
        mScheduleDB.open();
        mPlanDB.deleteAll();
        mPartOfPlanDB.deleteAll();
        mScheduleDB.deleteAll();
        mPlanDB.close();
        mPartOfPlanDB.close();
        mScheduleDB.close();
    }

    public int getFinishedDaysCount(long planId) {
        mScheduleDB.open();
        int count = mScheduleDB.getFinishedDaysCount(planId);
        mScheduleDB.close();
        return count;
    }

}
