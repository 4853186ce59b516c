/*
 * Walks the settings reached from the main menu. It fills the image cache through the profile
 * screen, turns on the plan-time reminder and lets its alarm raise a notification that opens the
 * splash screen. It then clears the cache through a confirm dialog and opens the user guide page
 * from its bundled asset. ShadowAlarmManager's auto-schedule is switched on first, so the
 * reminder's alarm fires once time is moved up to it.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ListView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.service.PollingService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: the settings (the plan-time reminder and its notification, clearing the cache) and the user guide. */
public class SettingTest extends AppTestSupport {

    @Test
    public void planReminderFiresItsNotificationTheCacheClearsAndTheGuideOpens() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        Activity main = signedIn();
        // The profile's avatar goes into the image cache.
        shadowOf(main).clickMenuItem(R.id.menu_personal);
        follow(main);
        File imageCache = SparkApplication.getInstance().getImageLoaderService().getDiskCacheDirectory();
        // Polled because the avatar arrives only after the profile screen has started.
        assertTrue(waitFor(() -> imageCache.listFiles(File::isFile).length > 1));   // the journal and the avatar

        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Activity settings = follow(main);
        // The first four texts are the list's row titles, taken before the time row exists.
        assertEquals(List.of("每日提醒", "计划提醒时间", "答题音效", "清理缓存"), texts(settings).subList(0, 4));
        ListView list = (ListView) settings.findViewById(R.id.setting_list);
        // Row 1 is the plan-time reminder. Its switch adds a time row defaulting to 20:00 directly
        // below it, which moves every later row down by one.
        list.getChildAt(1).findViewById(R.id.setting_list_switch).performClick();
        settle(50);
        assertEquals(List.of("计划提醒时间", "提醒时间", "20:00", "答题音效"), texts(settings).subList(1, 5));

        // 20:00 comes: the alarm starts the reminder service, which shows its notification.
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // Time moves forward by exactly the gap to the next scheduled alarm, so the alarm is due
        // and its intent starts the service.
        pass(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime());
        Intent started = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and given one start command to raise its notification.
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您制定的学习时间到了，快来学习吧！", shadowOf(shown.get(0)).getContentText());
        // Sending the notification's content intent must start the splash screen.
        shown.get(0).contentIntent.send();
        assertEquals(SplashActivity.class.getName(), shadowOf(settings.getApplication()).getNextStartedActivity().getComponent().getClassName());

        clickItem(settings, R.id.setting_list, 4);   // 清理缓存, below the time row
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", texts(confirm.getWindow().getDecorView()).get(0));
        confirm.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功清除缓存"));
        // Only the journal may remain; every other cached file, the avatar included, must be gone.
        assertEquals(0, imageCache.listFiles(f -> f.isFile() && !f.getName().equals("journal")).length);
        settle(50);   // the list draws its rows anew
        assertTrue(texts(settings).containsAll(List.of("清理缓存", "0.00m")));

        shadowOf(main).clickMenuItem(R.id.menu_user_guide);
        Activity guide = follow(main);
        assertEquals("用户指南", texts(guide).get(0));
        // The guide screen loads its page from the app assets.
        assertEquals("file:///android_asset/userGuide.html",
                shadowOf((WebView) guide.findViewById(R.id.user_guide_activity)).getLastLoadedUrl());
        // Reads the asset as UTF-8 so that its content is checked, not only the URL that was
        // loaded.
        assertTrue(new String(guide.getAssets().open("userGuide.html").readAllBytes(), "UTF-8").contains("<h3>制定计划</h3>"));
    }
}
