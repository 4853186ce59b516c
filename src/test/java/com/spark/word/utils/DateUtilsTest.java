/*
 * Checks DateUtils: whole-day counts to an exam date, formatting with the default and a given
 * pattern, month lengths including leap Februaries, and short English month names.
 */
package com.spark.word.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

/** The date math of plans and the exam countdown. */
public class DateUtilsTest {

    @Test
    public void daysBetweenCountWholeDaysAndPlanDatesReadBackAsWritten() {
        DateTime exam = DateUtils.dateTimeFromString("2026-12-19");
        // Only whole days count. From 13 Dec 04:47, the start of the exam day is 5 days 19 hours
        // away, so the count is 5. From 18 Dec 23:59 it is one minute away, so the count is 0.
        assertEquals(List.of(6, 5, 0), List.of(DateUtils.getDaysBetweenTwoDate(new DateTime(2026, 12, 13, 0, 0), exam),
                DateUtils.getDaysBetweenTwoDate(new DateTime(2026, 12, 13, 4, 47), exam),
                DateUtils.getDaysBetweenTwoDate(new DateTime(2026, 12, 18, 23, 59), exam)));
        assertEquals("2026-12-19", DateUtils.formatDate(exam));
        assertEquals("20261219083005", DateUtils.formatDate(new DateTime(2026, 12, 19, 8, 30, 5), "yyyyMMddHHmmss"));
        assertEquals(List.of(29, 28, 31), List.of(DateUtils.daysOfMonth(2028, 2), DateUtils.daysOfMonth(2027, 2),
                DateUtils.daysOfMonth(exam)));
        assertEquals(List.of("Jan", "Dec"), List.of(DateUtils.getStringMonthOfDate(new DateTime(2027, 1, 1, 0, 0)),
                DateUtils.getStringMonthOfDate(exam)));
    }
}
