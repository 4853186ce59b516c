/*
 * Builds a full-screen dialog from the share layout and sets its title. A tap on any of the four
 * share buttons goes to the abstract shareButtonClick with the tapped view, so a subclass tells
 * the targets apart by the view's id. The close icon only dismisses.
 */
package com.spark.word.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;

/**
 * 分享弹出框
 */

public abstract class ShareDialog {

    private View dialogView;
    private Dialog dialog;

    public abstract void shareButtonClick(View v);


    public ShareDialog(Activity context, String title) {
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.dialog_share, null);
        dialog = new Dialog(context, R.style.dialog_fullscreen);
        dialog.setContentView(dialogView);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.share_title);
        titleTextView.setText(title);
        bindOnClickEvent();
    }

    /**
     * Calling this again replaces the listeners on the same views rather than adding more, since
     * each view holds one click listener.
     */
    public void bindOnClickEvent() {
        int[] buttonIdArray = {R.id.share_pengyouquan, R.id.share_qq, R.id.share_weibo, R.id.share_weixin};
        for (int buttonId : buttonIdArray) {
            ImageButton ib = (ImageButton) dialogView.findViewById(buttonId);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareButtonClick(v);
                }
            });
        }
        ImageView close = (ImageView) dialogView.findViewById(R.id.share_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not call shareButtonClick.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
