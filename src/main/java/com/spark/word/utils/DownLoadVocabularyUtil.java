/*
 * Chooses between a full vocabulary download and an update for a word level. When PlanManager says
 * a download is needed, the vocabulary URL is fetched with the first handler. Otherwise an update
 * is requested with the second handler, but only while a network is connected, so offline neither
 * handler is called.
 */
package com.spark.word.utils;

import android.app.Activity;

import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.WordLevel;

public class DownLoadVocabularyUtil {

  public static void downLoadVocabulary(Activity activity, WordLevel wordLevel,
                                        HttpResponseHandler httpResponseHandler,
                                        HttpResponseHandler updateHttpResponseHandler) {
    if (PlanManager.isNeedToDownVocabulary(activity, wordLevel)) {
      PlanManager.fetchVocabularyUrl(activity, wordLevel, httpResponseHandler);
    } else {
      boolean isConnect = NetWorkUtils.isConnect(activity);
      if (isConnect) {
        PlanManager.updateVocabulary(activity, wordLevel, updateHttpResponseHandler);
      }
    }
  }

}
