/*
 * Plays word audio and sound effects through one MediaPlayer per instance. loadAudio plays a
 * word's file from the local audio folder, or first downloads it into that same file and plays it
 * on success, so later calls find it locally. playAudio and playSystemAudio both stop and reset
 * the shared player before loading new data, so a new sound replaces the one playing, and both
 * install a completion listener that resets the player. The handler belongs to the constructing
 * thread's Looper, so an instance must be created on a thread that has one.
 */
package com.spark.word.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.log.Logger;

import java.io.File;

import org.apache.http.Header;

public final class MediaManager {

  private static final Logger LOGGER = Logger.getLogger(MediaManager.class);

  private MediaPlayer mediaPlayerAudio = new MediaPlayer();

  private Context mContext;

  private Handler handler = new Handler();

  /**
   * When run, this only installs an onPrepared listener. On a later preparation, that listener
   * reposts this runnable after one second when the duration is positive, or at once otherwise.
   */
  private Runnable durationRunnable;

  public MediaManager(Context context) {
    mContext = context;
    durationRunnable = new Runnable() {
      @Override
      public void run() {
        mediaPlayerAudio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            int duration = mediaPlayerAudio.getDuration();
            if (duration > 0) {
              handler.postDelayed(durationRunnable, 1000);
            } else {
              handler.post(durationRunnable);
            }
          }
        });
      }
    };
  }

  public void loadAudio(String audioName) {
    // The path is the app's audio directory plus the audio name, and the download writes to this
    // same file.
    final File file = new File(SparkFileUtils.getAudioUrl(mContext), audioName);
    if (file.exists()) {
      playAudio(file.getPath());
    } else {
      SparkClient.tryGetVocabulary("http://res.audio-host.example/" + audioName,
                                   new FileAsyncHttpResponseHandler(file) {
                                     @Override
                                     public void onSuccess(int statusCode, Header[] headers, File file) {
                                       playAudio(file.getPath());
                                     }

                                     @Override
                                     public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                       // A failed download only shows a toast; nothing plays.
                                       PromptUtils.show(mContext, "音频播放失败，请检查网络");
                                     }
                                   }, mContext);
    }
  }

  public void playAudio(String audioPath) {
    LOGGER.method("playAudio").debug("audioPath", audioPath);
    try {
      // The player is stopped (only while playing, as stop throws in the idle state) and reset
      // before the new data source is set, because setDataSource requires the idle state.
      if (mediaPlayerAudio.isPlaying()) {
        mediaPlayerAudio.stop();
      }
      mediaPlayerAudio.reset();
      mediaPlayerAudio.setDataSource(audioPath);
      // prepare is synchronous, so start can follow at once, but it blocks the calling thread
      // while the file loads.
      mediaPlayerAudio.prepare();
      mediaPlayerAudio.start();
      mediaPlayerAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          // Stopping and resetting on completion returns the player to idle, ready for the next
          // setDataSource.
          if (mp != null) {
            mp.stop();
            mp.reset();
          }
        }
      });

      handler.post(durationRunnable);
    } catch (Exception e) {
      e.printStackTrace();
      PromptUtils.show(mContext, "音频播放失败");
    }
  }

  public void playSystemAudio(String audioName) {
    // Plays only when the systemAudio preference is set; otherwise the call does nothing.
    boolean systemAudio = PreferenceUtils.getBOOLValue(mContext, "systemAudio");
    if (systemAudio) {
      if (mediaPlayerAudio != null) {
        mediaPlayerAudio.reset();
      }
      try {
        assert mediaPlayerAudio != null;
        if (mediaPlayerAudio.isPlaying()) {
          mediaPlayerAudio.stop();
        }
        mediaPlayerAudio.reset();
        // The asset name gets ".mp3" appended, so audioName "x" opens x.mp3 from the assets root.
        AssetFileDescriptor afd = mContext.getAssets().openFd(audioName + ".mp3");
        mediaPlayerAudio.setDataSource(afd.getFileDescriptor(),
                                       afd.getStartOffset(),
                                       afd.getLength());
        // Closing the descriptor once setDataSource has returned is allowed, because the player no
        // longer needs it.
        afd.close();
        mediaPlayerAudio.prepare();
        mediaPlayerAudio.start();
        mediaPlayerAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            if (mp != null) {
              mp.stop();
              mp.reset();
            }
          }
        });

        handler.post(durationRunnable);
      } catch (Exception e) {
        // Failures here are only printed; unlike in playAudio, no toast is shown.
        e.printStackTrace();
      }
    }
  }

  public void stopSystemAudio() {
    // Stops whatever the shared player is playing, word audio included.
    if (mediaPlayerAudio != null && mediaPlayerAudio.isPlaying()) {
      mediaPlayerAudio.stop();
    }
  }

}
