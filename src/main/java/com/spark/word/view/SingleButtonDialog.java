/*
 * Shows a prompt dialog from a layout whose button is found by the tag "cancel_button" and, in the
 * second constructor, whose title view is found by the tag "title"; the button runs
 * cancelListener, which dismisses the dialog.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 含一个按钮的提示弹窗
 *
 */
public class SingleButtonDialog extends DialogView {

    private void init() {
        // Found by tag rather than by id, so the layout must tag its button this way or
        // cancelButton is null.
        Button cancelButton = (Button) dialogView.findViewWithTag("cancel_button");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelListener(v);
            }
        });
    }

    public SingleButtonDialog(Activity context, int layoutId) {
        super(context, layoutId, false);
        init();
    }

    public SingleButtonDialog(Activity context, int layoutId, String title) {
        super(context, layoutId, false);
        init();
        TextView titleTextView = (TextView) dialogView.findViewWithTag("title");
        titleTextView.setText(title);
    }

    public void cancelListener(View v) {
        dialog.dismiss();
    }
}
