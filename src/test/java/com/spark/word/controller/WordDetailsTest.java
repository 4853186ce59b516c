/*
 * Two tests of the word details screen. The first opens the details from a CET plan's day word
 * list and follows the audio through every player created. It pages back and forth, plays an
 * answer sound, makes a stored file fail, opens the video thumbnail, and adds and removes the word
 * in the note book on the server. playing reports whether any player is started on a given file.
 * The second puts the details adapter into a one-pixel-high list and scrolls section by section to
 * check that reused rows keep their own layouts.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.WordDetailsAdapter;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.SparkFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J6: a word's details from the day's word list: the pager, the word's audio, video and picture, the word note toggle. */
public class WordDetailsTest extends AppTestSupport {

    @Test
    public void detailsPlayTheWordsAudioShowItsVideoAndToggleItsNote() {
        // Every MediaPlayer created during the test is collected here so that playing can search
        // them all.
        List<MediaPlayer> players = new ArrayList<>();
        // As a device's, a player refuses a call that its state doesn't allow (such as stop before anything played).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // Every source reports a 1000 ms duration with no preparation delay, so players can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        main.findViewById(R.id.start_recite_btn).performClick();
        Activity list = follow(main);
        // Row 0 is abandon, as the texts check below confirms.
        clickItem(list, R.id.word_show, 0);
        Activity details = follow(list);
        assertTrue(texts(details).containsAll(List.of("单词详情", "abandon", "助记", "a + band（乐队）+ on：乐队解散了，只好放弃。")));

        File audio = new File(SparkFileUtils.getAudioUrl(main));
        // The page's audio plays from the app's audio directory. Paging to item 1 must move
        // playback to the next word's file.
        assertTrue(waitFor(() -> playing(players, new File(audio, "cet4-abandon.wav"))));
        ViewPager pager = (ViewPager) details.findViewById(R.id.word_details_view_pager);
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> playing(players, new File(audio, "cet4-ability.wav"))));
        // With its setting on, an answer sound plays from the player that the word audio used.
        PreferenceUtils.modifyBooleanValueInPreferences(main, "systemAudio", true);
        SparkApplication.getInstance().getMediaManager(main).playSystemAudio("answer_right");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A stored audio file that can't be played is told, as a failed download is.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(audio, "cet4-abandon.wav").getPath()), new IOException());

        // Returning to abandon plays its stored file again, which now throws, so the failure toast
        // must follow.
        pager.setCurrentItem(0);
        assertTrue(waitFor(() -> "音频播放失败".equals(ShadowToast.getTextOfLatestToast())));
        ImageView video = (ImageView) pager.getChildAt(0).findViewById(R.id.word_video_img);
        assertTrue(waitFor(() -> video.getDrawable() != null && video.getDrawable().getIntrinsicWidth() == 320));
        video.performClick();
        // The player screen is not followed, only its intent: ExoPlayerActivity, with the bare
        // file name as videoUrl.
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("cet4-abandon.mp4", player.getStringExtra("videoUrl"));

        // The title menu toggles the note. The first tap adds the word, with a toast and a dialog,
        // and the second tap removes it.
        details.findViewById(R.id.title_menu).performClick();
        assertEquals("成功加入生词本", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> server.wordNotes(ticket).size() == 1));
        // The server's note for abandon records level 0 and order number 1.
        assertEquals(0, server.wordNotes(ticket).getJSONObject(0).getIntValue("wordLevel"));
        assertEquals(1, server.wordNotes(ticket).getJSONObject(0).getIntValue("orderNumber"));
        ShadowDialog.getLatestDialog().dismiss();
        details.findViewById(R.id.title_menu).performClick();
        assertEquals("从生词本中删除", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> server.wordNotes(ticket).isEmpty()));

        // Back returns RESULT_OK with isDelete set, since the word was removed last.
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("isDelete", false));

        // The list's second row opens the details at its word, and that word is heard.
        clickItem(list, R.id.word_show, 1);
        assertEquals(1, ((ViewPager) follow(list).findViewById(R.id.word_details_view_pager)).getCurrentItem());
        assertTrue(waitFor(() -> playing(players, new File(audio, "cet4-ability.wav"))));
    }

    /** A word's detail sections in a list scrolled one by one: each keeps its own layout, the 助记 one with its picture. */
    @Test
    public void detailSectionsKeepTheirLayoutsAsTheListScrolls() {
        // Every optional text of the word is set.
        Word word = new Word(1, WordLevel.大学四级, 0, "abandon", "", "", "放弃");
        word.setUnFamiliar("生义");
        word.setMnemonic("a + band");
        word.setAssort("考点");
        word.setCaseEN("He abandoned the car.");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // The list is one pixel high, so only one row fits at a time, and each new selection makes
        // the list reuse the row shown before.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        list.setAdapter(new WordDetailsAdapter(activity, word));
        // Sections 1 to 3 are selected in turn, and the looper is idled after each so the layout
        // runs before the next selection.
        for (int section = 1; section < 4; section++) {
            list.setSelection(section);
            ShadowLooper.idleMainLooper();
        }
        // After selecting section 3, the only child is the example section. It must carry its own
        // title and no picture view, which belongs only to the 助记 section.
        View example = list.getChildAt(0);
        assertEquals("例 句", ((TextView) example.findViewById(R.id.details_tv1)).getText().toString());
        assertNull(example.findViewById(R.id.details_img));
    }

    /**
     * True when any collected player is in the STARTED state with the file's path as its data
     * source. A paused or stopped player on that file doesn't count, and an empty list gives
     * false.
     */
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
