/*
 * Shows and hides two kinds of loading dialog held in static fields. One is a full-screen dialog
 * with the dialog_loading layout; the other is a spinner ProgressDialog with a message. dismiss
 * closes whichever of the two is showing.
 */
package com.spark.word.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.spark.word.R;

public class LoadingUtils {

  private static Dialog mLoadingDialog;

  private static ProgressDialog dialog;


  /**
   * Each call builds a new dialog and overwrites the stored one, so dismiss reaches only the
   * latest. Call dismiss before showing again.
   */
  public static void show(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
    mLoadingDialog = new Dialog(context, R.style.LoadingDialog);
    // Being cancelable, the dialog also closes on the back key without dismiss.
    mLoadingDialog.setCancelable(true);
    mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                       LinearLayout.LayoutParams.MATCH_PARENT));
    if (!mLoadingDialog.isShowing()) {
      mLoadingDialog.show();
    }
  }

  public static void show(Context context, String message) {
    dialog = new ProgressDialog(context);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setCancelable(true);
    dialog.setMessage(message);
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  public static void dismiss() {
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();// 将Dialog从Window中删除
    }
  }
}
