/*
 * Plays video for a scanned code. Word-net levels look up the WordNet row by level ordinal, part 0
 * and the "wordNet" query value, then hand its video URL to ExoPlayerActivity, or show a toast
 * when nothing matches. The shuffled, illustrated and portable levels open ScanVideoActivity_ so
 * the user can pick a book. startPublicityVideo passes the "name" parameter itself as the video
 * URL.
 */
package com.spark.word.controller.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.ExoPlayerActivity;
import com.spark.word.controller.SparkActivity;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;

public class ScanVideo {
    public static void startVideo(BaseActivity activity, Uri uri, WordLevel wordLevel) {
        // Read before the switch, but only the word-net branch uses it; it may be null if the code
        // lacks it.
        String wordNet = uri.getQueryParameter("wordNet");
        switch (wordLevel) {
            case 四级词网:
            case 六级词网:
            case 考研词网:
            case 专四词网:
            case 四级词网2017:
            case 六级词网2017:
            case 六级巧记:
            case 四级巧记:
                jumpToWordNetVideo(activity, wordLevel.ordinal(), wordNet);
                break;
            case 四级乱序:
            case 六级乱序:
            case 四级图解:
            case 六级图解:
            case 六级便携版:
            case 四级便携版:
                jumpToVideo(activity);
                break;
        }
    }

    private static void jumpToVideo(Activity activity) {
        Intent intent = new Intent(activity, ScanVideoActivity_.class);
        activity.startActivity(intent);
    }

    private static void jumpToWordNetVideo(BaseActivity activity, int wordLevel, String wordNet) {
        // Part is fixed at 0, so only part-0 word-net rows can match a scan.
        WordNet matchedWordNet = activity.getWordNetDao().getWordNetByLevelAndPartAndWordNet(wordLevel, 0, wordNet);
        if (matchedWordNet != null) {
            Intent intent = new Intent(activity, ExoPlayerActivity.class);
            intent.putExtra("videoUrl", matchedWordNet.getWordNetVideo());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请选择相应图书的计划", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startPublicityVideo(Activity activity, Uri uri) {
        String name = uri.getQueryParameter("name");
        Intent intent = new Intent(activity, ExoPlayerActivity.class);
        intent.putExtra("videoUrl", name);
        // Launched through the SparkActivity singleton, so the activity argument serves only as
        // the Intent's context.
        SparkActivity.getInstance().startActivity(intent);
    }
}
