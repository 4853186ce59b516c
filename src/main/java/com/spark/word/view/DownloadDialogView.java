/*
 * A progress dialog for a download that the user cannot cancel, built on the dialog_download
 * layout. Callers update the bar and percentage label as the download goes on, then switch the
 * status row to its completed text, colour and icon, or show a tip line.
 */
package com.spark.word.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.utils.ResourceUtils;

public class DownloadDialogView extends DialogView {

    private TextView progressNum;
    private ProgressBar progressBar;

    public DownloadDialogView(final Activity activity, String title) {
        super(activity, R.layout.dialog_download, false);
        this.progressBar = (ProgressBar) dialogView.findViewById(R.id.download_state_progress);
        this.progressNum = (TextView) dialogView.findViewById(R.id.download_state_number);
        TextView titleTextView = (TextView) this.dialogView.findViewById(R.id.down_dialog_title);
        titleTextView.setText(title);
    }

    public void setDownloadProgress(int progress) {
        progressBar.setProgress(progress);
        // The label adds % to the raw value, so 42 shows "42%"; callers pass a percentage.
        progressNum.setText(progress + "%");
    }

    public void setDownloadComplete() {
        TextView tv = (TextView) dialogView.findViewById(R.id.download_state_name);
        ImageView iv = (ImageView) dialogView.findViewById(R.id.download_state_icon);
        tv.setText(R.string.complete);
        tv.setTextColor(ResourceUtils.getResourcesColor(activity, R.color.me_right_count));
        iv.setImageDrawable(ResourceUtils.getResourcesDrawable(activity, R.drawable.icon_complete));
    }

    public void setDownloadTip(String tip) {
        // This view is found by its tag rather than an id, so the layout must tag it
        // "dialog_download_tip".
        TextView tipTextView = (TextView) dialogView.findViewWithTag("dialog_download_tip");
        tipTextView.setText(tip);
    }
}
