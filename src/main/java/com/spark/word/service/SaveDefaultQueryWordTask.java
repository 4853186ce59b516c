/*
 * Fills the local query dictionary from the bundled asset default_word.txt while a progress dialog
 * is shown. The constructor opens the dialog and starts a worker thread, which reads the asset,
 * parses it as a JSON array of Word, inserts the words under level 二万二 and then stores the
 * query-word config. Progress and the outcome reach the UI thread as handler messages: 10 after
 * reading, -1 on insert failure and 100 on success.
 */
package com.spark.word.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.WordDao;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.DownloadDialogView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SaveDefaultQueryWordTask {

	private Activity activity;

	private DownloadDialogView downloadDialogView;

	private ProgressBarHandler progressBarHandler;

	public SaveDefaultQueryWordTask(Activity activity) {
		super();
		this.activity = activity;
		downloadDialogView = new DownloadDialogView(activity, "准备查询词库(不产生网络流量)");
		downloadDialogView.setDownloadTip("正在准备");
		downloadDialogView.show();
		// Handler() binds to the looper of the constructing thread, so the task must be created on
		// the UI thread for the dialog updates to run there.
		progressBarHandler = new ProgressBarHandler();
		final Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				insertDefaultWord();
			}
		});
		mThread.start();
	}
	private void insertDefaultWord() {
		String defaultWordJsonString = getStringFromAsset("default_word.txt");
		List<Word> defaultWordList = JSONArray.parseArray(defaultWordJsonString, Word.class);
		WordDao wordDao = SparkApplication.getInstance().getWordDao(activity);
		try {
			wordDao.insertDefaultQueryWord(defaultWordList, WordLevel.二万二, progressBarHandler);
		} catch (RuntimeException e) {
			// The words were not stored, so the config is not saved and they are prepared again next time.
			e.printStackTrace();
			progressBarHandler.sendEmptyMessage(-1);
			return;
		}
		wordDao.insertDefaultQueryWordConfig();
		progressBarHandler.sendEmptyMessage(100);
	}

	private String getStringFromAsset(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					activity.getAssets().open(fileName)));
			String line = null;
			while ((line = bf.readLine()) != null) {
				// Lines are joined without separators, which leaves the JSON content intact.
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			 // A read failure is only logged, so the method returns whatever text was read,
			 // possibly empty, and still reports 10.
			 e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(bf);
		}
		progressBarHandler.sendEmptyMessage(10);
		return stringBuilder.toString();
	}

	public class ProgressBarHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// -1 closes the dialog with a retry prompt, any value other than 100 is shown as a
			// progress percentage, and 100 marks completion.
			if (msg.what == -1) {
				downloadDialogView.dismiss();
				PromptUtils.show(activity, "查询词库准备失败，请重试");
			} else if (msg.what != 100) {
				downloadDialogView.setDownloadProgress(msg.what);
			} else {
				downloadDialogView.setDownloadComplete();
				// Keeps the completed state visible for a second before dismissing, without
				// blocking the UI thread; unlike SaveChoiceTask there is no callback after
				// completion.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadDialogView.dismiss();
					}
				}, 1000);
			}
		}
	}
}
