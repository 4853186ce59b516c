package com.spark.word.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PlanDao;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.WordLevel;
import com.spark.word.service.SaveChoiceTask;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Plan sync: rows the server refused stay pending and go with the next sync; the synced plan comes back at sign-in. */
public class PlanManagerTest extends AppTestSupport {

    @Test
    public void aDayTheServerRefusedIsSentAgainAndTheSyncedPlanComesBackAfterSigningOutAndIn() {
        // A device's id, which survives signing out (the guest account is found by it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "plan-manager-test");
        // The device id is set before sign-in, so the later guest sign-in finds the same account.
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        PlanDao dao = SparkApplication.getInstance().getPlanDao(main);
        long planId = dao.getAllPlan().get(0).getPlanId();
        // The first upload is waited out, so the one pending schedule below can only be the new
        // day.
        assertTrue(waitFor(() -> server.plans(ticket).size() == 1 && dao.findUnUploadedPlan().isEmpty()));

        // Day 1 learned in full, as the study screens record it.
        Schedule day = new Schedule();
        day.setPlanId(planId);
        day.setDayIndex(0);
        day.setDateTime("2026-12-13");
        day.setGroupIndex(1);
        day.setStudyState(StudyState.完成);
        dao.updateSchedule(day);

        // A ticket the server no longer knows: the sync is refused (请先登录) and the day stays pending.
        PreferenceUtils.modifyStringValueInPreferences(main, "ticket", "expired");
        PlanManager.syncPlan(main);
        settle(1000);
        // Nothing changes to wait on after a refusal, so the fixed settle stands in for the sync's
        // time.
        assertEquals(1, dao.findUnUploadedSchedule().size());
        PreferenceUtils.modifyStringValueInPreferences(main, "ticket", ticket);
        PlanManager.syncPlan(main);
        assertTrue(waitFor(() -> dao.findUnUploadedSchedule().isEmpty()));
        // The server now holds this one day.
        assertEquals(1, server.plans(ticket).getJSONObject(0).getJSONArray("scheduleList").size());

        ActivityUtils.logout(main);
        // Sign-out clears the local plans, so whatever shows after sign-in came from the server.
        assertTrue(dao.getAllPlan().isEmpty());
        Activity login = follow(main);
        login.findViewById(R.id.login_guest).performClick();
        main = followWhenStarted(login);
        assertTrue(texts(main).contains("大学四级-核心/熟词生义词汇>"));
        // 20 finished is day 0's two groups, as the day row above records.
        assertEquals(List.of("100", "20", "6"), List.of(text(main, R.id.plan_total_words_count),
                text(main, R.id.plan_finished_words_count), text(main, R.id.plan_left_days)));
    }

    @Test
    public void aLevelWithNoConfigNeedsItsChoicesAndAPreparationThatCannotReadThemClosesItsDialog() {
        Activity main = signedIn();
        // No config has been stored for 大学六级 yet, so its choices are needed.
        assertTrue(PlanManager.isNeedToSaveChoice(main, WordLevel.大学六级));
        // The config as a package's download stores it, with no choice or spell file named.
        SparkApplication.getInstance().getWordDao(main).saveWordConfig(WordLevel.大学六级.ordinal(), "", "");
        // The task runs from its construction alone. It fails on the empty file names.
        new SaveChoiceTask(main, WordLevel.大学六级) {
            @Override
            public void afterTask() {
            }
        };
        assertTrue(waitFor(() -> "题目准备失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        // The failure must close the task's own progress dialog as well as show the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
