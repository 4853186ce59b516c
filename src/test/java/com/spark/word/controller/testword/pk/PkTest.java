/*
 * Plays one PK round end to end from the 测词 tab with a CET plan in place. It opens the PK screen
 * and starts, waits out the join and countdown, and answers all six questions right using the
 * answers carried in the round's own intent. Then it checks the result, the server's win and point
 * events, and the toasts. Finally it retries, quits midway through the new round, and checks the
 * quit penalty, that no result follows, and that the reopened PK screen shows one win and 100
 * accuracy.
 */
package com.spark.word.controller.testword.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J11: a PK round against the simulated rival, from the 测词 tab. */
public class PkTest extends AppTestSupport {

    @Test
    public void aRoundWonIsCountedOnTheServerWithPointsAndARoundQuitMidwayCostsPoints() {
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        Activity pk = openPk(main);
        pk.findViewById(R.id.pk_start_img).performClick();
        Activity waiting = follow(pk);
        pass(5500);   // the rival joins, then 3, 2, 1, Go
        Activity round = follow(waiting);
        JSONArray questions = JSONArray.parseArray(round.getIntent().getStringExtra("choices"));
        assertEquals(6, questions.size());
        for (int i = 0; i < questions.size(); i++) {
            // The answer letter minus 'A' gives the row index, so "C" taps the row at 2.
            tapOption(round, questions.getJSONObject(i).getString("answer").charAt(0) - 'A');
            // Each 500 ms pause lets the round move to the next question, or after the sixth to
            // the result screen.
            pass(500);
        }
        Activity result = follow(round);
        assertEquals("6", text(result, R.id.pk_result_right_count));
        assertTrue(waitFor(() -> server.user(ticket).getIntValue("win") == 1
                && events(ticket).containsAll(Arrays.asList("finishpk", "winpk"))));
        assertEquals(0, server.user(ticket).getIntValue("lose"));
        assertTrue(waitFor(() -> ShadowToast.showedToast("赢得排位赛，获得5积分")
                && ShadowToast.showedToast("完成排位赛，获得2积分")));

        result.findViewById(R.id.pk_result_retry).performClick();
        // Retry leads straight to a new round, which is what follow returns here.
        round = follow(result);
        tapOption(round, 0);
        pass(500);
        // Back after one answer quits the round; the server records quitpk and a toast reports the
        // 2-point deduction.
        round.findViewById(R.id.title_back).performClick();
        assertTrue(waitFor(() -> events(ticket).contains("quitpk") && ShadowToast.showedToast("退出排位赛，扣除2积分")));
        assertTrue(round.isFinishing());
        pass(1000);
        assertNull(shadowOf(round).getNextStartedActivity());
        // A second later nothing has been launched, and win plus lose is still 1, so the quit
        // round counts as neither.
        assertEquals(1, server.user(ticket).getIntValue("win") + server.user(ticket).getIntValue("lose"));

        pk = openPk(main);
        // One win from the one finished round, with all six questions right, shows as 1 and 100.
        assertEquals("1", text(pk, R.id.pk_win_count));
        assertEquals("100", text(pk, R.id.pk_accuracy_rate));
    }

    private static Activity openPk(Activity main) {
        main.findViewById(R.id.tab_test).performClick();
        // The short pass lets the tab switch settle before the PK entry is tapped.
        pass(100);
        main.findViewById(R.id.words_pk).performClick();
        return follow(main);
    }

    private static void tapOption(Activity round, int index) {
        ListView options = (ListView) round.findViewById(R.id.exercise_quiz_option_list);
        options.getChildAt(index).findViewById(R.id.exercise_item_choice_wrapper).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> events(String ticket) {
        // Returns the event names of the ticket's point history in order, for the containment
        // checks.
        return server.pointHistory(ticket).stream().map(h -> ((JSONObject) h).getString("event"))
                .collect(Collectors.toList());
    }
}
