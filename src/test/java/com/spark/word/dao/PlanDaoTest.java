package com.spark.word.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.spark.word.application.SparkApplication;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.WordLevel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day rules of a plan's schedule: when a day is done, how many words it counts, and the plan's reset. */
@RunWith(RobolectricTestRunner.class)
public class PlanDaoTest {

    private final PlanDao dao = SparkApplication.getInstance().getPlanDao(RuntimeEnvironment.getApplication());

    /**
     * Each plan is stored together with two parts of its level, as a created plan would be.
     */
    private Plan plan(long id, WordLevel level, int words, int daily, int groups, int days) {
        Plan plan = new Plan(id, "plan" + id, level, 1, "2026-01-05", "2026-01-11", daily, groups, words, days, 0);
        dao.insertPlan(plan);
        dao.insertPartOfPlan(List.of(new PartOfPlan(id, level, 1), new PartOfPlan(id, level, 0)));
        return plan;
    }

    private void day(Plan plan, int dayIndex, int group, StudyState state) {
        Schedule s = new Schedule();
        s.setPlanId(plan.getPlanId());
        s.setDayIndex(dayIndex);
        // Each row gets a distinct time from its day and group. Day 2, group 1 gives "2026-01-07
        // 08:00:01". Rows with group -1 fall back to second 00.
        s.setDateTime("2026-01-0" + (5 + dayIndex) + " 08:00:0" + Math.max(0, group));
        s.setGroupIndex(group);
        s.setStudyState(state);
        dao.updateSchedule(s);
    }

    @Test
    public void aStudyDayIsDoneAfterItsLastGroupAndTheWeekReviewWaitsForTheStudyDays() {
        // 95 words, 20 a day in 2 groups: study days 0-4 (day 4 holds the last 15), review day 5, test day 6
        // (their rows, as the week review and test write them, have no group).
        Plan plan = plan(1, WordLevel.大学四级, 95, 20, 2, 7);
        day(plan, 0, 0, StudyState.完成);
        assertFalse(dao.isScheduleDone(plan, 0));
        day(plan, 0, 1, StudyState.完成);
        assertTrue(dao.isScheduleDone(plan, 0));
        day(plan, 1, 1, StudyState.学习);
        // A day in 学习 at group 1 counts its first group as learned. That gives 10 of day 1's 20.
        assertEquals(List.of(20, 10), List.of(dao.getDayFinishedWordCount(plan, 0), dao.getDayFinishedWordCount(plan, 1)));
        // The week review is not done while study days 1 to 4 are unfinished.
        assertFalse(dao.weeklyScheduleDone(plan, 5));

        for (int d = 1; d < 4; d++) {
            day(plan, d, 1, StudyState.完成);
        }
        // 练习 on the last group still leaves the day undone until the practice is marked 完成.
        day(plan, 4, 1, StudyState.练习);
        assertFalse(dao.isScheduleDone(plan, 4));
        day(plan, 4, 1, StudyState.完成);
        assertEquals(15, dao.getDayFinishedWordCount(plan, 4));
        assertTrue(dao.weeklyScheduleDone(plan, 5));
        day(plan, 5, -1, StudyState.完成);
        assertTrue(dao.isScheduleDone(plan, 5));
        // All 95 words are learned and days 0 to 5 are done. The plan stays open until its test
        // day 6.
        assertEquals(List.of(95, 6), List.of(dao.getFinishedWordCount(plan), dao.getFinishedDaysCount(1)));
        assertFalse(dao.isPlanDone(plan));
        day(plan, 6, -1, StudyState.完成);
        assertTrue(dao.isPlanDone(plan));

        // 图解 groups hold 12 words: 108 words at 42 a day leave 24 for the last study day, 2 groups (not 3 of ten).
        Plan picture = plan(2, WordLevel.四级图解, 108, 42, 4, 5);
        day(picture, 0, 3, StudyState.完成);
        day(picture, 2, 1, StudyState.学习);
        // 54 is day 0's 42 plus day 2's first group of 12. Day 1 has no row, so it adds nothing.
        assertEquals(List.of(true, 54), List.of(dao.isScheduleDone(picture, 0), dao.getFinishedWordCount(picture)));
        day(picture, 2, 1, StudyState.完成);
        // 108 words less two days of 42 leaves 24, which is two groups of 12. Group 1 is therefore
        // the day's last.
        assertEquals(List.of(true, 24), List.of(dao.isScheduleDone(picture, 2), dao.getDayFinishedWordCount(picture, 2)));

        // A reset starts again from day 0, with the groups of the new daily count and no day done.
        plan.setDailyCount(25);
        dao.resetPlan(plan);
        Plan reset = dao.getPlanById(1);
        // 25 a day needs 3 groups of ten, rounded up, against 2 for 20.
        assertEquals(List.of(0, 25, 3, 0), List.of(reset.getCurrentDayIndex(), reset.getDailyCount(),
                reset.getDailyGroups(), dao.getFinishedDaysCount(1)));
    }
}
