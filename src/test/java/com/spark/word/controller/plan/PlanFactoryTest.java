package com.spark.word.controller.plan;

import static org.junit.Assert.assertEquals;

import com.spark.word.application.SparkApplication;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plan factories' figures: daily count, groups, days, end date and name, as MakePlanActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class PlanFactoryTest {

    /**
     * The day starts at midnight so that end dates differ from it by whole days.
     */
    private static final DateTime TODAY = new DateTime().withTimeAtStartOfDay();

    /** Daily count, daily groups, total days, days from today to the end date, name. */
    private static List<Object> figures(PlanFactory f) {
        // Dividing by 86,400,000 ms, one day, truncates; a date 24 days on gives 24.
        return List.of(f.getDailyCount(), f.getDailyGroups(), f.getTotalDays(),
                (int) ((f.getEndDate().getMillis() - TODAY.getMillis()) / 86400000L), f.getPlanName());
    }

    @Test
    public void weeklyPlansStudyFiveDaysAWeekAndKeepTheDailyCountBetween20And300() {
        PlanFactory cet = PlanFactory.getPlanFactory(WordLevel.大学四级, List.of(0, 1), 1000);
        // 60 a day: 17 study days, 3 weeks of 5 plus 2, each with its review and test day.
        assertEquals(List.of(60, 6, 25, 24, "大学四级-核心/熟词生义词汇"), figures(cet));
        // 15 days would leave a last week of 1 day: it grows to 3 (one study day, review, test).
        cet.updatePlanByEndDate(TODAY.plusDays(14));
        assertEquals(List.of(90, 9, 17, 16, "大学四级-核心/熟词生义词汇"), figures(cet));
        cet.updatePlanByEndDate(TODAY.plusDays(4));
        assertEquals("每天的单词量不能超过300", ShadowToast.getTextOfLatestToast());
        // At the 300 cap, 1000 words need 4 study days, plus review and test: 6 days, 5 days on.
        assertEquals(List.of(300, 30, 6, 5), figures(cet).subList(0, 4));
        cet.updatePlanByEndDate(TODAY.plusYears(1));
        assertEquals("每天的单词量不能小于20", ShadowToast.getTextOfLatestToast());
        // At the 20 floor, 50 study days make 10 full weeks of 5 plus review and test: 70 days.
        assertEquals(List.of(20, 2, 70, 69), figures(cet).subList(0, 4));

        // 图解 books learn 12 words a group; the 3-part books name their parts 核心/认知/补漏.
        assertEquals(List.of(42, 4, 14, 13, "四级图解-核心/补漏词汇"),
                figures(PlanFactory.getPlanFactory(WordLevel.四级图解, List.of(0, 2), 420)));
        assertEquals(List.of(50, 5, 7, 6, "四级便携版-认知词汇"),
                figures(PlanFactory.getPlanFactory(WordLevel.四级便携版, List.of(1), 250)));
        assertEquals(List.of(20, 2, 28, 27, "初中同步词汇短语句型语法七年级词汇"),
                figures(PlanFactory.getPlanFactory(WordLevel.初中, List.of(1), 400)));
    }

    @Test
    public void wordNetPlansLearnOneUnitADayWithTheirNetsAsGroups() {
        List<WordNet> nets = new ArrayList<>();
        // These are six nets in 3 units: 2, 3 and 1 nets.
        int[] units = {1, 1, 2, 2, 2, 3};
        for (int i = 0; i < units.length; i++) {
            WordNet net = new WordNet();
            net.setId(7001 + i);
            net.setWordNet("net" + i);
            net.setWordNetUnit(units[i]);
            net.setWordLevel(WordLevel.考研词网);
            net.setPart(0);
            nets.add(net);
        }
        // The factory reads nets from this DAO by book, so they must be stored before
        // getPlanFactory.
        SparkApplication.getInstance().getWordNetDao(RuntimeEnvironment.getApplication())
                .insert(nets, WordLevel.考研词网.ordinal());

        PlanFactory master = PlanFactory.getPlanFactory(WordLevel.考研词网, List.of(0), 0);
        // 3 units give 3 days, and 6 nets over 3 days is 2 a day; the end date is 2 days on.
        assertEquals(List.of(2, 2, 3, 2, "考研词网-核心词汇"), figures(master));
        assertEquals(6, master.getTotalToRecite());
        // A book whose nets are not stored yet gives an empty one-day plan rather than a division by zero.
        assertEquals(List.of(0, 0, 1, 0, "专四词网-核心词汇"),
                figures(PlanFactory.getPlanFactory(WordLevel.专四词网, List.of(0), 0)));

        // An end date chosen for a word-net book stays, with its nets spread over the days: 6 nets in 6 days.
        for (WordNet net : nets) {
            // New ids keep the same nets from clashing when they are stored again under 专四词网.
            net.setId(net.getId() + 100);
            net.setWordLevel(WordLevel.专四词网);
        }
        SparkApplication.getInstance().getWordNetDao(RuntimeEnvironment.getApplication())
                .insert(nets, WordLevel.专四词网.ordinal());
        PlanFactory tem4 = PlanFactory.getPlanFactory(WordLevel.专四词网, List.of(0), 0);
        tem4.updatePlanByEndDate(TODAY.plusDays(5));
        // 6 nets over 6 days is 1 net and 1 group a day.
        assertEquals(List.of(1, 1, 6, 5), figures(tem4).subList(0, 4));
    }
}
