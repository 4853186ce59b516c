/*
 * Follows one CET study day: two groups are learned from the word list, then reviewed, then
 * practised. In the practice, a wrong answer opens the word's details and the word must come back
 * later. The day's grades screen, its share, and the server's point events and toast are checked
 * next. Days 2 to 5 are then marked done directly in the plan's schedule table, so the home tab
 * moves on to the week review and then the week test. A second test leaves an answered practice at
 * once and checks that nothing is started afterwards.
 */
package com.spark.word.controller.testword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.ReviewWordListActivity_;
import com.spark.word.controller.SparkActivity_;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.controller.WordListActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.wordlist.WeekReviewWordListActivity_;
import com.spark.word.dao.PlanDao;
import com.spark.word.model.Choice;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.service.PlanService;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J5: a study day from the home tab to the congratulation screen and its share, then the week review and test. */
public class StudyDayTest extends AppTestSupport {

    @Test
    public void dayOneThroughGroupsReviewAndPracticeThenTheWeekReviewAndTest() {
        Activity main = makeCetPlan(signedIn());
        // The ticket keys the point-history lookup used by events.
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        assertEquals(WordListActivity_.class, list.getClass());
        assertTrue(texts(list).contains("Day01-Group01 -学"));
        // Every list ends in a button row, and its label tells which step comes next.
        tapButtonRow(list, "再学一组");
        assertTrue(texts(list).contains("Day01-Group02 -学"));
        tapButtonRow(list, "复习");
        Activity review = follow(list);
        assertEquals(ReviewWordListActivity_.class, review.getClass());
        assertTrue(texts(review).contains("Day01-Group01 -复"));
        tapButtonRow(review, "开始测试");

        Activity practice = follow(review);
        assertEquals(PracticeActivity_.class, practice.getClass());
        Choice missed = question(practice);
        // A wrong answer opens the word's details once the 600 ms delay has passed.
        answer(practice, false);
        pass(600);
        Activity details = follow(practice);
        assertEquals(WordDetailsActivity_.class, details.getClass());
        assertTrue(texts(details).contains("练习"));
        details.findViewById(R.id.next_button).performClick();
        // The details' result intent is fed back into the practice as its RESULT_OK activity
        // result, which is what lets the practice go on.
        shadowOf(practice).receiveResult(shadowOf(practice).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(details).getResultIntent());
        boolean missedComesBack = false;
        while (!practice.isFinishing()) {
            // |= keeps the flag true once the missed word has been asked again.
            missedComesBack |= question(practice).getWordId() == missed.getWordId();
            answer(practice, true);
            pass(600);
        }
        assertTrue(missedComesBack);

        Activity grades = follow(practice);
        assertEquals(GradesWeeklyActivity_.class, grades.getClass());
        assertTrue(texts(grades).contains("你已经完成了本天的所有学习"));
        grades.findViewById(R.id.practice_share_bt).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.share_qq).performClick();
        assertTrue(!share.isShowing());
        assertTrue(waitFor(() -> events(ticket).containsAll(List.of("finishplan", "shareplan"))));
        // what the points screen's rule (完成当天计划 +5积分) says a finished day pays
        assertTrue(waitFor(() -> ShadowToast.showedToast("完成当天计划，获得5积分")));

        // Later: days 2 to 5 are studied as day 1 was; the home tab then opens the week review, then the week test.
        PlanDao plans = SparkApplication.getInstance().getPlanDao(main);
        // Schedules with day indexes 1 to 4, which are days 2 to 5, are written as 完成 for group 1
        // of the current plan.
        long planId = PlanService.getInstance().getCurrentPlan().getPlanId();
        for (int day = 1; day < 5; day++) {
            Schedule done = new Schedule();
            done.setPlanId(planId);
            done.setDayIndex(day);
            done.setGroupIndex(1);
            done.setStudyState(StudyState.完成);
            done.setDateTime("");
            plans.updateSchedule(done);
        }
        // The refuel button returns to a new main screen, which reads the updated schedules.
        grades.findViewById(R.id.practice_refueling_bt).performClick();
        main = follow(grades);
        assertEquals(SparkActivity_.class, main.getClass());
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity weekReview = follow(main);
        assertEquals(WeekReviewWordListActivity_.class, weekReview.getClass());
        assertTrue(texts(weekReview).containsAll(List.of("Week1-复", "Day 1", "abandon")));
        // abandon opened, the list scrolled a screen down and back: abandon is still open, and closes as the next word opens.
        clickItem(weekReview, R.id.word_show, 1);
        ListView rows = (ListView) weekReview.findViewById(R.id.word_show);
        rows.scrollListBy(rows.getHeight());
        rows.scrollListBy(-rows.getHeight());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.word_item_translate).getVisibility());
        clickItem(weekReview, R.id.word_show, 2);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.word_item_translate).getVisibility());
        tapButtonRow(weekReview, "完成");
        assertTrue(weekReview.isFinishing());

        main.findViewById(R.id.start_recite_btn).performClick();
        Activity weekTest = follow(main);
        assertEquals(WeekPracticeActivity_.class, weekTest.getClass());
        assertTrue(texts(weekTest).contains("Week01-测"));
        // Every question is answered right until the week test finishes itself.
        while (!weekTest.isFinishing()) {
            answer(weekTest, true);
            pass(600);
        }
        Activity weekDone = follow(weekTest);
        assertTrue(texts(weekDone).contains("你已经完成了本周的所有学习"));
    }

    @Test
    public void anAnsweredPracticeLeftWithinHalfASecondGoesNoFurther() {
        // Only a signed-in user is needed, because the practice gets its two questions directly as
        // JSON extras.
        signedIn();
        JSONArray choices = new JSONArray();
        for (int id = 1; id <= 2; id++) {
            choices.add(new JSONObject().fluentPut("wordId", id).fluentPut("tip", "单词英译汉").fluentPut("stem", "word" + id)
                    .fluentPut("answer", "A").fluentPut("opa", "甲").fluentPut("opb", "乙").fluentPut("opc", "丙"));
        }
        ActivityController<PracticeActivity_> practice = Robolectric.buildActivity(PracticeActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PracticeActivity_.class).putExtra("choices",
                        choices.toJSONString()).putExtra("count", 2).putExtra("groupIndex", 1)).setup();
        // The answer schedules the next step, and the screen is left and destroyed before that
        // step's 600 ms delay has passed.
        answer(practice.get(), true);
        practice.get().findViewById(R.id.title_back).performClick();
        practice.pause().stop().destroy();
        pass(600);   // the next question was committed to the destroyed screen, which threw
        assertNull(shadowOf(practice.get()).getNextStartedActivity());
    }

    /**
     * Collects the event names from the server's point history, in the order the server returns
     * them.
     */
    private static List<String> events(String ticket) {
        List<String> names = new ArrayList<>();
        for (Object event : server.pointHistory(ticket)) {
            names.add(((JSONObject) event).getString("event"));
        }
        return names;
    }

    /** Scrolls a word list to its end and taps the button in its last row. */
    private static void tapButtonRow(Activity activity, String label) {
        ListView list = (ListView) activity.findViewById(R.id.word_show);
        int last = list.getCount() - 1;
        // setSelection and an idle looper bring the last row into view; a ListView holds only its
        // visible rows, so the child index is the position minus the first visible position.
        list.setSelection(last);
        ShadowLooper.idleMainLooper();
        Button button = (Button) list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.review_button);
        assertEquals(label, button.getText().toString());
        button.performClick();
    }
}
