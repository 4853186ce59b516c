/*
 * Calls WordService.goOnSchedule for chosen days and schedule-row states and reads the intent it
 * starts. The intent is reduced to a short string naming the screen, its group index and the order
 * numbers of the words or questions it carries. The words and one choice per word are inserted
 * first. The plan's fields are then set directly, and each next call stores the day index in
 * preferences and writes one schedule row before asking where to go.
 */
package com.spark.word.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.AppTestSupport;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.ReviewWordListActivity_;
import com.spark.word.controller.WordListActivity_;
import com.spark.word.controller.testword.PracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.wordlist.WeekReviewWordListActivity_;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.ChoiceType;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

/**
 * WordService.goOnSchedule: which screen a plan's day and its schedule row lead to, and with which words or
 * questions. The plan: 125 words, 20 a day in two groups, 10 days (study days 0-4, week review 5, week test 6,
 * the last study day 7 with the 25 words left in three groups, week review 8, week test 9).
 */
public class WordServiceScheduleTest extends AppTestSupport {

    /**
     * Shared with next(), which reads the plan id and level and uses main to start screens.
     */
    private Activity main;
    private Plan plan;

    @Test
    public void eachStateOfADayLeadsToItsScreenWithItsWords() {
        main = signedIn();
        List<Word> words = new ArrayList<>();
        List<Choice> choices = new ArrayList<>();
        // Words and choices get order numbers 1 to 125 and ids 5001 to 5125, so the order numbers
        // in the results map straight back to their positions in the plan.
        for (int n = 1; n <= 125; n++) {
            Word word = new Word();
            word.setId(5000 + n);
            word.setLevel(WordLevel.大学四级);
            word.setPart(0);
            word.setOrderNumber(n);
            word.setWord("w" + n);
            word.setSymbol("s" + n);
            word.setSound("w" + n + ".wav");
            word.setTranslate("t" + n);
            words.add(word);
            Choice choice = new Choice();
            choice.setWordId(5000 + n);
            choice.setType(ChoiceType.单词英译汉);
            choice.setTip(ChoiceTip.单词英译汉);
            choice.setWordType(WordLevel.大学四级);
            choice.setOrderNumber(n);
            choice.setStem("w" + n);
            choice.setAnswer("A");
            choice.setKeyWord("w" + n);
            choices.add(choice);
        }
        SparkApplication.getInstance().getWordDao(main).insert(words, WordLevel.大学四级);
        SparkApplication.getInstance().getPracticeDao(main).insertChoices(choices, WordLevel.大学四级);
        plan = new Plan();
        plan.setPlanId(42);
        plan.setWordLevel(WordLevel.大学四级);
        plan.setCurrentPart(0);
        plan.setTotalWords(125);
        plan.setDailyCount(20);
        plan.setDailyGroups(2);
        plan.setTotalDays(10);

        // With no row for day 0, the day starts at group 0 with its first ten words, 1 to 10.
        assertEquals("WordList 0 [1-10]", next(0, null, 0));
        assertEquals("WordList 1 [11-20]", next(0, StudyState.完成, 0));
        // A review row at group 1 reviews words 1 to 10 with group index 1.
        assertEquals("Review 1 [1-10]", next(0, StudyState.复习, 1));
        // Practice after the second group covers the whole day: count 20, words 1 to 20.
        assertEquals("Practice 1 20 [1-20]", next(0, StudyState.练习, 1));
        // A completed second group leads to a review of the whole day, marked by group index -1.
        assertEquals("Review -1 [1-20]", next(0, StudyState.完成, 1));
        // Day 2 starts at word 2×20+1 = 41.
        assertEquals("WordList 0 [41-50]", next(2, null, 0));
        assertEquals("Practice 1 20 [41-60]", next(2, StudyState.练习, 1));
        assertEquals("WeekReview 5 1", next(5, null, 0));
        // Each bucket is a study day of 20 words, and the week test asks 4 questions from each of
        // days 0 to 4.
        assertEquals("WeekTest Week01-测 {0=4, 1=4, 2=4, 3=4, 4=4}", next(6, null, 0));

        assertEquals("WordList 0 [101-110]", next(7, null, 0));
        // On day 7 the 25 remaining words split into 10, 10 and 5, so the third group holds 121 to
        // 125.
        assertEquals("WordList 2 [121-125]", next(7, StudyState.完成, 1));
        assertEquals("Review 2 [111-120]", next(7, StudyState.复习, 2));
        // Practice on day 7 covers groups 1 and 2, which is 10+5 = 15 words, 111 to 125.
        assertEquals("Practice 2 15 [111-125]", next(7, StudyState.练习, 2));
        assertEquals("Review -1 [101-125]", next(7, StudyState.完成, 2));
        assertEquals("WeekReview 8 1", next(8, null, 0));
        // Bucket 5 is the clamped last study day, and the second week test asks five questions
        // from its words.
        assertEquals("WeekTest Week02-测 {5=5}", next(9, null, 0));

        // A 图解 book's groups hold 12 words: the 24 left for day 7 make two groups, after which the day is reviewed.
        for (Word word : words) {
            // The ids move up by 1000 so that the second book's words get ids of their own.
            word.setId(word.getId() + 1000);
            word.setLevel(WordLevel.四级图解);
        }
        // Only 124 words go in. Day 7 holds 101 to 124, 24 words, which makes two groups of 12, so
        // finishing group 1 already reviews the whole day.
        SparkApplication.getInstance().getWordDao(main).insert(words.subList(0, 124), WordLevel.四级图解);
        plan.setPlanId(43);
        plan.setWordLevel(WordLevel.四级图解);
        plan.setTotalWords(124);
        assertEquals("Review -1 [101-124]", next(7, StudyState.完成, 1));
    }

    /** Goes on with the plan on the given day, its row in the given state (null: none yet), and tells what opened. */
    private String next(int day, StudyState state, int group) {
        // The day to continue is taken from the "dayIndex" preference, so it is set before each
        // call.
        PreferenceUtils.modifyIntValueInPreferences(main, "dayIndex", day);
        if (state != null) {
            Schedule schedule = new Schedule();
            schedule.setPlanId(plan.getPlanId());
            schedule.setDayIndex(day);
            schedule.setGroupIndex(group);
            schedule.setStudyState(state);
            schedule.setDateTime("");
            SparkApplication.getInstance().getPlanDao(main).updateSchedule(schedule);
        }
        WordService.getInstance().goOnSchedule(plan, main);
        // The intent of the screen goOnSchedule just started is read here, and each call then
        // examines its own intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        String screen = intent.getComponent().getClassName();
        // 99 marks an intent without a group index.
        int groupIndex = intent.getIntExtra("groupIndex", 99);
        if (screen.equals(WordListActivity_.class.getName())) {
            return "WordList " + groupIndex + " " + range(JSONArray.parseArray(intent.getStringExtra("words"), Word.class), true);
        } else if (screen.equals(ReviewWordListActivity_.class.getName())) {
            return "Review " + groupIndex + " " + range(JSONArray.parseArray(intent.getStringExtra("words"), Word.class), true);
        } else if (screen.equals(PracticeActivity_.class.getName())) {
            return "Practice " + groupIndex + " " + intent.getIntExtra("count", 0) + " "
                    + range(JSONArray.parseArray(intent.getStringExtra("choices"), Choice.class), false);
        } else if (screen.equals(WeekReviewWordListActivity_.class.getName())) {
            return "WeekReview " + intent.getIntExtra("dayIndex", 99) + " " + groupIndex;
        } else if (screen.equals(WeekPracticeActivity_.class.getName())) {
            Map<Integer, Integer> perStudyDay = new TreeMap<>();
            for (Choice choice : JSONArray.parseArray(intent.getStringExtra("choices"), Choice.class)) {
                // Choices are bucketed by study day of 20 words, clamped at 5. For example, order
                // 101 gives 100/20 = 5, and order 125 gives 124/20 = 6, clamped to 5.
                perStudyDay.merge(Math.min((choice.getOrderNumber() - 1) / 20, 5), 1, Integer::sum);
            }
            return "WeekTest " + intent.getStringExtra("title") + " " + perStudyDay;
        }
        // Any other screen is returned by its class name so a failed assertion shows which screen
        // opened.
        return screen;
    }

    /** The order numbers of the words or questions, as "[first-last]" when they are all of that run, else listed. */
    private static String range(List<?> items, boolean words) {
        TreeSet<Integer> numbers = new TreeSet<>();
        for (Object item : items) {
            numbers.add(words ? ((Word) item).getOrderNumber() : ((Choice) item).getOrderNumber());
        }
        // The run is written as "[first-last]" only when there are no duplicates and no gaps. For
        // example, 20 items numbered 41 to 60 give "[41-60]", while anything else is listed in
        // full.
        if (numbers.size() == items.size() && numbers.last() - numbers.first() + 1 == numbers.size()) {
            return "[" + numbers.first() + "-" + numbers.last() + "]";
        }
        return numbers.toString();
    }
}
