/*
 * Builds the full URL by appending the intent's videoUrl extra to the fixed host, then lets
 * VideoView load it. Playback starts once the video is prepared, and the screen closes when it
 * ends or fails.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.spark.word.R;

/**
 * Full-screen player for a word, word-net or scanned video. The "videoUrl" extra is the video's
 * name on the video host.
 */
public class ExoPlayerActivity extends Activity {

    private static final String VIDEO_HOST = "http://res.wordvideo.example/";

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);

        String videoUrl = VIDEO_HOST + getIntent().getStringExtra("videoUrl");

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Start waits for this callback because setVideoURI loads the video
                // asynchronously.
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(ExoPlayerActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // also called for it.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the playback position; nothing in this class resumes playback on return.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player before the activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
