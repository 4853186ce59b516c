package com.spark.word.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.spark.word.service.bind.WordSoundBinder;

/**
 * Plays the word radio in the background. The bound activity drives it through WordSoundBinder;
 * playback stops when the activity unbinds.
 */
public class WordSoundService extends Service {

    private WordSoundBinder wordSoundBinder;

    /**
     * The binder's timer is a Handler, so it is built here on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        wordSoundBinder = new WordSoundBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same binder, created once in onCreate.
        return wordSoundBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The binder is told first; the default result then asks for no onRebind call.
        wordSoundBinder.unbind();
        return super.onUnbind(intent);
    }
}
