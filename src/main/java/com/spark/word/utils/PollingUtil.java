/*
 * Schedules and cancels repeating alarms that start a given service class. startPollingService
 * works out the delay from now to the next occurrence of a clock time in GMT+8, then sets an
 * elapsed-realtime alarm repeating every intervalMills; stopPollingService cancels it. Both build
 * the PendingIntent the same way, keyed by notificationType, so a stop matches a start only with
 * the same type, class and action.
 */
package com.spark.word.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.spark.word.log.Logger;

import java.util.Calendar;
import java.util.TimeZone;

public class PollingUtil {
  public static final int NOTIFICATION_PLAN = 101;
  public static final int NOTIFICATION_DAY = 102;

  private static final Logger LOGGER = Logger.getLogger(PollingUtil.class);

  public static void startPollingService(Context context, int notificationType, long intervalMills, Class<?> cls,
                                         String action) {
    // Each type is gated by its own preference: NOTIFICATION_DAY needs dailyNoti and
    // NOTIFICATION_PLAN needs planNoti. Any other type passes both checks.
    if ((notificationType != NOTIFICATION_DAY) || PreferenceUtils.getBOOLValue(context, "dailyNoti")) {
      if ((notificationType != NOTIFICATION_PLAN) || PreferenceUtils.getBOOLValue(context, "planNoti")) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.putExtra("notificationType", notificationType);
        // The request code is the notification type, so the two types keep separate alarms.
        // Calling again for a type replaces its earlier alarm, because AlarmManager replaces an
        // alarm set with a matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context, notificationType, intent,
                                                               PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long firstTime = SystemClock.elapsedRealtime();
        long systemTime = System.currentTimeMillis();

        long time;
        String notificationTime;
        if (notificationType == NOTIFICATION_DAY) {
          notificationTime = "10:00";
        } else {
          // Stored times must look like "HH:mm". A value without a colon, or with non-numeric
          // parts, throws when it is split and parsed below.
          notificationTime = PreferenceUtils.getStringValue(context, "planNotiTime", "20:00");
        }

        LOGGER.method("startPollingService").debug("setting time *************************", notificationTime);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // The hour and minute are set as GMT+8 clock time whatever the device's zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(notificationTime.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(notificationTime.split(":")[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long selectTime = calendar.getTimeInMillis();

        // If today's notification time has passed, schedule for tomorrow
        if (systemTime > selectTime) {
          calendar.add(Calendar.DATE, 1);
          selectTime = calendar.getTimeInMillis();
        }
        // At 21:30 GMT+8 with a 20:00 setting, the target moves to tomorrow at 20:00, so time is
        // 22.5 hours; equal times give a delay of 0.
        time = selectTime - systemTime;
        // ELAPSED_REALTIME alarms count from boot, so the wall-clock delay is added to the
        // elapsedRealtime read above rather than to currentTimeMillis.
        firstTime += time;

        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, intervalMills, pendingIntent);
        LOGGER.method("startPollingService").debug("startPollingService runned");
      }
    }
  }

  public static void stopPollingService(Context context, int notificationType, Class<?> cls, String action) {
    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, cls);
    intent.setAction(action);
    // No extra is added here, but extras take no part in PendingIntent matching, so this still
    // matches the intent built at start.
    PendingIntent pendingIntent = PendingIntent.getService(context, notificationType, intent,
                                                           PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    manager.cancel(pendingIntent);
    LOGGER.method("stopPollingService").debug("stopPollingService runned");
  }

}
