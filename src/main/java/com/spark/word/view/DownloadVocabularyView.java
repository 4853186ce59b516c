/*
 * Downloads a vocabulary package behind a non-cancelable progress dialog, then unpacks it and
 * imports its JSON files into the local databases. On a successful download, a background thread
 * unpacks the archive beside the file. It then imports word net data (word net levels only),
 * words, choices and spells, and posts progress codes to a Handler bound to the constructing
 * thread. The bar runs 0 to 50 during download, then shows 60 after words and 80 after choices.
 * Import errors are collected in importFailed and checked once all steps have run. On success the
 * handler shows a complete state and calls afterDownload a second later.
 */
package com.spark.word.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PracticeDao;
import com.spark.word.dao.WordDao;
import com.spark.word.http.SparkClient;
import com.spark.word.http.VocabularyFileResponseHandler;
import com.spark.word.model.Choice;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;
import com.spark.word.service.BaseService;
import com.spark.word.utils.PlanUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.utils.SparkFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.http.Header;
import org.zeroturnaround.zip.ZipUtil;

/**
 * 下载词库弹窗
 *
 */
public abstract class DownloadVocabularyView extends DialogView {

    /**
     * Progress values sent through the handler double as message codes: 100 means import finished
     * and closes the dialog, -1 that the package could not be downloaded or a file of it read (the
     * dialog closes with a prompt), any other value is shown as a percentage.
     */
    private static final int FINISH_PHASE = 100;
    private static final int FAILED_PHASE = -1;
    /**
     * Percentage posted once the word import has been attempted, whether or not it failed.
     */
    private static final int WORD_PHASE = 60;
    /**
     * Share of the bar given to the download itself: a finished download shows 100 * 0.5 = 50
     * percent, leaving the rest for the import codes.
     */
    private static final float DOWNLOAD_PHASE_RATIO = 0.5f;

    /**
     * 定义一个handler来刷新主线程的UI
     */
    private ProgressBarHandler progressBarHandler;

    /**
     * Set when a file of the package could not be read or stored; the level is then not marked saved, so it
     * is downloaded again.
     */
    private boolean importFailed;

    /**
     * 下载并导入完成后的回调
     */
    public abstract void afterDownload();

    /**
     * vocabularyUrl must contain a slash; with none, lastIndexOf gives -1 and substring(-1) throws
     * StringIndexOutOfBoundsException.
     */
    public DownloadVocabularyView(final Activity activity, final String vocabularyUrl, final WordLevel wordLevel) {
        super();
        this.activity = activity;
        this.layoutId = R.layout.dialog_download;
        LayoutInflater inflater = LayoutInflater.from(activity);
        dialogView = inflater.inflate(layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back presses and outside taps cannot close the dialog; it closes only through the
        // handler, on finish or on failure.
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // that thread must have a Looper; messages posted from the import thread are handled
        // there.
        progressBarHandler = new ProgressBarHandler();

        //  获取文件名
        String fileName = vocabularyUrl.substring(vocabularyUrl.lastIndexOf("/"));
        // The name keeps its leading slash, and the version is the text after the last hyphen with
        // ".xhip" removed: a URL ending in /abc-7.xhip gives fileName "/abc-7.xhip" and
        // fileVersion "7".
        final String fileVersion = fileName.substring(fileName.lastIndexOf("-") + 1).replace(".xhip", "");
        // File(parent, child) joins the two, so the leading slash still places the file inside the
        // vocabulary directory.
        final File file = new File(SparkFileUtils.getVocabularyUrl(activity), fileName);
        final WordDao wordDao = SparkApplication.getInstance().getWordDao(activity);
        VocabularyFileResponseHandler vocabularyFileResponseHandler = new VocabularyFileResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Unpacking and database inserts run off the callback's thread; from here the
                // dialog is updated only through progressBarHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Unpacks into a sibling directory named after the file without its
                        // extension, so /abc-7.xhip goes into abc-7; each insert method rebuilds
                        // this same path to find its JSON file.
                        File vocabulary = new File(FilenameUtils.getFullPath(file.getPath()), FilenameUtils.getBaseName(file.getName()));
                        ZipUtil.unpack(file, vocabulary);
                        //  解压完成之后更新数据库
                        //  词网词库需要插入词网数据
                        if (PlanUtils.isWordNet(wordLevel)) insertWordNetByFile(file, wordLevel, fileVersion);
                        // Each step runs even if an earlier one failed; a failure only sets
                        // importFailed.
                        insertWordByFile(file, wordLevel, fileVersion);
                        progressBarHandler.sendEmptyMessage(WORD_PHASE);
                        insertPracticeByFile(file, wordLevel, fileVersion);
                        // Checked once after all the steps, so any number of failures produce a
                        // single FAILED_PHASE message.
                        if (importFailed) {
                            progressBarHandler.sendEmptyMessage(FAILED_PHASE);
                            return;
                        }
                        // The finish code is posted before the level config and version are saved;
                        // the handler then waits a second before calling afterDownload.
                        progressBarHandler.sendEmptyMessage(FINISH_PHASE);
                        wordDao.saveWordConfig(wordLevel.ordinal(), "", "");
                        //  保存词库版本
                        PreferenceUtils.saveVocabularyVersion(activity, wordLevel, Long.parseLong(fileVersion));
                    }
                }).start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                super.onFailure(statusCode, headers, throwable, file);
                // Download errors take the same FAILED_PHASE path as import errors: the dialog
                // closes and a prompt is shown.
                progressBarHandler.sendEmptyMessage(FAILED_PHASE);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.download_state_progress);
                // The integer division runs before the float ratio: 300 of 1000 bytes gives
                // 300*100/1000 = 30, times 0.5 = 15 percent.
                progressBar.setProgress((int) (currentBytes * 100 / totalBytes * DOWNLOAD_PHASE_RATIO));
                TextView progressNum = (TextView) dialogView.findViewById(R.id.download_state_number);
                // Uses the same formula, with FINISH_PHASE as the 100 multiplier, so the label
                // matches the bar.
                progressNum.setText((int) (currentBytes * FINISH_PHASE / totalBytes * DOWNLOAD_PHASE_RATIO) + "%");
            }
        };
        // Shows the dialog only if it exists and is not already showing.
        if (!(dialog == null || dialog.isShowing())) dialog.show();
        // Starts the request; the callbacks above drive everything after this.
        SparkClient.tryGetVocabulary(vocabularyUrl, vocabularyFileResponseHandler, activity);
    }

    /**
     * 插入词网数据
     */
    private void insertWordNetByFile(File file, WordLevel wordLevel, String version) {
        // Builds <download dir>/<base name>/wordNet-<level ordinal>-<version>.json; for ordinal 3
        // and version 7 the file is wordNet-3-7.json.
        String fileName = FilenameUtils.getFullPath(file.getPath()) + FilenameUtils.getBaseName(file.getName()) + File.separatorChar + "wordNet-" + wordLevel.ordinal() + "-" + version + ".json";
        File wordNetFile = new File(fileName);
        // JSON parse errors and runtime errors from the DAO are caught along with read errors, so
        // any of them just marks the import failed and lets the later steps continue.
        try {
            String jsonArrayStr = FileUtils.readFileToString(wordNetFile);
            BaseService.wordNetDao().insert(JSONArray.parseArray(jsonArrayStr, WordNet.class), wordLevel.ordinal());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            importFailed = true;
        }
    }

    /**
     * 插入词典表数据
     */
    private void insertWordByFile(File file, WordLevel wordLevel, String version) {
        String wordPath = FilenameUtils.getFullPath(file.getPath()) + FilenameUtils.getBaseName(file.getName()) + File.separatorChar + "word-" + wordLevel.ordinal() + "-" + version + ".json";
        try {
            String jsonArrayStr = FileUtils.readFileToString(new File(wordPath));
            // Words are inserted with the WordLevel itself, while word net rows are inserted with
            // its ordinal.
            BaseService.wordDao().insert(JSONArray.parseArray(jsonArrayStr, Word.class), wordLevel);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            importFailed = true;
        }
    }

    /**
     * 插入练习数据
     */
    private void insertPracticeByFile(File file, WordLevel wordLevel, String version) {
        String choicePath = FilenameUtils.getFullPath(file.getPath()) + FilenameUtils.getBaseName(file.getName()) + File.separatorChar + "choice-" + wordLevel.ordinal() + "-" + version + ".json";
        String spellPath = FilenameUtils.getFullPath(file.getPath()) + FilenameUtils.getBaseName(file.getName()) + File.separatorChar + "spell-" + wordLevel.ordinal() + "-" + version + ".json";
        PracticeDao practiceDao = SparkApplication.getInstance().getPracticeDao(activity);
        // Choices for this level are deleted before reading the new file, so a read failure leaves
        // the level with no choices until it is downloaded again.
        practiceDao.deleteChoiceByWordLevel(wordLevel.ordinal());
        try {
            String jsonArrayStr = FileUtils.readFileToString(new File(choicePath));
            List<Choice> choices = JSONArray.parseArray(jsonArrayStr, Choice.class);
            practiceDao.insertChoices(choices, wordLevel);
            // Posted after the choices are stored and before the spells are read, so if the spells
            // fail afterwards, the new choices stay in place and importFailed is set.
            progressBarHandler.sendEmptyMessage(80);
            jsonArrayStr = FileUtils.readFileToString(new File(spellPath));
            // Spell entries are parsed with the same Choice class as the choices.
            practiceDao.insertSpells(JSONArray.parseArray(jsonArrayStr, Choice.class), wordLevel);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            importFailed = true;
        }
    }

    /**
     * Writes the same value to the bar and the label; it runs on the handler's thread.
     */
    private void setDownloadProgress(int progressNumber) {
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.download_state_progress);
        progressBar.setProgress(progressNumber);
        TextView progressNum = (TextView) dialogView.findViewById(R.id.download_state_number);
        progressNum.setText(progressNumber + "%");
    }

    /**
     * Switches the header to the complete text, color and icon; the bar keeps its last value, 80
     * after a full import.
     */
    private void setDownloadComplete() {
        TextView textView = (TextView) dialogView.findViewById(R.id.download_state_name);
        ImageView iv = (ImageView) dialogView.findViewById(R.id.download_state_icon);
        textView.setText(R.string.complete);
        textView.setTextColor(ResourceUtils.getResourcesColor(activity, R.color.me_right_count));
        iv.setImageDrawable(ResourceUtils.getResourcesDrawable(activity, R.drawable.icon_complete));
    }

    /**
     * Receives the codes posted by the download callbacks and the import thread; msg.what carries
     * either a code or a percentage.
     */
    private class ProgressBarHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            // Any code other than FINISH_PHASE and FAILED_PHASE is treated as a percentage to display.
            if (msg.what == FAILED_PHASE) {
                // Dismisses the dialog only while it is still showing.
                if (!(dialog == null || !dialog.isShowing())) dialog.dismiss();
                PromptUtils.show(activity, "词库下载失败，请重试");
            } else if (msg.what != FINISH_PHASE) {
                setDownloadProgress(msg.what);
            } else {
                setDownloadComplete();
                // Holds the "complete" state on screen for one second, without blocking the
                // thread the handler runs on.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same guard as above; afterDownload runs whether or not the dialog was
                        // still showing.
                        if (!(dialog == null || !dialog.isShowing())) dialog.dismiss();
                        //  执行下载后需要做的
                        afterDownload();
                    }
                }, 1000);
            }
        }

    }
}
