/*
 * Reads this app's versionCode and versionName from the PackageManager, through BaseService's
 * application context. On NameNotFoundException the stack trace is printed and a default comes
 * back: 0 for the code and null for the name, unlike ActivityUtils.getAppVersionName, which
 * returns an empty string.
 */
package com.spark.word.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.spark.word.service.BaseService;

public class CustomUtils {
  public static int getVersionCode() {
    int versionCode = 0;
    try {
      PackageInfo pi = BaseService.applicationContext().getPackageManager().getPackageInfo(
          BaseService.applicationContext().getPackageName(), 0);
      versionCode = pi.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  public static String getVersionName() {
    String versionName = null;
    try {
      PackageInfo pi = BaseService.applicationContext().getPackageManager().getPackageInfo(
          BaseService.applicationContext().getPackageName(), 0);
      versionName = pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }
}
