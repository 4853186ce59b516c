/*
 * Sends a score event by passing its action path, handler and context to
 * SparkClient.tryFireScoreEvent.
 */
package com.spark.word.event;

import android.content.Context;

import com.spark.word.http.SparkClient;

public class ScoreEventManager {

    public static void fireScoreEvent(ScoreEvent event){
        Context context = event.getContext();
        String eventAction = event.getEventAction();


        SparkClient.tryFireScoreEvent(eventAction, event.getHandler(), context);
    }
}
