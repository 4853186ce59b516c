/*
 * Drives the unfamiliar-word book from end to end. A word is opened from the day's word list and
 * its title menu is tapped. The main menu's book entry must then list that word, open its details
 * and run a test on it, and the server must finally hold one record that appears in both its note
 * list and its wrong-word list. A second test works on the list adapter alone: it reuses row views
 * the way a scrolling ListView does, to check that each row's blank and check box follow the word
 * shown rather than the view reused.
 */
package com.spark.word.controller.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.dao.UnfamiliarWordListAdapter;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: a word noted from its details is in the 生词本 of the main screen's menu, opens there and is tested. */
public class WordNoteTest extends AppTestSupport {

    @Test
    public void aNotedWordIsInTheBookOpensAndIsTested() {
        // The ticket keys every server lookup at the end of the test, so it is read while the main
        // screen is at hand.
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        clickItem(list, R.id.word_show, 0);
        Activity details = follow(list);
        // The details' title menu is the step that notes the word here; the dialog it leaves open
        // is dismissed so that the back press reaches the details screen itself.
        details.findViewById(R.id.title_menu).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        details.onBackPressed();
        // Finishing the list leaves main as the screen whose options menu is clicked next.
        list.finish();

        shadowOf(main).clickMenuItem(R.id.menu_word_note);
        Activity levels = follow(main);
        assertEquals(WordNoteLevlesActivity_.class, levels.getClass());
        assertTrue(texts(levels).containsAll(List.of("生词本", "大学四级核心词汇")));
        clickItem(levels, R.id.activity_topic_list, 0);
        Activity notes = follow(levels);
        assertEquals(WordNoteListActivity_.class, notes.getClass());
        assertTrue(texts(notes).containsAll(List.of("abandon", "测试")));
        clickItem(notes, R.id.unfamiliar_word_list, 0);
        details = follow(notes);
        assertEquals(WordDetailsActivity_.class, details.getClass());
        assertTrue(texts(details).containsAll(List.of("单词详情", "abandon")));
        details.onBackPressed();

        notes.findViewById(R.id.btn_unfamiliar_word_test).performClick();
        Activity test = follow(notes);
        assertEquals(WeekPracticeActivity_.class, test.getClass());
        assertTrue(texts(test).contains("生词本"));
        // The same word is asked twice. The first time it is answered right and comes back; after
        // the wrong answer the test ends with the completion toast. pass(600) lets the delay after
        // each answer run out before the next question is read.
        assertEquals("abandon", question(test).getKeyWord());
        answer(test, true);
        pass(600);
        assertEquals("abandon", question(test).getKeyWord());
        answer(test, false);
        pass(600);
        assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());
        assertTrue(test.isFinishing());

        // The answers reach the server later than the clicks, hence the wait. The noted word and
        // the missed word must then be one record: level 0, part 0, order number 1.
        assertTrue(waitFor(() -> server.wrongWords(ticket).size() == 1));
        JSONObject note = server.wordNotes(ticket).getJSONObject(0);
        assertEquals(List.of(0, 0, 1), List.of(note.getIntValue("wordLevel"), note.getIntValue("wordPart"),
                note.getIntValue("orderNumber")));
        assertEquals(note, server.wrongWords(ticket).getJSONObject(0));
    }

    /** A long 生词本 recycles its rows as it scrolls: each row shows its own word's blank and check mark. */
    @Test
    public void rowsDrawnAgainShowTheirOwnWordsState() {
        // The two words differ only in id, spelling and meaning, so any mix-up between rows shows
        // up in which blank is visible.
        List<Word> words = List.of(new Word(1, WordLevel.大学四级, 0, "abandon", "", "", "放弃"),
                new Word(2, WordLevel.大学四级, 0, "ability", "", "", "能力"));
        UnfamiliarWordListAdapter adapter = new UnfamiliarWordListAdapter(RuntimeEnvironment.getApplication(), words, null);
        // The row is drawn for abandon and its blank is toggled. Passing that same view back as
        // convertView for position 1 stands in for a scroll, and its blank must be hidden because
        // ability was never tapped.
        View row = adapter.getView(0, null, null);
        adapter.changeBlankVisiable(row, 0);   // abandon tapped
        View other = adapter.getView(1, row, null);   // scrolled: its row now shows ability
        assertEquals(View.GONE, other.findViewById(R.id.newWord_item_blank).getVisibility());
        // A fresh view drawn for position 1 is reused for position 0, so abandon's visible blank
        // can only come from state the adapter keeps per word.
        View back = adapter.getView(0, adapter.getView(1, null, null), null);   // and abandon comes back on another row
        assertEquals(View.VISIBLE, back.findViewById(R.id.newWord_item_blank).getVisibility());
        adapter.changeBlankVisiable(other, 1);   // ability tapped
        // Tapping ability must close abandon's blank on the other view; the assertion expects the
        // earlier word's blank to go when a new one opens.
        assertEquals(View.GONE, back.findViewById(R.id.newWord_item_blank).getVisibility());

        // With the check boxes shown, abandon's box is checked on back. The same view is then
        // redrawn for ability and again for abandon, and the same CheckBox must come back checked.
        adapter.showOrhideRight();   // 编辑: the check boxes
        CheckBox box = (CheckBox) adapter.getView(0, back, null).findViewById(R.id.new_word_check_box);
        box.performClick();
        adapter.getView(1, back, null);
        adapter.getView(0, back, null);
        assertTrue(box.isChecked());
    }
}
