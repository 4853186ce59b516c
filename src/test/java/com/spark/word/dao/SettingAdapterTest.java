/*
 * Checks the settings list against stored preferences and the alarm manager. Turning on the daily
 * reminder inserts a reminder-time row, which pushes the later switches down. Each row's switch
 * must still read and write its own setting. The second test confirms the time dialog without
 * moving the picker and expects the stored time to stay.
 */
package com.spark.word.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Checkable;
import android.widget.ListView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings rows: each switch keeps its own setting while the reminder-time row comes and goes. */
public class SettingAdapterTest extends AppTestSupport {

    @Test
    public void switchesKeepTheirSettingsAsTheTimeRowComesAndGoes() {
        Activity main = signedIn();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Activity settings = follow(main);
        ListView list = (ListView) settings.findViewById(R.id.setting_list);
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);

        // Row 1 is the daily-plan reminder switch. Once it is on, the time row is inserted, so
        // 答题音效 moves from row 2 to row 3.
        list.getChildAt(1).findViewById(R.id.setting_list_switch).performClick();
        // The list is given time to rebuild before the shifted row is clicked.
        settle(50);
        list.getChildAt(3).findViewById(R.id.setting_list_switch).performClick();   // 答题音效, under the time row
        assertTrue(PreferenceUtils.getBOOLValue(settings, "systemAudio"));
        assertTrue(PreferenceUtils.getBOOLValue(settings, "planNoti"));
        // Turning the reminder on schedules exactly one alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Back on the screen later: the switches show what was stored, the time row once.
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Activity again = follow(main);
        settle(50);
        ListView rows = (ListView) again.findViewById(R.id.setting_list);
        // On reopening, the time row with the default 20:00 appears once. The switches come from
        // the stored values, not from row positions before the shift.
        assertEquals(List.of("每日提醒", "计划提醒时间", "提醒时间", "20:00", "答题音效", "清理缓存"), texts(again).subList(0, 6));
        assertFalse(((Checkable) rows.getChildAt(0).findViewById(R.id.setting_list_switch)).isChecked());
        assertTrue(((Checkable) rows.getChildAt(1).findViewById(R.id.setting_list_switch)).isChecked());
        assertTrue(((Checkable) rows.getChildAt(3).findViewById(R.id.setting_list_switch)).isChecked());

        // Turning the reminder off cancels the alarm and removes the time row. The sound setting
        // stays on.
        rows.getChildAt(1).findViewById(R.id.setting_list_switch).performClick();
        settle(50);
        assertFalse(PreferenceUtils.getBOOLValue(again, "planNoti"));
        assertTrue(PreferenceUtils.getBOOLValue(again, "systemAudio"));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(List.of("每日提醒", "计划提醒时间", "答题音效", "清理缓存"), texts(again).subList(0, 4));
    }

    @Test
    public void theReminderTimeConfirmedUnmovedKeepsTheStoredTime() {
        Activity main = signedIn();
        PreferenceUtils.modifyStringValueInPreferences(main, "planNotiTime", "21:30");
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Activity settings = follow(main);
        ((ListView) settings.findViewById(R.id.setting_list)).getChildAt(1).findViewById(R.id.setting_list_switch).performClick();
        settle(50);
        // Row 2 is the time row only because the reminder switch was just turned on.
        clickItem(settings, R.id.setting_list, 2);   // 提醒时间, confirmed as it opens
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        // Confirming without moving the picker keeps the earlier stored 21:30 instead of writing
        // the picker's default.
        assertEquals("21:30", PreferenceUtils.getStringValue(settings, "planNotiTime", null));
    }
}
