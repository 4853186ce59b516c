/*
 * Sets a DateWheelView to 31 January of next year and records each date it reports while dragWheel
 * turns its wheels. One month on must give February's last day, and two years back, a date before
 * today, must give the start of today.
 */
package com.spark.word.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The date wheel of the plan screens: a month with fewer days takes the day back, a past date counts as today. */
public class DateWheelViewTest extends AppTestSupport {

    @Test
    public void aShorterMonthTakesTheDayBackAndADateBeforeTodayIsReportedAsToday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int year = DateTime.now().getYear() + 1;
        DateWheelView wheel = new DateWheelView(activity, new DateTime(year, 1, 31, 0, 0));
        List<DateTime> dates = new ArrayList<>();
        wheel.addDateChangedListener(dates::add);
        activity.setContentView(wheel.getView());

        dragWheel((WheelView) activity.findViewById(R.id.month), 1);
        // Gregorian leap rule, so the expected day holds whatever year the test runs: 2028 gives
        // 29, 2100 gives 28.
        int february = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
        assertEquals(new DateTime(year, 2, february, 0, 0), dates.get(0));
        assertEquals(february - 1, ((WheelView) activity.findViewById(R.id.day)).getCurrentItem());

        dragWheel((WheelView) activity.findViewById(R.id.year), -2);
        assertEquals(DateTime.now().withTimeAtStartOfDay(), dates.get(1));
    }
}
