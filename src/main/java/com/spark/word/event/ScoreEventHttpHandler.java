/*
 * Base response handler for score events. It decodes the server envelope and routes its data to
 * success or failure. On success it writes the new points, level index and group name to
 * preferences and to the stored user, then passes the PointHistory to the subclass's afterEvent.
 * On failure it shows the server's message only when the payload sets "show".
 */
package com.spark.word.event;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.ValidateResult;
import com.spark.word.log.Logger;
import com.spark.word.model.LevelAndGroup;
import com.spark.word.model.PointHistory;
import com.spark.word.model.User;
import com.spark.word.utils.PromptUtils;

import java.util.Arrays;

import org.apache.http.Header;

public abstract class ScoreEventHttpHandler extends HttpResponseHandler {

    private static final Logger LOGGER = Logger.getLogger(ScoreEventHttpHandler.class);

    private Activity activity;

    public ScoreEventHttpHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        LOGGER.method("onSuccess").debug(
                "statusCode = " + statusCode,
                "headers = " + Arrays.toString(headers),
                "response = " + response);
        try {
            // A status code of 1 means success; any other value sends the data to failure.
            ValidateResult result = JSON.parseObject(response, ValidateResult.class);
            if (result.getStatusCode() == 1) {
                success(result.getData());
            } else {
                failure(result.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            failure("网络连接异常，请检查");
        }
    }

    /**
     * Writes point, level index and group name both as separate preference keys and into the
     * stored user JSON, so UserInfoManager's getters and getUser agree.
     */
    public void updateLevelAndGroup(PointHistory pointHistory) {
        LevelAndGroup levelAndGroup = pointHistory.getLevelAndGroupObject();

        UserInfoManager.setPoint(activity, pointHistory.getCurrentPoint());
        UserInfoManager.setGroupLevelIndex(activity, levelAndGroup.getGroupLevelIndex());
        UserInfoManager.setGroupName(activity, levelAndGroup.getGroupName());

        // With no stored user, getUser also sends the activity to SplashActivity and finishes it;
        // the empty User returned is still updated and saved.
        User user = UserInfoManager.getUser(activity);
        user.setLevelAndGroupObject(levelAndGroup);
        UserInfoManager.saveUserInfo(user, activity);
    }

    @Override
    public void success(Object data) {
        // The envelope's data is turned back into text and parsed again as a PointHistory.
        PointHistory pointHistory = JSON.parseObject(data.toString(), PointHistory.class);
        updateLevelAndGroup(pointHistory);

        // Runs only after local point and level state is updated, so afterEvent can read the new
        // values.
        afterEvent(pointHistory);
    }

    @Override
    public void failure(Object data) {
        try {
            JSONObject object = JSON.parseObject(data.toString());
            // A missing "show" key yields null; unboxing it throws, the catch below swallows it,
            // and no prompt is shown.
            Boolean isShow = object.getBoolean("show");
            if (isShow) {
                PromptUtils.show(activity, object.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void afterEvent(PointHistory pointHistory);
}
