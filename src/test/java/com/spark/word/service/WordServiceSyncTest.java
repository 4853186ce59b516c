/*
 * Adds and removes word notes and wrong words through WordService, then waits until the test
 * server's lists for the ticket match. After signing out and back in as a guest, the notebooks
 * show the synced entries. marks turns each server entry into a sorted "level/part/order" string
 * so the comparisons do not depend on the server's order.
 */
package com.spark.word.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Word notes and wrong words: each change reaches the server, and signing in again brings them back. */
public class WordServiceSyncTest extends AppTestSupport {

    @Test
    public void notesAndWrongWordsFollowTheUserThroughTheServer() {
        // A fixed device id lets the guest sign-in after logout find the same account, which the
        // user-id check later confirms.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        Activity main = signedIn();
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        WordService words = WordService.getInstance();
        words.saveWordNote(word(0, 1));
        words.saveWordNote(word(1, 41));
        words.saveWrongWord(0, 0, 3);
        words.saveWrongWord(0, 1, 50);
        // Uploads happen in the background, so waitFor polls until both server lists match. Level
        // 大学四级 appears as 0 there.
        assertTrue(waitFor(() -> marks(server.wordNotes(ticket)).equals(List.of("0/0/1", "0/1/41"))
                && marks(server.wrongWords(ticket)).equals(List.of("0/0/3", "0/1/50"))));
        words.removeWordNote(word(0, 1));
        // Saving a wrong word that is already saved leaves a single entry for it on the server.
        words.saveWrongWord(0, 0, 3);
        words.removeWrongWord(0, 1, 50);
        assertTrue(waitFor(() -> marks(server.wordNotes(ticket)).equals(List.of("0/1/41"))
                && marks(server.wrongWords(ticket)).equals(List.of("0/0/3"))));

        ActivityUtils.logout(main);
        Activity login = follow(main);
        login.findViewById(R.id.login_guest).performClick();
        main = followWhenStarted(login);
        // The new ticket belongs to the same server user as the old one.
        assertEquals(server.user(ticket).get("id"), server.user(PreferenceUtils.getStringValue(main, "ticket", null)).get("id"));
        shadowOf(main).clickMenuItem(R.id.menu_word_note);
        // Each notebook lists the book of its remaining entry, part 1 for the note and part 0 for
        // the wrong word.
        assertEquals(List.of("大学四级熟词生义", "生词本"), texts(follow(main)));
        shadowOf(main).clickMenuItem(R.id.menu_wrong_topic);
        assertEquals(List.of("大学四级核心词汇", "错词本"), texts(follow(main)));
    }

    /**
     * Only level, part and order number are set, and these are the three fields marks reads back
     * from the server.
     */
    private static Word word(int part, int orderNumber) {
        Word word = new Word();
        word.setLevel(WordLevel.大学四级);
        word.setPart(part);
        word.setOrderNumber(orderNumber);
        return word;
    }

    private static List<String> marks(JSONArray marks) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < marks.size(); i++) {
            list.add(marks.getJSONObject(i).getIntValue("wordLevel") + "/" + marks.getJSONObject(i).getIntValue("wordPart")
                    + "/" + marks.getJSONObject(i).getIntValue("orderNumber"));
        }
        // Sorting in natural order makes the comparisons independent of the order the server
        // returns.
        list.sort(null);
        return list;
    }
}
