/*
 * Checks the home recite tab with two plans made in turn, a CET plan and then a word-net plan. It
 * covers each plan's figures and end date, switching plans through the title's popup, and the week
 * grid's refusals and word list. It also covers the guide overlay across pause and resume, and the
 * day index synced to the server. figures gathers the tab's seven header texts in a fixed order.
 * endDate reads the shown end date, and date formats an expected one the same way, so the two
 * compare as strings.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** J4: the home tab 背词 with a word-net plan and a CET plan. */
public class ReciteWordFragmentTest extends AppTestSupport {

    @Test
    public void homeTabShowsEachPlanWithItsCalendarAndCountdownSwitchesBetweenThemAndSyncsTheDayStudied() {
        // The first plan's tab has no exam dates stored yet: its countdown row shows once they arrive.
        Activity cet = makeCetPlan(signedIn());
        // The second plan is made only once the countdown row is visible on the first plan's
        // screen.
        assertTrue(waitFor(() -> cet.findViewById(R.id.exam_time).getVisibility() == View.VISIBLE));
        Activity main = makeWordNetPlan(cet);
        // The server's CET date: the third Saturday of June or December.
        LocalDate today = LocalDate.now(), exam = today;
        // Steps forward a day at a time from today, today included, until the day is a Saturday in
        // a month divisible by 6 whose day of month is in the third week. Day 15 gives (15 - 1) /
        // 7 = 2 and passes, while day 22 gives 21 / 7 = 3 and fails.
        while (exam.getDayOfWeek() != DayOfWeek.SATURDAY || exam.getMonthValue() % 6 != 0 || (exam.getDayOfMonth() - 1) / 7 != 2) {
            exam = exam.plusDays(1);
        }
        // examDays is the whole number of days from today to that Saturday, and "0" when today is
        // the exam day.
        String countdown = "距离" + exam.getYear() + "年四六级考试还有", examDays = String.valueOf(ChronoUnit.DAYS.between(today, exam));

        // Word-net plan, in figures order: the title with its arrow, 9 words, 0 finished, 3 days
        // left, 3 a day shown as "/3", then the countdown. Three days left counting today means
        // the end date is two days from now.
        assertEquals(List.of("四级词网-核心词汇>", "9", "0", "3", "/3", countdown, examDays), figures(main));
        assertEquals(date(today.plusDays(2)), endDate(main));
        // The grid holds one cell for each of the plan's three days, and the word-net section
        // shows only for this plan.
        assertEquals(3, ((AbsListView) main.findViewById(R.id.word_net_plan_gridView)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.word_net).getVisibility());

        // The popup lists the plans in the order they were made, followed by the add-plan entry.
        main.findViewById(R.id.title).performClick();
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(List.of("大学四级-核心/熟词生义词汇", "四级词网-核心词汇", "添加新计划"), texts(popup));
        ViewGroup items = (ViewGroup) popup.findViewById(R.id.ll_whole);
        items.getChildAt(0).findViewById(R.id.plan_name).performClick();
        // The looper is idled so that work posted by the switch has run before the figures are
        // read.
        ShadowLooper.idleMainLooper();
        // CET plan: 100 words, 7 days left, 20 a day, ending six days from now. The countdown is
        // the same for both plans.
        assertEquals(List.of("大学四级-核心/熟词生义词汇>", "100", "0", "7", "/20", countdown, examDays), figures(main));
        assertEquals(View.GONE, main.findViewById(R.id.word_net).getVisibility());
        assertEquals(date(today.plusDays(6)), endDate(main));
        AbsListView week = (AbsListView) main.findViewById(R.id.weekly_plan_gridView);
        assertEquals(List.of("01", "02", "03", "04", "05", "06", "07"), texts(week));
        // Before any study the cursor sits on the first day.
        assertEquals(View.VISIBLE, week.getChildAt(0).findViewById(R.id.weekly_plan_cursor).getVisibility());

        // Cells 6 and 5 are the week's test and review days, each refused with its own toast at
        // this point. Cell 2 later opens that day's word list.
        clickItem(main, R.id.weekly_plan_gridView, 6);
        assertEquals("不能开始一周测试", ShadowToast.getTextOfLatestToast());
        clickItem(main, R.id.weekly_plan_gridView, 5);
        assertEquals("不能开始一周复习", ShadowToast.getTextOfLatestToast());
        settle(500);   // the plan sync already sent comes back first, as its reply marks every plan row sent
        clickItem(main, R.id.weekly_plan_gridView, 2);
        Activity words = follow(main);
        assertEquals(WordListActivity_.class, words.getClass());
        // Finishing the word list returns to the tab with day index 2 chosen, as the cursor and
        // server checks below show.
        words.finish();
        // The guide, never tapped, goes when the tab pauses and shows again when it resumes.
        assertEquals(1, guides(main));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        assertEquals(0, guides(main));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        assertEquals(1, guides(main));
        // The grid is looked up again after resume, and its cursor now marks cell 2, the day just
        // opened.
        week = (AbsListView) main.findViewById(R.id.weekly_plan_gridView);
        assertEquals(View.VISIBLE, week.getChildAt(2).findViewById(R.id.weekly_plan_cursor).getVisibility());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        // The day studied reaches the server asynchronously, so the stored plan's currentDayIndex
        // is polled until it reads 2.
        assertTrue(waitFor(() -> server.plans(ticket).getJSONObject(0).getJSONObject("plan").getIntValue("currentDayIndex") == 2));
    }

    /**
     * The whole list is compared at once, so a missing, extra or reordered figure fails the
     * assertion.
     */
    private static List<String> figures(Activity main) {
        return List.of(text(main, R.id.title), text(main, R.id.plan_total_words_count), text(main, R.id.plan_finished_words_count),
                text(main, R.id.plan_left_days), text(main, R.id.plan_daily_words_count), text(main, R.id.exam_tip),
                text(main, R.id.exam_day));
    }

    /** The guide images that the home tab laid over the screen. */
    private static long guides(Activity main) {
        // Counts only ImageViews whose context is this activity among every view the window
        // manager holds, so views of other activities are left out.
        return ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews().stream()
                .filter(view -> view instanceof ImageView && view.getContext() == main).count();
    }

    private static String endDate(Activity main) {
        // Month and day are two views joined by one space, in the same form that date builds.
        return text(main, R.id.plan_end_date_month) + " " + text(main, R.id.plan_end_date_day);
    }

    private static String date(LocalDate date) {
        // English short month name and unpadded day, so the fifth of June gives "Jun 5".
        return date.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + date.getDayOfMonth();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; any other type fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
