package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.SparkFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J6: a word's details from the day's word list: the pager, the word's audio, video and picture, the word note toggle. */
public class WordDetailsTest extends AppTestSupport {

    @Test
    public void detailsPlayTheWordsAudioShowItsVideoAndToggleItsNote() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        clickItem(list, R.id.word_show, 0);
        Activity details = follow(list);
        assertTrue(texts(details).containsAll(List.of("单词详情", "abandon", "助记", "a + band（乐队）+ on：乐队解散了，只好放弃。")));

        File audio = new File(SparkFileUtils.getAudioUrl(main));
        assertTrue(waitFor(() -> playing(players, new File(audio, "cet4-abandon.wav"))));
        ViewPager pager = (ViewPager) details.findViewById(R.id.word_details_view_pager);
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> playing(players, new File(audio, "cet4-ability.wav"))));

        pager.setCurrentItem(0);
        ImageView video = (ImageView) pager.getChildAt(0).findViewById(R.id.word_video_img);
        assertTrue(waitFor(() -> video.getDrawable() != null && video.getDrawable().getIntrinsicWidth() == 320));
        video.performClick();
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("cet4-abandon.mp4", player.getStringExtra("videoUrl"));

        details.findViewById(R.id.title_menu).performClick();
        assertEquals("成功加入生词本", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> server.wordNotes(ticket).size() == 1));
        assertEquals(0, server.wordNotes(ticket).getJSONObject(0).getIntValue("wordLevel"));
        assertEquals(1, server.wordNotes(ticket).getJSONObject(0).getIntValue("orderNumber"));
        ShadowDialog.getLatestDialog().dismiss();
        details.findViewById(R.id.title_menu).performClick();
        assertEquals("从生词本中删除", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> server.wordNotes(ticket).isEmpty()));

        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("isDelete", false));

        // The list's second row opens the details at its word, and that word is heard.
        clickItem(list, R.id.word_show, 1);
        assertEquals(1, ((ViewPager) follow(list).findViewById(R.id.word_details_view_pager)).getCurrentItem());
        assertTrue(waitFor(() -> playing(players, new File(audio, "cet4-ability.wav"))));
    }

    private static boolean playing(List<MediaPlayer> players, File file) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
                    && DataSource.toDataSource(file.getPath()).equals(shadowOf(player).getDataSource())) {
                return true;
            }
        }
        return false;
    }
}
