/*
 * Uploads bytes or a file to cloud storage in two steps. First it fetches an upload token and
 * target key from the app's server via SparkClient.tryGetUpToken, then it hands the data to the
 * storage SDK's UploadManager under that key. The manager is one static instance created lazily on
 * the first upload, so the first caller's context supplies the host. The upload's outcome reaches
 * the caller's UpCompletionHandler, but if getting the token fails, that handler is never called.
 */
package com.spark.word.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.spark.word.R;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;

import java.io.File;

public class QiNiuUploader {
  /**
   * Null until the first uploadFile call; the putFile methods rely on uploadFile having created
   * it.
   */
  private static UploadManager uploadManager;

  /**
   * The SDK's default zone names Qiniu's hosts with fixed backup IPs and resolves through a public
   * DNS server; instead the upload host comes from the string qiniu_upload_host, and the system
   * resolver is used (dns null, no backup IPs).
   */
  private static void initUploadManager(Context context) {
    if (uploadManager == null) {
      ServiceAddress up = new ServiceAddress(context.getString(R.string.qiniu_upload_host), new String[0]);
      uploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).dns(null).build());
    }
  }

  private static void putFile(byte[] byteData, String fileKey, String token, final UpCompletionHandler upCompletionHandler) {
    // Passing null options uses the SDK's default upload options.
    uploadManager.put(byteData, fileKey, token, upCompletionHandler, null);
  }

  private static void putFile(File file, String fileKey, String token, final UpCompletionHandler upCompletionHandler) {
    uploadManager.put(file, fileKey, token, upCompletionHandler, null);
  }

  public static void uploadFile(final byte[] byteData, final UpCompletionHandler upCompletionHandler,
                                Context context) {
    initUploadManager(context);
    SparkClient.tryGetUpToken(new HttpResponseHandler() {
      @Override
      public void success(Object data) {
        // The server response is read as JSON with "token" and "fileKey" string fields; the key
        // names the stored object.
        JSONObject result = JSON.parseObject(data.toString());
        String token = result.getString("token");
        String fileKey = result.getString("fileKey");
        putFile(byteData, fileKey, token, upCompletionHandler);
      }

      @Override
      public void failure(Object error) {
        // On token failure, the byte upload only logs the error.
        LogUtils.d(error);
      }
    }, context);
  }

  public static void uploadFile(final File file, final UpCompletionHandler upCompletionHandler, Context context) {
    initUploadManager(context);
    SparkClient.tryGetUpToken(new HttpResponseHandler() {
      @Override
      public void success(Object data) {
        JSONObject result = JSON.parseObject(data.toString());
        String token = result.getString("token");
        String fileKey = result.getString("fileKey");
        putFile(file, fileKey, token, upCompletionHandler);
      }

      @Override
      public void failure(Object error) {
        // Unlike the byte upload, this dismisses the loading dialog first, so a caller that showed
        // one isn't left with it open.
        LoadingUtils.dismiss();
        LogUtils.d(error);
      }
    }, context);
  }
}
