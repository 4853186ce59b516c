/*
 * Gives the paths of the "vocabulary" and "audio" folders under the app's private files directory,
 * and creates each folder the first time it is asked for.
 */
package com.spark.word.utils;

import android.content.Context;

import java.io.File;

public class SparkFileUtils {

    public static String getVocabularyUrl(Context context) {
        String vocabularyPath = context.getFilesDir() + File.separator + "vocabulary";
        File vocabularyFile = new File(vocabularyPath);
        // mkdir creates only this one level and its result is ignored, so the path is returned
        // even if creation failed.
        if (!vocabularyFile.exists()) vocabularyFile.mkdir();
        return vocabularyPath;
    }


    public static String getAudioUrl(Context context) {
        String audioPath = context.getFilesDir() + File.separator + "audio";
        File audioFile = new File(audioPath);
        if (!audioFile.exists()) audioFile.mkdir();
        return audioPath;
    }

}
