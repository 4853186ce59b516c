/*
 * Wraps the default SharedPreferences in static getters and setters keyed by string; every write
 * is committed before the call returns. Besides plain values, it stores the current plan as two
 * keys, a vocabulary version for each level, and a JSON-encoded search history of words. The
 * readers return 0, false or the given default when a key is absent.
 */
package com.spark.word.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.spark.word.model.Plan;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's values in the default shared preferences, the same store that
 * UserInfoManager reads directly.
 */
public class PreferenceUtils {

    private static final int SEARCH_HISTORY_SIZE = 20;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static boolean getBOOLValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void modifyStringValueInPreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void modifyIntValueInPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void modifyBooleanValueInPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void clear(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    /**
     * Makes the plan the current one: its id (kept as a string) and its current day.
     */
    public static void savePlan(Context context, Plan plan) {
        // Both keys go in one commit, so they are stored together.
        getPreferences(context).edit()
                .putString("planID", String.valueOf(plan.getPlanId()))
                .putInt("dayIndex", plan.getCurrentDayIndex())
                .commit();
    }

    public static void deletePlan(Context context) {
        // Once both keys are removed, getPlanId returns null.
        getPreferences(context).edit().remove("planID").remove("dayIndex").commit();
    }

    /**
     * The current plan's id, or null when there is none.
     */
    public static Long getPlanId(Context context) {
        String planId = getStringValue(context, "planID", null);
        // A blank stored id counts as no plan, the same as a missing key.
        return StringUtils.isBlank(planId) ? null : Long.valueOf(planId);
    }

    public static long getVocabularyVersion(Context context, WordLevel wordLevel) {
        // There is one key per level, the prefix followed by the level name; a level that was
        // never saved reads as 0.
        return getPreferences(context).getLong("vocabularyVersion_" + wordLevel.name(), 0);
    }

    public static void saveVocabularyVersion(Context context, WordLevel wordLevel, long version) {
        getPreferences(context).edit().putLong("vocabularyVersion_" + wordLevel.name(), version).commit();
    }

    /**
     * Puts the word first in the search history, once, keeping the latest SEARCH_HISTORY_SIZE.
     */
    public static void saveWordToSearchHistory(Activity activity, Word word) {
        String json = getStringValue(activity, "searchHistory", null);
        // With no stored history the list starts empty.
        List<Word> history = json == null ? new ArrayList<Word>() : JSON.parseArray(json, Word.class);
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. Every stored entry with the same word text is dropped.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (word.getWord().equals(history.get(i).getWord())) {
                history.remove(i);
            }
        }
        history.add(0, word);
        // Example: with 20 stored words, none matching the new one, adding it makes 21, and the
        // last and oldest entry is cut off.
        if (history.size() > SEARCH_HISTORY_SIZE) {
            history = history.subList(0, SEARCH_HISTORY_SIZE);
        }
        modifyStringValueInPreferences(activity, "searchHistory", JSON.toJSONString(history));
    }
}
