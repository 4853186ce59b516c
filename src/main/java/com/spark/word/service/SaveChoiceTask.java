package com.spark.word.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PracticeDao;
import com.spark.word.dao.WordDao;
import com.spark.word.model.Choice;
import com.spark.word.model.WordConfig;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.DownloadDialogView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The constructor shows the dialog and starts the worker thread at once, so the Handler is created
 * on the calling thread and must be built on the UI thread.
 */
public abstract class SaveChoiceTask {

	private Activity activity;

	private DownloadDialogView downloadDialogView;

	private ProgressBarHandler progressBarHandler;

	private WordLevel wordLevel;

	public SaveChoiceTask(Activity activity,  WordLevel wordLevel) {
		super();
		this.activity = activity;
		this.wordLevel = wordLevel;
		downloadDialogView = new DownloadDialogView(activity, "准备所需题目(不产生网络流量)");
		downloadDialogView.setDownloadTip("正在准备");
		downloadDialogView.show();
		progressBarHandler = new ProgressBarHandler();
		final Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				execute();
			}
		});
		mThread.start();
	}
	
	/**
	 * Existing choices for this level are deleted first, so a failure while reading or storing the
	 * files leaves the level empty and not marked saved; the dialog then closes with a prompt.
	 */
	public void execute() {
		PracticeDao practiceDao = SparkApplication.getInstance().getPracticeDao(activity);
		practiceDao.deleteChoiceByWordLevel(wordLevel.ordinal());
		progressBarHandler.sendEmptyMessage(10);
		WordDao wordDao = SparkApplication.getInstance().getWordDao(activity);
		WordConfig wordConfig = wordDao.getWordConfigByWordLevel(wordLevel.ordinal());
		try {
			String jsonString = FileUtils.readFileToString(new File(
					wordConfig.getChoiceFilePath()));
			List<Choice> choiceList = JSONArray.parseArray(jsonString,
					Choice.class);
			practiceDao.insertChoices(choiceList, progressBarHandler, wordLevel);
			jsonString = FileUtils
					.readFileToString(new File(wordConfig.getSpellFilePath()));
			List<Choice> spellList = JSONArray
					.parseArray(jsonString, Choice.class);
			practiceDao.insertSpells(spellList, progressBarHandler, wordLevel);
			// Marked saved only after both the choice and spell lists are inserted.
			wordDao.updateIsChoiceSaved(wordLevel.ordinal(), true);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			progressBarHandler.sendEmptyMessage(-1);
		}
	}
	
	public abstract void afterTask();

	/**
	 * what 100 signals completion, -1 a file that could not be read, and any other value is a
	 * progress percentage; 100 must come from the insert calls, because execute itself only sends
	 * 10.
	 */
	public class ProgressBarHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				downloadDialogView.dismiss();
				PromptUtils.show(activity, "题目准备失败，请重试");
			} else if (msg.what != 100) {
				downloadDialogView.setDownloadProgress(msg.what);
			} else {
				downloadDialogView.setDownloadComplete();
				// Keeps the completed state visible for one second before the dialog closes,
				// without blocking the UI thread.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadDialogView.dismiss();
						afterTask();
					}
				}, 1000);
			}
		}
	}
}
