package com.spark.word.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的选项框
 */
public class ActionSheet {

    /**
     * A click on an option of the sheet; whichButton is the id of the clicked view.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * Shows the layout as a full-width dialog at the bottom of the screen. Every clickable view of
     * the layout that has an id reports its id to actionSheetSelected; cancelListener may be null.
     */
    public static Dialog showSheet(Context context, int layoutId,
                                   final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        // Holo light dialog without an action bar; the window settings below turn it into a bottom
        // sheet.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        // Listeners are bound while the tree is built, before it goes into the dialog.
        bindOptions(layout, actionSheetSelected);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, and as tall as the layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A touch outside cancels the dialog, which reaches cancelListener when one is given.
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
        // Returned so the caller can dismiss it; a click on an option does not close it.
        return dialog;
    }

    private static void bindOptions(View view, final OnActionSheetSelected actionSheetSelected) {
        // Only views that are clickable and have an id report. A ViewGroup is checked itself and
        // then each child, depth first.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetSelected.onClick(v.getId());
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindOptions(group.getChildAt(i), actionSheetSelected);
            }
        }
    }
}
