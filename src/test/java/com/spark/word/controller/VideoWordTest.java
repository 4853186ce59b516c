/*
 * Opens the day's word videos from a CET plan's home tab and checks the list's two rows and its
 * texts. It then plays one video in the app's player, checking the media URL it asks for, that it
 * starts once prepared and that it finishes when playback completes.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.VideoView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/** J14: the word videos (单词微课) of the home tab and the app's player. */
public class VideoWordTest extends AppTestSupport {

    @Test
    public void theDaysWordVideosAreListedAndOnePlays() {
        Activity main = makeCetPlan(signedIn());
        main.findViewById(R.id.word_tv).performClick();
        Activity videos = follow(main);
        ListView list = (ListView) videos.findViewById(R.id.video_word_list);
        // The list fills through posted work, so the looper runs before the rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getCount());
        assertEquals(List.of("abandon", "accelerate", "单词微课"), texts(videos));

        // The second image of the first row plays accelerate, the second word listed.
        list.getChildAt(0).findViewById(R.id.video_image_two).performClick();
        Activity player = follow(videos);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("http://res.wordvideo.example/cet4-accelerate.mp4", video.getVideoURIString());
        assertNotNull(server.media("cet4-accelerate.mp4"));
        // Robolectric plays no media, so the prepared and completion callbacks are called by hand.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
