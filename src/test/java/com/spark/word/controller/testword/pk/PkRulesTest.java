/*
 * Checks the PK rules one screen at a time, each started directly with an intent. On the waiting
 * screen, a rival named from a fixed list joins about five seconds in, and a countdown dialog
 * stepping 3, 2, 1, Go once a second leads into the round. On the round screen, taps on option
 * rows are graded, and the right count and rival name go to the result screen. The result screen
 * draws a rival score and reports each outcome to the server. Timing is checked by reading the
 * uptime clock and by pass calls between assertions.
 */
package com.spark.word.controller.testword.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules a PK round rests on: the simulated rival's timing, the scoring of a round, and who wins. */
public class PkRulesTest extends AppTestSupport {

    @Test
    public void theRivalJoinsAfterFiveSecondsAndTheRoundOpensAfterACountdown() {
        Activity main = signedIn();
        // The clock is read before the waiting screen starts, so the difference afterwards is the
        // time spent until start returns.
        long opened = SystemClock.uptimeMillis();
        Activity waiting = start(new Intent(main, WaitingToJoinActivity_.class).putExtra("wordLevel", 0));
        // the ripple's frames move the clock on while the screen waits, until the rival stops them
        long waited = SystemClock.uptimeMillis() - opened;
        // The window accepts 5000 to 5099 ms, so the join must land in the first frame steps after
        // five seconds.
        assertTrue(String.valueOf(waited), waited >= 5000 && waited < 5100);
        String rival = text(waiting, R.id.pk_result_rival);
        assertTrue(rival, Arrays.asList("Biasco Caleb", "Dakota Elton", "Benedict", "Daniel", "Fannie", "Hayden",
                "Camille").contains(rival));
        assertEquals("加入了游戏", text(waiting, R.id.join_game));

        // The latest dialog so far is kept, so the next checks can tell whether a new one
        // appeared: none 950 ms after the join, one by 1050 ms.
        Dialog before = ShadowDialog.getLatestDialog();
        pass(950);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        pass(100);
        Dialog countdown = ShadowDialog.getLatestDialog();
        TextView count = (TextView) countdown.findViewById(R.id.pk_countdown_tv);
        assertEquals("3", count.getText().toString());
        // Each further second steps the label, so Go shows three seconds after 3.
        for (String shown : new String[]{"2", "1", "Go"}) {
            pass(1000);
            assertEquals(shown, count.getText().toString());
        }
        // peek leaves the intent queued, so the check one second after Go can still take it with
        // getNextStartedActivity.
        assertNull(shadowOf(waiting).peekNextStartedActivity());
        pass(1000);
        Intent round = shadowOf(waiting).getNextStartedActivity();
        assertEquals(PkingActivity_.class.getName(), round.getComponent().getClassName());
        // The round receives the same rival name the waiting screen showed, and the word level
        // passed in, 0 here.
        assertEquals(rival, round.getStringExtra("rivalName"));
        assertEquals(0, round.getIntExtra("wordLevel", -1));
        assertTrue(waiting.isFinishing());
        assertFalse(countdown.isShowing());
    }

    @Test
    public void noCountdownRunsOnceTheWaitingScreenIsLeftOrWhileItIsAway() {
        Activity main = signedIn();
        Intent intent = new Intent(main, WaitingToJoinActivity_.class).putExtra("wordLevel", 0);
        // the rival has joined; within the next second the user presses back
        ActivityController<WaitingToJoinActivity_> waiting = Robolectric.buildActivity(WaitingToJoinActivity_.class,
                intent).setup();
        Dialog before = ShadowDialog.getLatestDialog();
        // setup has run the activity to resumed; back, then pause, stop and destroy tear it down
        // before the countdown dialog would appear.
        waiting.get().findViewById(R.id.title_back).performClick();
        waiting.pause().stop().destroy();
        // Six seconds is longer than the countdown and the round's launch take, so an unchanged
        // dialog and an empty start queue show that nothing fired after the teardown.
        pass(6000);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertNull(shadowOf(waiting.get()).getNextStartedActivity());

        // or switches to another app, and comes back later
        waiting = Robolectric.buildActivity(WaitingToJoinActivity_.class, intent).setup();
        // Stopping without destroying keeps the activity alive; two seconds in the background must
        // still show no countdown.
        waiting.pause().stop();
        pass(2000);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        waiting.restart().start().resume();
        // One second after coming back, the dialog shows 3, the same delay that follows the join
        // in the first test.
        pass(1000);
        assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pk_countdown_tv)).getText()
                .toString());
    }

    @Test
    public void aWrongAnswerShowsTheRightOptionAndOnlyRightAnswersScore() {
        Activity main = signedIn();
        JSONArray questions = new JSONArray();
        // Letters A to C stand for opa to opc, so the answer B is "v. 促进", the row at index 1.
        questions.add(question("单词英译汉", "boost", "B", "n. 容量", "v. 促进", "n. 桌子"));
        questions.add(question("单词汉译英", "v. 吸引", "C", "benefit", "candidate", "attract"));
        Activity round = start(new Intent(main, PkingActivity_.class).putExtra("choices", questions.toJSONString())
                .putExtra("rivalName", "Dakota Elton").putExtra("wordLevel", 0));
        assertEquals("boost", text(round, R.id.exercise_show_enWord));
        // The right row is taken before the wrong tap, so its background can be checked after
        // grading marks it.
        View right = option(round, 1);
        option(round, 0).performClick();
        // Tapping A, a wrong option, gives counts of 0 and 1 and paints the row for B with the
        // right-option drawable.
        assertEquals(R.drawable.exercise_item_option_right, shadowOf(right.getBackground()).getCreatedFromResId());
        assertEquals("0", text(round, R.id.right_count));
        assertEquals("1", text(round, R.id.wrong_count));

        // After 500 ms the second question, a Chinese-to-English one, shows its Chinese stem and
        // hides the English stem view.
        pass(500);
        assertEquals("v. 吸引", text(round, R.id.exercise_show_cnWord));
        assertEquals(View.INVISIBLE, round.findViewById(R.id.exercise_show_enWord).getVisibility());
        // Index 2 is C, "attract", the right answer; 500 ms later the round ends with 1 right, not
        // 2, since the first tap was wrong.
        option(round, 2).performClick();
        pass(500);
        Intent result = shadowOf(round).getNextStartedActivity();
        assertEquals(PkResultActivity_.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("rightCount", -1));
        assertEquals("Dakota Elton", result.getStringExtra("rivalName"));
    }

    @Test
    public void aRowTheOptionListReusesIsGradedByTheOptionItNowShows() {
        Activity main = signedIn();
        JSONArray questions = new JSONArray();
        questions.add(question("单词英译汉", "boost", "B", "n. 容量", "v. 促进", "n. 桌子"));
        Activity round = start(new Intent(main, PkingActivity_.class).putExtra("choices", questions.toJSONString())
                .putExtra("rivalName", "Dakota Elton").putExtra("wordLevel", 0));
        ListView options = (ListView) round.findViewById(R.id.exercise_quiz_option_list);
        // the list hands the row made for A to the option B, as it does with the rows it keeps for reuse
        options.getAdapter().getView(1, options.getChildAt(0), options).performClick();
        pass(500);
        assertEquals(1, shadowOf(round).getNextStartedActivity().getIntExtra("rightCount", -1));
    }

    @Test
    public void aRoundWithoutQuestionsClosesWithAMessage() {
        Activity main = signedIn();
        Activity round = start(new Intent(main, PkingActivity_.class).putExtra("choices", "[]")
                .putExtra("rivalName", "Daniel").putExtra("wordLevel", 0));
        // An empty choices array makes the round finish at once with a toast, instead of showing a
        // question.
        assertTrue(round.isFinishing());
        assertEquals("异常退出PK，请重新开始", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUserWinsExactlyWhenRightMoreOftenThanTheRivalAndTheServerKeepsTheTotals() {
        Activity main = signedIn();
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        int wins = 0, losses = 0;
        // The rival scores 1 to 6 and never ties, so 0 always loses and 6 always wins, which makes
        // the final check on wins and losses hold. The four 3s can go either way.
        for (int right : new int[]{0, 6, 3, 3, 3, 3}) {
            Activity result = start(new Intent(main, PkResultActivity_.class).putExtra("rightCount", right)
                    .putExtra("userSecond", 17).putExtra("rivalName", "Fannie").putExtra("wordLevel", 0));
            int rival = Integer.parseInt(text(result, R.id.pk_result_rival_right_count));
            assertTrue(rival >= 1 && rival <= 6);
            assertNotEquals(right, rival);
            // The rival's time shown is the user's own 17 seconds, passed in as userSecond.
            assertEquals("17", text(result, R.id.pk_result_rival_use_seconds));
            if (right > rival) {
                wins++;
            } else {
                losses++;
            }
            // This round's totals are copied into locals the lambda can read, since wins and
            // losses keep changing.
            int w = wins, l = losses;
            // The server's totals are waited for rather than read once, and must match after every
            // round, not just at the end.
            assertTrue(right + " against " + rival, waitFor(() -> server.user(ticket).getIntValue("win") == w
                    && server.user(ticket).getIntValue("lose") == l));
        }
        assertTrue(wins >= 1 && losses >= 1);
        // Each win must leave exactly one winpk entry in the point history, so the count of those
        // entries equals the wins.
        long winEvents = server.pointHistory(ticket).stream()
                .filter(h -> "winpk".equals(((JSONObject) h).getString("event"))).count();
        assertEquals(wins, winEvents);
    }

    /**
     * Builds a question in the JSON shape the round reads from its choices extra, with the stem
     * also used as key word and 大学四级 as word type.
     */
    private static JSONObject question(String tip, String stem, String answer, String a, String b, String c) {
        return new JSONObject().fluentPut("tip", tip).fluentPut("stem", stem).fluentPut("answer", answer)
                .fluentPut("opa", a).fluentPut("opb", b).fluentPut("opc", c).fluentPut("keyWord", stem)
                .fluentPut("wordType", "大学四级");
    }

    private static View option(Activity round, int index) {
        ListView options = (ListView) round.findViewById(R.id.exercise_quiz_option_list);
        // The row must already be laid out as a child of the list; the clickable wrapper inside it
        // is what gets tapped.
        return options.getChildAt(index).findViewById(R.id.exercise_item_choice_wrapper);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
