/*
 * Holds what one score-event request needs: a server action path chosen from the event kind, plus
 * the Context and response handler. ScoreEventManager reads these three values to send the
 * request. The setters let a caller replace any of them after construction.
 */
package com.spark.word.event;

import android.content.Context;

import com.spark.word.http.HttpResponseHandler;

/**
 * 计分事件
 */
public class ScoreEvent {
    /**
     * A relative path such as "event/signin.do", later handed to SparkClient.tryFireScoreEvent.
     */
    private String eventAction;	 // 哪种事件
    private Context context;
    private HttpResponseHandler handler;

    public enum ScoreEventName {
        firstLogin, 	    // 首次登录
        infoComplete,	    // 资料完善
        uploadAvatar,	    // 上传头像
        shareApp,		    // 分享app
        sharePlan,		    // 分享计划学习
        SignInEveryDay,	    // 打卡
        finishPlan,		    // 完成计划
        finishPk,           // 完成排位赛
        winPk,              // 赢得排位赛
        quitPk              // 退出排位赛

    }

    /**
     * infoComplete, uploadAvatar and shareApp have no case of their own, so they fall to default
     * and get the same "event/login.do" path as firstLogin.
     */
    public ScoreEvent(ScoreEventName scoreEventName, Context context, HttpResponseHandler handler) {
        switch (scoreEventName) {
            case firstLogin:
                eventAction = "event/login.do";
                break;

            case SignInEveryDay:
                eventAction = "event/signin.do";
                break;

            case sharePlan:
                eventAction = "event/shareplan.do";
                break;

            case finishPlan:
                eventAction = "event/finishplan.do";
                break;

            case finishPk:
                eventAction = "event/finishpk.do";
                break;

            case winPk:
                eventAction = "event/winpk.do";
                break;

            case quitPk:
                eventAction = "event/quitpk.do";
                break;

            default:
                eventAction = "event/login.do";
        }

        this.context = context;
        this.handler = handler;
    }

    public String getEventAction() {
        return eventAction;
    }

    /**
     * Overrides the path the constructor picked from the event kind.
     */
    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public HttpResponseHandler getHandler() {
        return handler;
    }

    public void setHandler(HttpResponseHandler handler) {
        this.handler = handler;
    }
}
