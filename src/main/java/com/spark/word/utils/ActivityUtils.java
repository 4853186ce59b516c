/*
 * Shared activity helpers: request and result codes for activity results, a logout that wipes
 * local user data and returns to the login screen, and a version-name lookup.
 */
package com.spark.word.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.spark.word.application.SparkApplication;
import com.spark.word.controller.LoginActivity_;
import com.spark.word.controller.SparkActivity;
import com.spark.word.dao.PlanDao;
import com.spark.word.dao.WordDao;
import com.spark.word.http.SparkClient;

public class ActivityUtils {

  /**
   * Where a request and result pair exists here, the result code is the request code plus 1000:
   * 1001/2001, 1004/2004 and 1010/2010.
   */
  public static final int REQUEST_CHOOSE_LEVEL = 1001;

  public static final int RESULT_CHOOSE_LEVEL = 2001;

  public static final int REQUEST_EDITNAME = 1004;

  public static final int RESULT_EDITNAME = 2004;

  public static final int REQUEST_CHOOSE_PART = 2002;

  public static final int REQUEST_MAKE_PLAN = 3001;

  public static final int REQUEST_WORD_LIST = 4001;

  public static final int REQUEST_WORD_DETAIL = 4002;

  public static final int REQUEST_REVIEW_WORD_LIST = 5001;

  public static final int REQUEST_PRACTICE = 6001;

  public static final int REQUEST_SCAN = 7001;

  public static final int REQUEST_CHANGE_MOBILE = 1010;

  public static final int RESULT_CHANGE_MOBILE = 2010;

  /**
   * Local state is wiped in order (preferences, plan rows, word notes and wrong words, then the
   * HTTP client). Only after that is the login activity started, and both the calling activity and
   * the SparkActivity instance are finished.
   */
  public static void logout(Activity activity) {
    PreferenceUtils.clear(activity);
    PlanDao planDao = SparkApplication.getInstance().getPlanDao(activity);
    planDao.deleteAll();
    WordDao wordDao = SparkApplication.getInstance().getWordDao(activity);
    wordDao.deleteWordNoteAndWrongWords();
    SparkClient.resetAsyncHttpClient();
    Intent intent = new Intent(activity, LoginActivity_.class);
    activity.startActivity(intent);
    activity.finish();
    // SparkActivity.getInstance() must return a live instance here, or this call throws.
    SparkActivity.getInstance().finish();
  }

  /**
   * Returns the package's versionName, or "" when that name is null or empty, and also "" when the
   * lookup throws.
   */
  public static String getAppVersionName(Context context) {
    String versionName = "";
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                                         0);
      versionName = pi.versionName;
      if (versionName == null || versionName.length() <= 0) {
        return "";
      }
    } catch (Exception e) {
    }
    return versionName;
  }
}
