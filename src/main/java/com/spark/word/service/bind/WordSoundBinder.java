/*
 * Cycles through a word list, playing each word's sound on a repeating timer for a bound service.
 * init supplies the list, start index and speed and starts the timer. Each tick advances the
 * index, wrapping to 0 at the end, and plays that word through the application's media manager.
 * unbind clears the list and stops the timer.
 */
package com.spark.word.service.bind;

import android.os.Binder;

import com.spark.word.application.SparkApplication;
import com.spark.word.model.Word;
import com.spark.word.service.WordSoundService;
import com.spark.word.utils.SelfTimer;

import java.util.List;

public class WordSoundBinder extends Binder {

  private WordSoundService wordSoundService;

  private List<Word> mWordList;

  /**
   * Speed factor: the tick interval is this value times 2000 ms, so the default 2 gives 4000 ms.
   */
  private int speedStatus = 2;

  private int currentPosition = 0;

  /**
   * Built while the fields above are initialized, so the timer starts with speedStatus 2, that is
   * 4000 ms, until init sets the caller's speed.
   */
  private SelfTimer selfTimer = new SelfTimer((speedStatus) * 2000,
      new SelfTimer.SelfTimerTask() {
        @Override
        public void toDo() {
          // The index advances before playing, so a tick plays the word after the current
          // position; with 5 words and position 4 the tick plays index 0.
          currentPosition += 1;
          if (currentPosition >= mWordList.size()) {
            currentPosition = 0;
          }
          playWordAudio();
        }
      });

  public WordSoundBinder(WordSoundService wordSoundService) {
    this.wordSoundService = wordSoundService;
  }

  public void init(List<Word> wordList, int currentPosition, int speedStatus) {
    this.mWordList = wordList;
    this.currentPosition = currentPosition;
    this.speedStatus = speedStatus;
    changePlaySpeed(speedStatus);
    selfTimer.start();
  }

  public void unbind() {
    mWordList = null;
    currentPosition = 0;
    speedStatus = 2;
    selfTimer.stop();
  }

  public void playWordAudio() {
    // Needs init to have run first, because mWordList is null before init and again after unbind.
    Word word = mWordList.get(currentPosition);
    SparkApplication.getInstance().getMediaManager(wordSoundService).loadAudio(word.getSound());
  }

  public void changePlaySpeed(int speedStatus) {
    // Only the timer interval changes here; the speedStatus field keeps its value. A speed of 3
    // gives 6000 ms.
    selfTimer.changeIntervalMillis((speedStatus) * 2000);
  }

}
