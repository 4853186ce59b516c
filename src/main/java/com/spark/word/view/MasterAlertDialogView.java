/*
 * Shows a dialog that DialogView builds from the given layout, and closes it when the view with id
 * sign_in_confirm is tapped, through the overridable cancelListener.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.spark.word.R;

/**
 * 引导弹窗
 */
public class MasterAlertDialogView extends DialogView {

    public MasterAlertDialogView(Activity context, int layoutId) {
        super(context, layoutId);
        Button cancelButton = (Button) dialogView.findViewById(R.id.sign_in_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelListener(v);
            }
        });
    }

    @Override
    public void show() {
        // Calls show directly, with no check for whether the dialog is already showing.
        dialog.show();
    }

    public void cancelListener(View v) {
        dialog.dismiss();
    }
}
