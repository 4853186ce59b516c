/*
 * Checks which questions each row of the series list sends to the test screen. With a CET plan,
 * rows are weeks, and the choices extra holds a fifth of that week's words. With a word-net plan,
 * rows are units, and every question carries the chosen unit's number. assertWeek peeks at the
 * queued intent before following it, so both the extra and the opened screen are checked.
 */
package com.spark.word.controller.testword.seriestest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.AppTestSupport;
import com.spark.word.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Which questions a series test takes: a fifth of the chosen week's words, or of a word-net unit's. */
public class SeriesTestActivityTest extends AppTestSupport {

    @Test
    public void eachRowTestsItsOwnWeekOrWordNetUnit() {
        Activity main = makeCetPlan(signedIn());
        Activity series = openSeries(main);
        // the sample book's 100 words fall into weeks of 15, the seventh holding the last 10
        assertWeek(series, 1, "第二周试题", 3);
        // Row 6 is the seventh week, whose 10 words give 2 questions; the week field in each
        // question counts from 0, like the row index.
        assertWeek(series, 6, "第七周试题", 2);

        main.findViewById(R.id.tab_recite).performClick();
        // The recite tab is shown and its looper drained before the word-net plan is made.
        ShadowLooper.idleMainLooper();
        main = makeWordNetPlan(main);
        series = openSeries(main);
        assertTrue(texts(series).containsAll(Arrays.asList("第 1 单元试题", "第 2 单元试题", "第 3 单元试题")));
        clickItem(series, R.id.series_test_list, 1);
        Activity test = follow(series);
        JSONArray questions = JSONArray.parseArray(test.getIntent().getStringExtra("choices"));
        // A unit gives at least one question, and every one must carry wordNetUnit 2: row 1,
        // numbered from 1.
        assertTrue(questions.size() >= 1);
        for (int i = 0; i < questions.size(); i++) {
            assertEquals(2, questions.getJSONObject(i).getIntValue("wordNetUnit"));
        }
        assertTrue(texts(test).contains("第 2 单元试题"));
    }

    private static Activity openSeries(Activity main) {
        main.findViewById(R.id.tab_test).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.test_rel).performClick();
        return follow(main);
    }

    /**
     * The row index and the questions' week field both count from 0, while the title counts from
     * one. The progress bar's maximum must equal the question count.
     */
    private static void assertWeek(Activity series, int week, String title, int count) {
        clickItem(series, R.id.series_test_list, week);
        // peek keeps the intent queued, so follow can still open the test it starts.
        Intent intent = shadowOf(series).peekNextStartedActivity();
        JSONArray questions = JSONArray.parseArray(intent.getStringExtra("choices"));
        assertEquals(count, questions.size());
        for (int i = 0; i < count; i++) {
            assertEquals(week, questions.getJSONObject(i).getIntValue("week"));
        }
        Activity test = follow(series);
        assertTrue(texts(test).contains(title));
        assertEquals(count, ((ProgressBar) test.findViewById(R.id.test_progress_bar)).getMax());
    }
}
