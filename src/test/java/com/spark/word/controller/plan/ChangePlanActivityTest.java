/*
 * Walks the change-plan screen with two plans made, a CET book plan and a word-net plan. The
 * current word-net plan refuses a date change and is deleted through the confirm dialog. The CET
 * plan's end date is then moved with a wheel and saved to the server, and main must show the new
 * figures. The add row opens level choice, and deleting the last plan brings main back to its
 * make-plan state; after that, the menu goes straight to level choice with a toast.
 */
package com.spark.word.controller.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.service.PlanService;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.wheelview.WheelView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J16: changing plans from the main screen's menu: the end date, deleting one (and the last one), adding one. */
public class ChangePlanActivityTest extends AppTestSupport {

    @Test
    public void theUserDeletesTheWordNetPlanResetsTheCetPlansEndDateGoesToAddAPlanAndDeletesTheLastOne() {
        Activity main = makeWordNetPlan(makeCetPlan(signedIn()));
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        LocalDate today = LocalDate.now();
        shadowOf(main).clickMenuItem(R.id.menu_change_plan);
        Activity change = follow(main);
        ViewGroup list = (ViewGroup) change.findViewById(R.id.change_plan_item_list);
        assertEquals(List.of("大学四级-核心/熟词...", "四级词网-核心词汇"), texts(list));
        change.findViewById(R.id.change_plan_confirm).performClick();
        // The plan selected first is the word-net plan, whose date cannot be changed, so
        // confirming only shows this toast.
        assertEquals("该计划无法修改日期，请按照计划进度进行学习", ShadowToast.getTextOfLatestToast());

        change.findViewById(R.id.title_menu).performClick();
        confirm();
        // The lambda needs an effectively final variable, and list is reassigned later, so plans
        // holds the same view.
        ViewGroup plans = list;
        assertTrue(waitFor(() -> texts(plans).size() == 1));
        assertEquals(List.of("大学四级-核心/熟词..."), texts(list));
        assertEquals(1, server.plans(ticket).size());
        // With only the CET plan left, the screen reads an end date six days from today, 20 words
        // a day and 7 days.
        assertEquals(List.of(today.plusDays(6).toString(), "20", "7"), figures(change));

        // Whatever its id says, dragging this wheel by -1 moves the end date to two days from
        // today, so each day takes 100 words over 3 days.
        dragWheel((WheelView) change.findViewById(R.id.year), -1);
        assertEquals(List.of(today.plusDays(2).toString(), "100", "3"), figures(change));
        change.findViewById(R.id.change_plan_confirm).performClick();
        confirm();
        assertTrue(waitFor(() -> PlanService.getInstance().getCurrentPlan().getTotalDays() == 3));
        JSONObject plan = server.plans(ticket).getJSONObject(0).getJSONObject("plan");
        // The server stores 100 words a day in 10 groups, that is 10 words a group.
        assertEquals(List.of(today.plusDays(2).toString(), 100, 10), List.of(plan.get("endDate"), plan.get("dailyCount"), plan.get("dailyGroups")));

        change.findViewById(R.id.title_back).performClick();
        backTo(main);
        assertTrue(texts(main).containsAll(List.of("大学四级-核心/熟词生义词汇>", "/100", "01", "02", "03")));
        assertEquals("3", text(main, R.id.plan_left_days));

        shadowOf(main).clickMenuItem(R.id.menu_change_plan);
        change = follow(main);
        list = (ViewGroup) change.findViewById(R.id.change_plan_item_list);
        // The list's last child is the add row rather than a plan.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(ChooseLevelActivity_.class, follow(change).getClass());

        shadowOf(main).clickMenuItem(R.id.menu_change_plan);
        change = follow(main);
        change.findViewById(R.id.title_menu).performClick();
        confirm();
        // last is a final copy for the lambda; deleting the only plan finishes the change screen.
        Activity last = change;
        assertTrue(waitFor(() -> last.isFinishing()));
        backTo(main);
        assertTrue(main.findViewById(R.id.start_make_plan).isShown());
        assertEquals(0, server.plans(ticket).size());
        shadowOf(main).clickMenuItem(R.id.menu_change_plan);
        change = follow(main);
        assertEquals("您没有创建学习计划,请先创建学习计划", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseLevelActivity_.class, follow(change).getClass());
    }

    /**
     * Pausing and resuming main through instrumentation and then idling the looper stands in for
     * returning to it, so that whatever main does on resume runs before the assertions.
     */
    private static void backTo(Activity main) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the confirm button of the most recently shown dialog, so a dialog must have been shown
     * first.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    /**
     * The order is end date, daily count, total days, the same order as the expected lists above.
     */
    private static List<String> figures(Activity change) {
        return List.of(text(change, R.id.change_plan_enddate), text(change, R.id.change_plan_dailycount),
                text(change, R.id.total_days));
    }

    /**
     * Casts to TextView, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
