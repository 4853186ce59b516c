/*
 * Base for two-button dialogs. After DialogView inflates the layout, it wires the confirm button
 * to the subclass's confirmListener followed by dismissal, and the cancel button to dismissal
 * alone. The layout must contain buttons with ids dialog_confirm and dialog_cancel; otherwise
 * findViewById returns null and setting the listener throws.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.spark.word.R;
import com.spark.word.utils.DensityUtils;

/**
 * 弹出层提示
 */
public abstract class AbsAlertDialogView extends DialogView {

    protected AbsAlertDialogView(final Activity activity, int layoutId) {
        super(activity, layoutId);
        final Button confirmButton = (Button) this.dialogView.findViewById(R.id.dialog_confirm);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(DensityUtils.dip2px(activity,75), DensityUtils.dip2px(activity,30), DensityUtils.dip2px(activity,75), DensityUtils.dip2px(activity,32));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hook runs while the dialog is still showing, and dismiss() follows
                // whatever it does unless it throws.
                confirmListener(v);
                dialog.dismiss();
            }
        });
        Button cancelButton = (Button) this.dialogView.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener(v);
            }
        });
    }

    @Override
    public void show() {
        this.dialog.show();
    }

    private void cancelListener(View v) {
        dialog.dismiss();
    }

    public abstract void confirmListener(View v);
}
