/*
 * Drives the 测词 tab through the signed-in main screen, first without a plan and then with a CET
 * plan. Without a plan, tapping the test entry shows a dialog whose confirm leads to the
 * plan-making view. After the plan is made, the same tap opens the series list, and its first row
 * opens the first week's test. The test answers one question wrong and the rest right, then checks
 * the counts, the closing toast and that the server's wrong-word list for the signed-in ticket
 * gains the missed word.
 */
package com.spark.word.controller.testword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.model.Choice;
import com.spark.word.utils.PreferenceUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J10: the 测词 tab, without a plan and with one. */
public class TestWordTabTest extends AppTestSupport {

    @Test
    public void withNoPlanTheTabOffersToMakeOneAndWithOneAWeeklySeriesTestIsTaken() {
        Activity main = signedIn();
        // The ticket is read before any navigation, so the later server lookup keys on the same
        // signed-in user.
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.tab_test).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.test_rel).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("你还没有计划，去背词页制定一个吧", ((TextView) offer.findViewById(R.id.dialog_basic_title)).getText().toString());
        offer.findViewById(R.id.dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.start_make_plan).isShown());

        main = makeCetPlan(main);
        main.findViewById(R.id.tab_test).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.test_rel).performClick();
        Activity series = follow(main);
        assertTrue(texts(series).containsAll(Arrays.asList("丛书配套测试", "第一周试题", "第七周试题")));
        clickItem(series, R.id.series_test_list, 0);
        Activity test = follow(series);
        assertTrue(texts(test).contains("第一周试题"));

        Choice missed = question(test);
        answer(test, false);
        int questions = 1;
        // Each pass happens before the screen is checked for closing, and questions counts every
        // answer given: the first, wrong one plus each right one until the test finishes.
        for (pass(600); !test.isFinishing(); pass(600), questions++) {
            answer(test, true);
        }
        // A fifth of 15 words is 3 questions, so the test closes after one wrong answer and two
        // right ones.
        assertEquals(3, questions);   // a fifth of the week's 15 words
        assertEquals(String.valueOf(questions - 1), ((TextView) test.findViewById(R.id.quiz_right_count)).getText().toString());
        assertEquals("1", ((TextView) test.findViewById(R.id.quiz_wrong_count)).getText().toString());
        assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());
        // The expected wrong-word entry is built from the missed question's part and order number
        // at word level 0, so containment needs all three fields to match.
        JSONObject wrong = new JSONObject().fluentPut("wordLevel", 0).fluentPut("wordPart", missed.getPart())
                .fluentPut("orderNumber", missed.getOrderNumber());
        assertTrue(waitFor(() -> server.wrongWords(ticket).contains(wrong)));
    }
}
