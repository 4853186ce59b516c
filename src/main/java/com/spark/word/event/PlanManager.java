/*
 * Static helpers that move study plans between the server, the local PlanDao and preferences.
 * savePlan stores plan bundles received as JSON, flags them as uploaded and records the first plan
 * in preferences. syncPlan works the other way: it sends the plans, parts and schedules the DAO
 * reports as not uploaded, and flags them only after the server accepts. resetPlan changes the
 * plan object at once but writes it to the DAO and preferences only after the server accepts. The
 * other methods check per-level word config rows or request vocabulary links, and do nothing when
 * offline.
 */
package com.spark.word.event;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.plan.PlanFactory;
import com.spark.word.dao.PlanDao;
import com.spark.word.dao.WordDao;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.WordConfig;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PlanManager {
    /**
     * Expects a JSON array whose elements each carry "plan", "partOfPlanList" and "scheduleList";
     * parts and schedules from all elements are merged into flat lists before any insert.
     */
    public static void savePlan(String json, Context context) {
        JSONArray array = JSON.parseArray(json);
        List<Plan> planList = new ArrayList<Plan>(array.size());
        List<PartOfPlan> partOfPlanList = new LinkedList<PartOfPlan>();
        List<Schedule> scheduleList = new LinkedList<Schedule>();

        Iterator<Object> it = array.iterator();
        while (it.hasNext()) {
            // Every array element must be a JSON object, or this cast throws ClassCastException
            // before anything is stored.
            JSONObject objectBean = (JSONObject) it.next();
            planList.add(JSON.parseObject(objectBean.getString("plan"), Plan.class));
            partOfPlanList.addAll(JSON.parseArray(objectBean.getString("partOfPlanList"), PartOfPlan.class));
            scheduleList.addAll(JSON.parseArray(objectBean.getString("scheduleList"), Schedule.class));
        }

        // An empty array stores nothing and leaves the saved current plan in preferences as it
        // was.
        if (planList.size() > 0) {
            PlanDao dao = SparkApplication.getInstance().getPlanDao(context);

            dao.insertPlan(planList);
            dao.insertPartOfPlan(partOfPlanList);
            dao.insertSchedule(scheduleList);

            // The rows came from the server, so they are flagged as uploaded to keep syncPlan from
            // sending them back.
            updateAllPlanInfoIsUpload(dao);
            // The first plan in the server's order becomes the plan kept in preferences.
            PreferenceUtils.savePlan(context, planList.get(0));
        }
    }

    // 所有计划的全部信息都上传成功
    public static void updateAllPlanInfoIsUpload(PlanDao dao) {
        dao.updateAllPlanIsUpload();
    }

    public static void syncPlan(Context context) {
        // Offline calls return silently; nothing is queued, so pending rows wait for the next
        // call.
        if(!NetWorkUtils.isConnect(context)) {
            return;
        }

        final PlanDao dao = SparkApplication.getInstance().getPlanDao(context);
        List<Plan> planList = dao.findUnUploadedPlan();
        List<PartOfPlan> partOfPlanList = dao.findUnUploadedPartOfPlan();
        List<Schedule> scheduleList = dao.findUnUploadedSchedule();
        // No request is made when all three lists are empty.
        if (planList.size() == 0 && partOfPlanList.size() == 0 && scheduleList.size() == 0) {
            return;
        }

        // Each list goes as its own JSON array parameter; an empty list is still sent, as "[]",
        // when the others have rows.
        RequestParams param = new RequestParams();
        param.add("planJson", JSON.toJSONString(planList));
        param.add("partOfPlanJson", JSON.toJSONString(partOfPlanList));
        param.add("scheduleJson", JSON.toJSONString(scheduleList));

        SparkClient.trySyncPlan(new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                updateAllPlanInfoIsUpload(dao);
            }

            @Override
            public void failure(Object data) {
            }
        }, param, context);
    }


    /**
     * Only sends the delete request with the plan id; any local change is left to the handler
     * passed in.
     */
    public static void deletePlan(Context context, HttpResponseHandler handler, Plan plan) {
        RequestParams param = new RequestParams();
        param.put("planId", plan.getPlanId());

        SparkClient.tryDeletePlan(handler, param, context);
    }

    public static void resetPlan(final Context context, final Plan plan) {
        // The passed plan is changed in place before the request, so the caller's object shows day
        // 0 even if the server call fails.
        plan.setCurrentDayIndex(0);
        // Groups are ten words each (twelve for 图解), rounded up: 25 daily words give 3 groups and 30 give 3.
        int groupSize = PlanFactory.getGroupCount(plan.getWordLevel());
        // Ceiling division of the daily count by the group size: with a size of 12, 24 words give
        // 2 groups and 25 give 2+1=3.
        plan.setDailyGroups(plan.getDailyCount()%groupSize==0?plan.getDailyCount()/groupSize:plan.getDailyCount()/groupSize+1);

        RequestParams param = new RequestParams();
        param.put("planJson", JSON.toJSONString(plan));

        SparkClient.tryResetPlan(new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                // The DAO and preferences receive the reset plan only after the server accepts it.
                SparkApplication.getInstance().getPlanDao(context).resetPlan(plan);
                PreferenceUtils.savePlan(context, plan);
            }

            @Override
            public void failure(Object data) {
            }
        }, param, context);
    }

    /**
     * Matches stored words by the level's ordinal, so reordering WordLevel constants changes which
     * rows count.
     */
    public static boolean isNeedToDownVocabulary(Activity activity, WordLevel level) {
        WordDao wordDao = SparkApplication.getInstance().getWordDao(activity);
        if (!wordDao.isWordSavedByWordLevel(level.ordinal())) {
            return true;
        } else {
            return false;
        }
    }

    public static void fetchVocabularyUrl(Activity activity, WordLevel level, HttpResponseHandler responseHandler) {
        // When offline, the tip is shown and neither a request nor a handler callback happens.
        if (NetWorkUtils.isConnectWithTip(activity, "网络未连接，请检查")) {
            SparkClient.tryGetVocabularyLink(level, responseHandler, activity);
        }
    }

    /**
     * Makes the same call as fetchVocabularyUrl: both request the vocabulary link for the level.
     */
    public static void updateVocabulary(Activity activity, WordLevel level, HttpResponseHandler responseHandler) {
        if (NetWorkUtils.isConnectWithTip(activity, "网络未连接，请检查")) {
            SparkClient.tryGetVocabularyLink(level, responseHandler, activity);
        }
    }

    public static boolean isNeedToSaveChoice(Context context, WordLevel wordLevel) {
        WordConfig wordConfig = SparkApplication.getInstance().getWordDao(context).getWordConfigByWordLevel(wordLevel.ordinal());
        // Any value other than 1 counts as not saved; a missing config row is treated as not yet
        // saved, as in the check below.
        return wordConfig == null || wordConfig.getIsChoiceSaved() != 1;
    }

    // 保存的是22000单词配置，默认单词查询配置
    public static boolean isNeedToSaveDefaultQueryWord(Context context) {
        // Always reads the config row for WordLevel.二万二, whatever level is in use elsewhere.
        WordConfig wordConfig = SparkApplication.getInstance().getWordDao(context).getWordConfigByWordLevel(WordLevel.二万二.ordinal());
        return wordConfig == null || wordConfig.getIsDefaultQueryWordSaved() != 1;
    }
}
