/*
 * Drives the settings screen of a signed-in user and uses Robolectric's alarm manager to check
 * when the two reminders fire. The plan reminder fires daily at 20:00 and then at a picked 07:05,
 * and the daily reminder fires at 10:00. Every time is read in UTC+8 while the JVM's default zone
 * is New York. The alarm helper picks out the single alarm of a reminder type by its PendingIntent
 * request code. assertNext turns that alarm's elapsed-realtime trigger into a wall-clock time. The
 * last step runs PollingService with the daily alarm's own intent and checks the text of the
 * notification it posts.
 */
package com.spark.word.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TimePicker;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.service.PollingService;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The reminders' times: the next plan time and the next 10:00, in China time whatever the device's zone. */
public class PollingUtilTest extends AppTestSupport {

    /** The alarm of the given reminder type (its request code), the only one of that type. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Activity activity, int type) {
        List<ShadowAlarmManager.ScheduledAlarm> found = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == type)
                .collect(Collectors.toList());
        // A missing alarm or a duplicate of the same type fails here, instead of letting one of
        // several pass.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The alarm comes at the next hh:mm in UTC+8, within a day from now (the app reads the wall clock as it runs). */
    private static void assertNext(int hour, int minute, ShadowAlarmManager.ScheduledAlarm alarm) {
        // The trigger is in the elapsed-realtime base, so its distance from elapsed now is added
        // to the wall clock. A trigger up to 5 s in the past is accepted, and one more than a day
        // ahead is rejected.
        long now = System.currentTimeMillis(), in = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(in > -5000 && in <= 24 * 3600 * 1000L);
        // The 5 s added before truncating to the minute lets a trigger a few seconds early, such
        // as 19:59:57, still read as 20:00.
        ZonedDateTime at = Instant.ofEpochMilli(now + in + 5000).atZone(ZoneOffset.ofHours(8));
        assertEquals(LocalTime.of(hour, minute), at.toLocalTime().truncatedTo(ChronoUnit.MINUTES));
    }

    @Test
    public void remindersComeAtTheNextPlanTimeAndTheNextTenOClockInChinaTime() {
        // A zone far from UTC+8 shows up any use of the device's zone as a wrong hour: 20:00 in
        // New York is 09:00 or 08:00 in China, depending on daylight saving.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Activity main = signedIn();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Activity settings = follow(main);
        ListView list = (ListView) settings.findViewById(R.id.setting_list);

        // Turning on row 1's switch is what schedules the plan alarm checked next. Row 0's switch,
        // turned on further down, schedules the daily one.
        list.getChildAt(1).findViewById(R.id.setting_list_switch).performClick();
        ShadowAlarmManager.ScheduledAlarm plan = alarm(settings, PollingUtil.NOTIFICATION_PLAN);
        assertNext(20, 0, plan);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, plan.getType());
        assertEquals(24 * 3600 * 1000L, plan.getIntervalMs());

        // 提醒时间 → 07:05: stored and shown as "07:05", and the plan alarm moves to it.
        clickItem(settings, R.id.setting_list, 2);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) picker.findViewById(R.id.dialog_setting_date);
        time.setHour(7);
        time.setMinute(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        assertEquals("07:05", PreferenceUtils.getStringValue(settings, "planNotiTime", null));
        assertEquals(List.of("提醒时间", "07:05"), texts(settings).subList(2, 4));
        assertNext(7, 5, alarm(settings, PollingUtil.NOTIFICATION_PLAN));

        list.getChildAt(0).findViewById(R.id.setting_list_switch).performClick();
        ShadowAlarmManager.ScheduledAlarm daily = alarm(settings, PollingUtil.NOTIFICATION_DAY);
        assertNext(10, 0, daily);
        // Starting the service with the intent saved in the daily alarm checks what that alarm
        // delivers as well as when: the first notification posted must carry the reminder text.
        Robolectric.buildService(PollingService.class, shadowOf(daily.operation).getSavedIntent()).create().startCommand(0, 1);
        assertEquals("您已三天没有学习了，快打开我，继续您的学习计划吧！", shadowOf(shadowOf((NotificationManager)
                settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0)).getContentText());
    }
}
