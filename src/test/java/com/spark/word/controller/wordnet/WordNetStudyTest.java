/*
 * Drives word-net study screens through clicks, starting from the home screen's start button. It
 * checks each opened screen's texts, the words its practice asks, and what the test server holds
 * for the signed-in ticket. Each test builds its own plan with makeWordNetPlan, so no state
 * carries between tests. The helpers let the main looper run before views are read. practise must
 * be handed a practice screen, and only after it returns is the following screen taken with
 * follow.
 */
package com.spark.word.controller.wordnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.controller.testword.GradesWeeklyActivity_;
import com.spark.word.controller.testword.SingleChoiceQuizFragment;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** J12: a word-net plan's unit, studied from the home tab's 开始背词: group by group, five topics at a time (part 2 of 考研词网), or as one list (its part 4). */
public class WordNetStudyTest extends AppTestSupport {

    @Test
    public void aUnitIsStudiedThroughItsGroupsDetailsImageAndPractice() {
        // The plan screen comes back from makeWordNetPlan, so the start button is on it.
        Activity main = makeWordNetPlan(signedIn());
        // The ticket keys the server's records, so the later note and point-history checks look at
        // this user only.
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        // The group root comes first, then each word followed by its phonetic. The first group
        // offers 下一族 but no 上一族.
        assertEquals(List.of("act", "action", "[/ˈækʃn/]", "actor", "[/ˈæktə(r)/]", "下一族", "学习"), texts(list));

        list.findViewById(R.id.word_net_image).performClick();
        ImageView picture = (ImageView) follow(list).findViewById(R.id.preview_image_view);
        // The picture is set asynchronously, so waitFor polls until the drawable appears rather
        // than checking once.
        assertTrue(waitFor(() -> picture.getDrawable() != null));

        // Row 1 is "actor", and the detail pager opens on item 1 showing its meaning "n. 演员", so
        // the pager position follows the tapped row.
        row(list, 1).findViewById(R.id.detail).performClick();
        Activity details = follow(list);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.word_net_detail_page)).getCurrentItem());
        assertTrue(texts(details).contains("n. 演员"));
        // The title menu adds a note. The server then holds exactly one note for this ticket, with
        // orderNumber 2.
        details.findViewById(R.id.title_menu).performClick();
        assertTrue(waitFor(() -> server.wordNotes(ticket).size() == 1));
        assertEquals(2, server.wordNotes(ticket).getJSONObject(0).getIntValue("orderNumber"));

        // In the second group, 上一族 appears, and 练习 stands in place of 下一族 because practice follows
        // this group.
        next(list);
        assertEquals(List.of("port", "export", "[/ɪkˈspɔːt/]", "transport", "[/trænˈspɔːt/]", "上一族", "练习", "学习"),
                texts(list));
        next(list);
        Activity practice = follow(list);
        // Practice covers the words of both groups seen so far but not the roots "act" and "port".
        assertEquals(Set.of("action", "actor", "export", "transport"), practise(practice));

        // Finishing that practice opens the third group, "dict", alone with 练习 and no 上一族.
        Activity last = follow(practice);
        assertEquals(List.of("dict", "predict", "[/prɪˈdɪkt/]", "dictate", "[/dɪkˈteɪt/]", "练习", "学习"), texts(last));
        next(last);
        practice = follow(last);
        assertEquals(Set.of("predict", "dictate"), practise(practice));
        Activity done = follow(practice);
        // After the last practice the day ends on the weekly grades screen, and the server records
        // a "finishplan" point event.
        assertEquals(GradesWeeklyActivity_.class, done.getClass());
        assertTrue(texts(done).contains("你已经完成了本天的所有学习"));
        assertTrue(waitFor(() -> server.pointHistory(ticket).stream()
                .anyMatch(h -> "finishplan".equals(((JSONObject) h).getString("event")))));
    }

    @Test
    public void aLeftDayResumesAtItsGroupADoneDayMovesOnAndTappingItOnlyBrowsesIt() {
        Activity main = makeWordNetPlan(signedIn());
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        next(list);
        next(list);
        Activity practice = follow(list);
        // The first two groups are practised, then the "dict" screen opened next is closed
        // unstudied, leaving the day unfinished.
        practise(practice);
        follow(practice).finish();

        main.findViewById(R.id.start_recite_btn).performClick();
        Activity resumed = follow(main);
        // Starting again resumes at the group that was left, not at the day's first group.
        assertEquals("dict", heading(resumed));
        next(resumed);
        practise(follow(resumed));

        main.findViewById(R.id.start_recite_btn).performClick();
        // With that day's last practice done, the start button moves on to the next unit, "spect".
        assertEquals("spect", heading(follow(main)));

        // Tapping the finished day 0 in the grid opens it for browsing only.
        clickItem(main, R.id.word_net_plan_gridView, 0);
        Activity browse = followWhenStarted(main);
        View prev = browse.findViewById(R.id.word_net_prev_bg);
        View nextButton = browse.findViewById(R.id.word_net_next_bg);
        assertEquals("act", heading(browse));
        // At the first group the previous button is hidden. At the last group, "dict", the next
        // button is hidden, so browsing never leads to practice.
        assertFalse(prev.isShown());
        next(browse);
        next(browse);
        assertEquals("dict", heading(browse));
        assertTrue(prev.isShown());
        assertFalse(nextButton.isShown());
        prev.performClick();
        // Two steps back return to the first group, and the buttons swap visibility again.
        prev.performClick();
        assertEquals("act", heading(browse));
        assertFalse(prev.isShown());
        assertTrue(nextButton.isShown());
    }

    @Test
    public void aKaoyanPlanStudiesPartTwoFiveTopicsAtATimeAndPartFourAsOneList() {
        Activity main = makeWordNetPlan(signedIn(), 2, 0, 2);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity topics = follow(main);
        // A part-2 plan opens a topic list rather than a group list, and its practice asks ten
        // words at once.
        assertEquals(WordNetPartTwoList_.class, topics.getClass());
        topics.findViewById(R.id.start_practice).performClick();
        Activity practice = follow(topics);
        assertEquals(Set.of("algorithm", "curriculum", "diagnosis", "emission", "inflation", "innovation", "obesity",
                "pollution", "recession", "tuition"), practise(practice));
        Activity rest = follow(practice);
        // The remaining two topic words form a second round with its own 开始练习.
        assertEquals(List.of("welfare", "[/ˈwelfeə(r)/]", "migration", "[/maɪˈɡreɪʃn/]", "开始练习", "学习"), texts(rest));
        rest.findViewById(R.id.start_practice).performClick();
        practice = follow(rest);
        assertEquals(Set.of("migration", "welfare"), practise(practice));
        assertTrue(texts(follow(practice)).contains("你已经完成了本天的所有学习"));

        // The plan is rebuilt on the same screen for part 4, whose phrases come as one list
        // practised together.
        main = makeWordNetPlan(main, 2, 0, 4);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity phrases = follow(main);
        assertEquals(List.of("account for", "[/əˈkaʊnt fɔː(r)/]", "on account of", "[/ɒn əˈkaʊnt əv/]", "take into account",
                "[/teɪk ˈɪntuː əˈkaʊnt/]", "开始练习", "学习"), texts(phrases));
        phrases.findViewById(R.id.start_practice).performClick();
        practice = follow(phrases);
        assertEquals(Set.of("account for", "on account of", "take into account"), practise(practice));
        assertTrue(texts(follow(practice)).contains("你已经完成了本天的所有学习"));
    }

    @Test
    public void aUnitOfTwoGroupsPractisesBothAndAFinishedUnitOfOneGroupIsOnlyBrowsed() {
        Activity main = makeWordNetPlan(signedIn(), 2, 0, 1);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        next(list);
        next(list);
        Activity practice = follow(list);
        // With two groups in the unit, one practice asks all four words of both groups.
        assertEquals(Set.of("adapt", "adopt", "principal", "principle"), practise(practice));
        follow(practice).finish();

        main.findViewById(R.id.start_recite_btn).performClick();
        Activity single = follow(main);
        // A one-group unit goes from its words straight to practice with a single next click.
        next(single);
        practice = follow(single);
        assertEquals(Set.of("ensure", "insure"), practise(practice));
        follow(practice).finish();
        clickItem(main, R.id.word_net_plan_gridView, 1);
        // Browsing the finished one-group unit hides the next button, because its only group is
        // also its last.
        assertFalse(followWhenStarted(main).findViewById(R.id.word_net_next_bg).isShown());
    }

    private static String heading(Activity list) {
        return ((TextView) list.findViewById(R.id.word_net_group)).getText().toString();
    }

    private static View row(Activity list, int position) {
        // Running the looper lets the ListView lay out its rows, so getChildAt finds a child at
        // the position.
        ShadowLooper.idleMainLooper();
        return ((ListView) list.findViewById(R.id.word_net_list)).getChildAt(position);
    }

    /** 下一族 or 练习 under the group's words. */
    private static void next(Activity list) {
        list.findViewById(R.id.word_net_next_bg).performClick();
        // The click's posted work runs before the caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Answers each question with 掌握 until the practice closes; returns the words it asked. */
    private static Set<String> practise(Activity practice) {
        Set<String> asked = new TreeSet<String>();
        // At most 20 questions are answered, so a practice that never closes cannot loop forever.
        // The TreeSet drops repeated questions and sorts the words.
        for (int i = 0; i < 20 && !practice.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            asked.add(((SingleChoiceQuizFragment) ((FragmentActivity) practice).getSupportFragmentManager()
                    .findFragmentById(R.id.quiz_pager)).getChoice().getKeyWord());
            practice.findViewById(R.id.quiz_master_button).performClick();
            // Time moves 600 ms on after each answer so the quiz's delayed steps can run before
            // the next question is read.
            pass(600);
        }
        return asked;
    }
}
