/*
 * Confirmation dialog on the dialog_basic layout: its title shows the given string resource, and
 * subclasses supply only confirmListener.
 */
package com.spark.word.view;

import android.app.Activity;
import android.widget.TextView;

import com.spark.word.R;

/**
 * 确认对话框
 */
public abstract class ConfirmAlertDialogView extends AbsAlertDialogView {
    public ConfirmAlertDialogView(final Activity activity, int stringRes) {
        super(activity, R.layout.dialog_basic);
        TextView titleTextView = (TextView) this.dialogView.findViewById(R.id.dialog_basic_title);
        titleTextView.setText(stringRes);
    }
}
