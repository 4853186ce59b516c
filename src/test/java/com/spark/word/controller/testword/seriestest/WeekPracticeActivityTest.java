/*
 * Starts the test screen directly with hand-built Choice lists serialised into the choices extra.
 * It checks how options, spellings, phrases and drag spellings are graded, what the right and
 * wrong counts show, and which order numbers the server keeps as wrong words for the signed-in
 * ticket. A series test adds each missed word once. A wrong-word test drops a word only after its
 * last question is answered, not after the first. Two tests also check that a recycled option row
 * is graded by the option it now shows.
 */
package com.spark.word.controller.testword.seriestest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.ChoiceType;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** How a test screen scores answers (options, spellings, phrases), and when a wrong word test clears a wrong word. */
public class WeekPracticeActivityTest extends AppTestSupport {

    @Test
    public void answersAreScoredAndMissedWordsBecomeWrongWords() {
        String ticket = PreferenceUtils.getStringValue(signedIn(), "ticket", null);
        // Six questions: one option, then five spellings, two of them for the phrase "give up".
        // Order 4 appears twice, so word 4 has two questions.
        Activity test = start(WeekPracticeType.WEEKPRACTICESERSERISE, "第一周试题",
                option(1, "B"), spelling(2, "abandon", "abandon"), spelling(3, "give up", "give,-up"),
                spelling(4, "ability", "ability"), spelling(4, "give up", "give,-up"), spelling(6, "English", "English"));
        answer(test, true);
        pass(600);
        ((EditText) test.findViewById(R.id.exercise_spell_word_field)).setText("  Abandon ");
        test.findViewById(R.id.submit_answer).performClick();
        pass(600);
        ((EditText) test.findViewById(R.id.exercise_spell_word_field)).setText("give");
        // Only "give" for the phrase "give up" is graded right, as the 3 right counted after the
        // next question shows.
        test.findViewById(R.id.submit_answer).performClick();
        pass(600);
        EditText misspelt = (EditText) test.findViewById(R.id.exercise_spell_word_field);
        misspelt.setText("abilty");
        // A misspelling is wrong, and the field is then filled with the right spelling; the second
        // submit leaves the counts at 3 and 1.
        test.findViewById(R.id.submit_answer).performClick();
        test.findViewById(R.id.submit_answer).performClick();   // the right spelling now shown is not graded again
        assertEquals("ability", misspelt.getText().toString());
        assertEquals(List.of("3", "1"), counts(test));
        pass(600);
        // a phrase left empty and sent with the keyboard's done is wrong; a capital typed as the answer has it is right
        ((EditText) test.findViewById(R.id.exercise_spell_word_field)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action submits like the button, so the empty phrase raises the wrong count to
        // 2.
        assertEquals(List.of("3", "2"), counts(test));
        pass(600);
        ((EditText) test.findViewById(R.id.exercise_spell_word_field)).setText("English");
        test.findViewById(R.id.submit_answer).performClick();
        pass(600);
        // The last right answer brings the counts to 4 and 2 and ends the test with the completion
        // toast.
        assertEquals(List.of("4", "2"), counts(test));
        assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());
        // Both misses are word 4's ("ability" and "give up"), and the list must hold 4 once, not
        // twice.
        assertTrue(waitFor(() -> orderNumbers(server.wrongWords(ticket)).equals(List.of(4))));

        Choice scene = option(5, "C");
        // A scene-meaning question with a hint: its hint is shown before the three options, in
        // that order.
        scene.setTip(ChoiceTip.场景释义);
        scene.setHint("word5");
        test = start(WeekPracticeType.WEEKPRACTICESERSERISE, "第二周试题", scene);
        assertTrue(String.join(",", texts(test)).contains("word5,甲,乙,丙"));
        // the keyword, white on its mark, reads: the mark is dark enough (contrast with white at least 4.5)
        Spanned stem = (Spanned) ((TextView) test.findViewById(R.id.choice_stem)).getText();
        // By the contrast ratio (1 + 0.05) / (L + 0.05) ≥ 4.5, the mark's luminance L must be at
        // most about 0.183; 0.18 stays just below.
        assertTrue(Color.luminance(stem.getSpans(0, stem.length(), BackgroundColorSpan.class)[0].getBackgroundColor()) < 0.18f);
        // The wrong answer lands on 甲 (A); afterwards only that row and the right row, C, carry a
        // background, and B has none.
        answer(test, false);
        ListView options = (ListView) test.findViewById(R.id.choice_quiz_option_list);
        List<Integer> backgrounds = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View option = options.getChildAt(i).findViewById(R.id.exercise_item_choice_wrapper);
            // A row with no background is recorded as 0, so the rows can be compared with one
            // fixed list.
            backgrounds.add(option.getBackground() == null ? 0 : shadowOf(option.getBackground()).getCreatedFromResId());
        }
        assertEquals(List.of(R.drawable.exercise_item_option_wrong, 0, R.drawable.exercise_item_option_right), backgrounds);
        assertEquals(List.of("0", "1"), counts(test));
        // Word 5 joins word 4; orderNumbers sorts, so the server's order does not matter.
        assertTrue(waitFor(() -> orderNumbers(server.wrongWords(ticket)).equals(List.of(4, 5))));
        pass(600);

        // A wrong word test clears a word once none of its questions is left, whatever the other words do.
        test = start(WeekPracticeType.WEEKPRACTICEWRONG, "错词本", option(4, "A"), spelling(4, "ability", "ability"),
                option(5, "A"));
        answer(test, true);
        pass(600);
        // settle then a single read, not waitFor: word 4 must still be listed after its first
        // right answer, since its spelling question is still to come.
        settle(1000);
        assertEquals(List.of(4, 5), orderNumbers(server.wrongWords(ticket)));
        answer(test, true);
        pass(600);
        // Word 5's only question is missed, so it stays, while word 4 has no question left and is
        // cleared.
        answer(test, false);
        pass(600);
        assertTrue(waitFor(() -> orderNumbers(server.wrongWords(ticket)).equals(List.of(5))));
        // The counts are this screen's own, 2 right and 1 wrong, not added to the earlier tests'.
        assertEquals(List.of("2", "1"), counts(test));
    }

    @Test
    public void anOptionRowTheListReusesIsGradedByTheOptionItNowShows() {
        signedIn();
        Activity test = start(WeekPracticeType.WEEKPRACTICESERSERISE, "第一周试题", option(1, "B"));
        ListView options = (ListView) test.findViewById(R.id.choice_quiz_option_list);
        // the list hands the row made for 甲 (A) to 乙 (B), as it does with the rows it keeps for reuse
        View row = options.getAdapter().getView(1, options.getChildAt(0), options);
        assertEquals("乙", ((TextView) row.findViewById(R.id.exercise_item_choice1)).getText().toString());
        // Clicking the rebound row grades as B, the right answer, giving 1 right and 0 wrong.
        row.performClick();
        assertEquals(List.of("1", "0"), counts(test));
    }

    @Test
    public void aDragSpellingTakesItsPiecesInOrderAndNoMoreOnceTheWordIsMade() {
        signedIn();
        Choice drag = choice(6, ChoiceTip.拖拽拼写);
        drag.setStem("放弃");
        drag.setOpa("an");
        drag.setOpb("ab");
        drag.setOpc("don");
        drag.setOpd("ex");
        drag.setOpe("ion");
        // BAC names opb, opa, opc, that is "ab", "an", "don", which make "abandon".
        drag.setAnswer("BAC");
        drag.setBlank(3);
        Activity test = start(WeekPracticeType.WEEKPRACTICESERSERISE, "第一周试题", drag);
        TextView result = (TextView) test.findViewById(R.id.result);
        // Pieces are dragged B, A, C, then D; the fourth, "ex", arrives after the word is made and
        // must not be added.
        for (int piece : new int[]{R.id.spell_word_net_opb, R.id.spell_word_net_opa, R.id.spell_word_net_opc,
                R.id.spell_word_net_opd}) {
            View view = test.findViewById(piece);
            long t = SystemClock.uptimeMillis();
            // Each drag is a down on the piece, then a move and an up at the result view's
            // position, all stamped with the same time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getX(), view.getY(), 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, result.getX(), result.getY(), 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, result.getX(), result.getY(), 0));
        }
        assertEquals("abandon", result.getText().toString());
        // The made word is graded once as right, giving 1 and 0.
        assertEquals(List.of("1", "0"), counts(test));
    }

    private static Activity start(WeekPracticeType type, String title, Choice... choices) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekPracticeActivity_.class);
        // The type travels as its ordinal, the choices as a JSON array string.
        intent.putExtra("weekPracticeType", type.ordinal());
        intent.putExtra("choices", JSONArray.toJSONString(List.of(choices)));
        intent.putExtra("title", title);
        return AppTestSupport.start(intent);
    }

    private static Choice option(int orderNumber, String answer) {
        Choice choice = choice(orderNumber, ChoiceTip.单词英译汉);
        // Every option question uses the stem "word" plus its order number and the options 甲, 乙,
        // 丙, so tests pick the right one by letter alone.
        choice.setStem("word" + orderNumber);
        choice.setOpa("甲");
        choice.setOpb("乙");
        choice.setOpc("丙");
        choice.setAnswer(answer);
        return choice;
    }

    private static Choice spelling(int orderNumber, String answer, String keyWord) {
        Choice choice = choice(orderNumber, ChoiceTip.单词拼写);
        choice.setStem("释义" + orderNumber);
        choice.setAnswer(answer);
        // The key word is set apart from the answer; for a phrase it differs from the answer's
        // text.
        choice.setKeyWord(keyWord);
        return choice;
    }

    private static Choice choice(int orderNumber, ChoiceTip tip) {
        Choice choice = new Choice();
        // Each order number gets its own word id, 1000000 + n.
        choice.setWordId(1000000 + orderNumber);
        // The question type is picked by the tip's position in its enum, so ChoiceTip and
        // ChoiceType must list their kinds in the same order.
        choice.setType(ChoiceType.values()[tip.ordinal()]);
        choice.setTip(tip);
        choice.setWordType(WordLevel.大学四级);
        choice.setPart(0);
        choice.setOrderNumber(orderNumber);
        choice.setKeyWord("word" + orderNumber);
        return choice;
    }

    /** The screen's 正确 and 错误 counts. */
    private static List<String> counts(Activity test) {
        return List.of(((TextView) test.findViewById(R.id.quiz_right_count)).getText().toString(),
                ((TextView) test.findViewById(R.id.quiz_wrong_count)).getText().toString());
    }

    private static List<Integer> orderNumbers(JSONArray marks) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < marks.size(); i++) {
            numbers.add(marks.getJSONObject(i).getIntValue("orderNumber"));
        }
        // Sorting makes the comparison independent of the order the server returns.
        numbers.sort(null);
        return numbers;
    }
}
