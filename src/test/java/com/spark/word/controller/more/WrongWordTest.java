package com.spark.word.controller.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.model.Choice;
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
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.test_rel).performClick();
        Activity series = follow(main);
        clickItem(series, R.id.series_test_list, 0);
        Activity test = follow(series);
        List<String> missed = new ArrayList<>();
        while (!test.isFinishing()) {
            String word = question(test).getKeyWord();
            boolean miss = missed.size() < 2 && !missed.contains(word);
            if (miss) {
                missed.add(word);
            }
            answer(test, !miss);
            pass(600);
        }
        System.out.println("MISSED " + missed);
        assertTrue(waitFor(() -> server.wrongWords(ticket).size() == 2));

        shadowOf(main).clickMenuItem(R.id.menu_wrong_topic);
        Activity topics = follow(main);
        System.out.println("TOPICS " + topics.getClass() + texts(topics));
        clickItem(topics, R.id.activity_wrong_topic_list, 0);
        Activity wrongs = follow(topics);
        System.out.println("WRONGS " + wrongs.getClass() + texts(wrongs));
        clickItem(wrongs, R.id.wrong_word_list, 0);
        Activity details = follow(wrongs);
        System.out.println("DETAILS " + details.getClass() + texts(details));
        details.onBackPressed();

        wrongs.findViewById(R.id.title_menu).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) wrongs.findViewById(R.id.wrong_word_list);
        list.getChildAt(1).findViewById(R.id.wrong_word_check).performClick();
        wrongs.findViewById(R.id.title_menu).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("WRONGS2 " + texts(wrongs));
        assertTrue(waitFor(() -> server.wrongWords(ticket).size() == 1));

        wrongs.findViewById(R.id.wrongbooktestbtn).performClick();
        test = follow(wrongs);
        System.out.println("TEST " + test.getClass() + texts(test));
        while (!test.isFinishing()) {
            answer(test, true);
            pass(600);
        }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> server.wrongWords(ticket).isEmpty()));
        shadowOf(main).clickMenuItem(R.id.menu_wrong_topic);
        topics = follow(main);
        System.out.println("TOPICS2 " + texts(topics));
    }
}
