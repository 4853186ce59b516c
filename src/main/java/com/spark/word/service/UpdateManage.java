package com.spark.word.service;

import android.app.AlertDialog;
import android.content.Context;

import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.utils.CustomUtils;

/**
 * 版本更新: asks the server for the latest version code (user/getVersionCode.do) and, when it is
 * newer than the installed one, tells the user that an update is available.
 */
public class UpdateManage {

	private Context mContext;

	public UpdateManage(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		SparkClient.getVersionCode(new HttpResponseHandler() {
			@Override
			public void success(Object data) {
				// The server's data is parsed as an int. The notice shows only when it is strictly
				// greater than the installed version code.
				if (Integer.valueOf(data.toString()) > CustomUtils.getVersionCode()) {
					showNoticeDialog();
				}
			}
		}, mContext);
	}

	/**
	 * Nothing is downloaded here; the dialog only points the user to the app market.
	 */
	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("发现新版本，请到应用市场更新")
				.setPositiveButton("知道了", null)
				.show();
	}
}
