/*
 * Keeps the signed-in user's profile in preferences: the full user JSON under "user", the ticket
 * under "ticket", and point, level index and group name under keys of their own. Raw server JSON
 * goes through saveUserInfo(String, Activity), which first pulls out the level data. User objects
 * are wrapped again with the ticket already stored. Reading the stored user sends the activity to
 * SplashActivity and finishes it when nothing is stored, yet still returns a non-null object.
 */
package com.spark.word.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.controller.SplashActivity;
import com.spark.word.log.Logger;
import com.spark.word.model.LevelAndGroup;
import com.spark.word.model.User;
import com.spark.word.model.UserAndTicket;
import com.spark.word.model.WordNote;
import com.spark.word.model.WrongWord;
import com.spark.word.service.BaseService;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;

public class UserInfoManager {
    private static final Logger LOGGER = Logger.getLogger(UserInfoManager.class);

    /**
     * The ticket is read back by parsing the just-written "user" value, so this order must stay:
     * level data, then user, then ticket.
     */
    public static void saveUserInfo(String response, Activity activity) {
        saveLevelAndGroupInfo(response, activity);

        PreferenceUtils.modifyStringValueInPreferences(activity, "user", response);
        PreferenceUtils.modifyStringValueInPreferences(activity, "ticket", getUserAndTicket(activity).getTicket());
    }

    /**
     * Inserts wrong words before notes, both through the DAO from BaseService.
     */
    public static void saveWordNoteAndWrongWord(List<WordNote> wordNoteList, List<WrongWord> wrongWordList) {
        BaseService.wordDao().insertAllWrongWord(wrongWordList);
        BaseService.wordDao().insertAllWordNote(wordNoteList);
    }

    /**
     * The ticket is not part of the User, so it is copied from the stored "ticket" key, or "" when
     * absent, before the pair is written back under "user".
     */
    public static void saveUserInfo(User user, Activity activity) {
        UserAndTicket entity = new UserAndTicket();
        entity.setUser(user);
        entity.setTicket(PreferenceUtils.getStringValue(activity, "ticket", ""));
        String userJson = JSON.toJSONString(entity);
        PreferenceUtils.modifyStringValueInPreferences(activity, "user", userJson);
    }

    /**
     * 获取经验值
     *
     * 失败情况：没有登录
     */
    public static int getPoint(Context context) {
        // Reads "point" from the default shared preferences with a default of 0, so a missing key
        // reads as zero points.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("point", 0);
    }

    /**
     * 获取等级
     *
     * 失败情况：没有登录
     */
    public static String getGroupLevelIndex(Context context) {
        int groupLevelIndex = PreferenceUtils.getIntValue(context, "groupLevelIndex");
        // Pads single digits to two characters: 7 gives "07", while 12 stays "12".
        return groupLevelIndex < 10 ? "0" + groupLevelIndex : String.valueOf(groupLevelIndex);
    }

    /**
     * 获取级别
     *
     * 失败情况：没有登录
     */
    public static String getGroupName(Context context) {
        return PreferenceUtils.getStringValue(context, "groupName", "");
    }

    public static void setPoint(Context context, int point) {
        PreferenceUtils.modifyIntValueInPreferences(context, "point", point);
    }

    public static void setGroupName(Context context, String groupName) {
        PreferenceUtils.modifyStringValueInPreferences(context, "groupName", groupName);
    }

    public static void setGroupLevelIndex(Context context, int groupLevelIndex) {
        PreferenceUtils.modifyIntValueInPreferences(context, "groupLevelIndex", groupLevelIndex);
    }

    private static void saveLevelAndGroupInfo(String response, Context context) {
        JSONObject userInfo = JSON.parseObject(response);
        // The response must hold a "user" object whose "levelAndGroupObject" is read as a string
        // and parsed again; without "user" this line throws a NullPointerException.
        LevelAndGroup levelAndGroup = JSON.parseObject(userInfo.getJSONObject("user").getString("levelAndGroupObject"), LevelAndGroup.class);

        setPoint(context, levelAndGroup.getPoint());
        setGroupLevelIndex(context, levelAndGroup.getGroupLevelIndex());
        setGroupName(context, levelAndGroup.getGroupName());
    }

    /**
     * With no stored user (or a stored JSON with no user field) this returns an empty User, since
     * the entity from getUserAndTicket is never null.
     */
    public static User getUser(Activity activity) {
        UserAndTicket userAndTicket = getUserAndTicket(activity);
        if(userAndTicket == null) {
            LOGGER.method("get user").debug("access user", "null");

            activity.startActivity(new Intent(activity.getBaseContext(), SplashActivity.class));
            activity.finish();

            return new User();
        } else {
            return userAndTicket.getUser() == null ? new User() : userAndTicket.getUser();
        }
    }

    private static UserAndTicket getUserAndTicket(Activity activity) {
        // A null default tells a missing key apart from a stored value.
        String user = PreferenceManager.getDefaultSharedPreferences(activity).getString("user", null);
        if (user == null) {
            // Without a stored user the activity goes to SplashActivity and finishes, and an empty
            // entity is returned so callers never receive null from this branch.
            activity.startActivity(new Intent(activity.getBaseContext(), SplashActivity.class));
            activity.finish();

            return new UserAndTicket();
        } else {
            // JSONArray inherits the static parseObject from JSON; this parses a single object,
            // not an array.
            return JSONArray.parseObject(user, UserAndTicket.class);
        }
    }

    /**
     * Returns the stored ticket, or "" when none has been saved.
     */
    public static String getHttpToken(Context context) {
        return PreferenceUtils.getStringValue(context, "ticket", "");
    }
}
