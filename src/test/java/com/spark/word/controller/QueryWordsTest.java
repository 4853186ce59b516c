/*
 * Drives the query tab from a signed-in main screen. It waits for the default dictionary import to
 * finish, then types into the search box to check lowercased suggestions. It then checks that a
 * known word opens the details screen and that an unknown word only shows a toast.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.event.PlanManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J7: the 查单词 tab imports the default dictionary, suggests words and opens a found one. */
public class QueryWordsTest extends AppTestSupport {

    @Test
    public void searchOpensAKnownWordAndToastsAnUnknownOne() {
        Activity main = signedIn();
        main.findViewById(R.id.tab_query).performClick();
        pass(100);
        // The import must be reported done before the box is typed into, so the suggestion check
        // below sees the imported words.
        assertTrue(waitFor(() -> !PlanManager.isNeedToSaveDefaultQueryWord(main)));
        pass(1100);

        AutoCompleteTextView edit = (AutoCompleteTextView) main.findViewById(R.id.query_word_edit_text);
        shadowOf(main).setCurrentFocus(edit);
        edit.setText("ABAN");
        // The box reads back what was typed in lower case, so "ABAN" becomes "aban", and its first
        // suggestion is "abandon".
        assertEquals("aban", edit.getText().toString());
        assertEquals("abandon", edit.getAdapter().getItem(0));

        edit.setText("abandon");
        main.findViewById(R.id.searchWord).performClick();
        Activity details = follow(main);
        assertEquals(WordDetailsActivity_.class, details.getClass());
        assertTrue(texts(details).contains("abandon"));

        edit.setText("qwertyx");
        main.findViewById(R.id.searchWord).performClick();
        assertEquals("没有查到这个单词", ShadowToast.getTextOfLatestToast());
    }
}
