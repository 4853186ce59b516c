/*
 * Fills the wrong-word book through a real series test, answering the first two distinct words
 * wrong and the rest right. It then checks the book from the main menu: its topic list, its two
 * rows, the details of the first row, the deletion of the second in edit mode, and a test over the
 * remaining word. That test empties the book on the server and leaves only the 错词本 entry in the
 * topic list. Server counts are polled with waitFor because the uploads finish later than the
 * clicks.
 */
package com.spark.word.controller.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J9: words missed in a test are in the 错词本 of the main screen's menu: opened, one deleted, the other tested away. */
public class WrongWordTest extends AppTestSupport {

    @Test
    public void missedWordsAreInTheBookOpenDeleteAndTestAway() {
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.tab_test).performClick();
        // Idling the main looper lets the tab switch finish before test_rel is looked up and
        // clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.test_rel).performClick();
        Activity series = follow(main);
        clickItem(series, R.id.series_test_list, 0);
        Activity test = follow(series);
        List<String> missed = new ArrayList<>();
        while (!test.isFinishing()) {
            String word = question(test).getKeyWord();
            // A word asked again after it was missed is not counted twice, and misses stop at two.
            // For example, questions A, B, A, C are answered wrong, wrong, right, right.
            boolean miss = missed.size() < 2 && !missed.contains(word);
            if (miss) {
                missed.add(word);
            }
            answer(test, !miss);
            pass(600);
        }
        assertTrue(waitFor(() -> server.wrongWords(ticket).size() == 2));

        shadowOf(main).clickMenuItem(R.id.menu_wrong_topic);
        Activity topics = follow(main);
        assertEquals(WrongTopicActivity_.class, topics.getClass());
        // With two missed words, the level's entry comes before the book entry; at the end only
        // the book entry is left.
        assertEquals(List.of("大学四级核心词汇", "错词本"), texts(topics));
        clickItem(topics, R.id.activity_wrong_topic_list, 0);
        Activity wrongs = follow(topics);
        assertEquals(WrongWordActivity_.class, wrongs.getClass());
        ListView list = (ListView) wrongs.findViewById(R.id.wrong_word_list);
        assertEquals(2, list.getCount());
        assertTrue(texts(wrongs).containsAll(missed));
        // The adapter items' toString values are compared with the row texts: the first item is
        // opened and kept, and the second is deleted below.
        String kept = list.getAdapter().getItem(0).toString(), deleted = list.getAdapter().getItem(1).toString();
        clickItem(wrongs, R.id.wrong_word_list, 0);
        Activity details = follow(wrongs);
        assertEquals(WordDetailsActivity_.class, details.getClass());
        assertTrue(texts(details).containsAll(List.of("单词详情", kept)));
        details.onBackPressed();

        // The first title-menu tap enters edit mode and the second one commits the deletion. The
        // looper is idled after each tap so that the rows are redrawn, with their check boxes,
        // before child 1 is touched.
        wrongs.findViewById(R.id.title_menu).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildAt(1).findViewById(R.id.wrong_word_check).performClick();
        // Passing child 1 back to getView as its own convertView redraws that row in place.
        CheckBox box = (CheckBox) list.getAdapter().getView(1, list.getChildAt(1), list).findViewById(R.id.wrong_word_check);
        assertTrue(box.isChecked());   // the row drawn again, as the list does on a scroll, stays checked
        wrongs.findViewById(R.id.title_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(wrongs).contains(kept));
        assertTrue(!texts(wrongs).contains(deleted));
        assertTrue(waitFor(() -> server.wrongWords(ticket).size() == 1));

        wrongs.findViewById(R.id.wrongbooktestbtn).performClick();
        test = follow(wrongs);
        assertEquals(WeekPracticeActivity_.class, test.getClass());
        assertTrue(texts(test).contains("错词本"));
        while (!test.isFinishing()) {
            // Every question must be the kept word; the deleted word must never be asked.
            assertEquals(kept, question(test).getKeyWord());
            answer(test, true);
            pass(600);
        }
        assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> server.wrongWords(ticket).isEmpty()));
        shadowOf(main).clickMenuItem(R.id.menu_wrong_topic);
        // Once the last wrong word is answered right, the level's entry is gone from the topic
        // list.
        assertEquals(List.of("错词本"), texts(follow(main)));
    }
}
