/*
 * Inflates a layout and wraps it in an AlertDialog for subclasses, which reach the view through
 * dialogView and the dialog through dialog. The three-argument constructor also sets whether the
 * user can cancel the dialog.
 */
package com.spark.word.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class DialogView {
    int layoutId;
    protected Activity activity;
    protected View dialogView;
    protected android.app.AlertDialog dialog;

    /**
     * This constructor leaves dialog null, so show(), dismiss() and getDialog() work only after a
     * subclass sets it.
     */
    public DialogView() {
    }

    DialogView(Activity activity, int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.dialogView = LayoutInflater.from(activity).inflate(layoutId, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(this.dialogView);
        dialog = builder.create();
    }

    public DialogView(Activity activity, int layoutId, boolean cancelable) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.dialogView = LayoutInflater.from(activity).inflate(layoutId, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity).setCancelable(cancelable);
        builder.setView(this.dialogView);
        dialog = builder.create();
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }
}
