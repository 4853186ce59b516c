package com.spark.word.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.event.PlanManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WordtestScratchTest extends AppTestSupport {
    @Test
    public void scratch() {
        Activity main = signedIn();
        main.findViewById(R.id.tab_query).performClick();
        pass(100);
        waitFor(() -> !PlanManager.isNeedToSaveDefaultQueryWord(main));
        pass(1100);
        AutoCompleteTextView edit = (AutoCompleteTextView) main.findViewById(R.id.query_word_edit_text);
        shadowOf(main).setCurrentFocus(edit);
        edit.setText("abandon");
        main.findViewById(R.id.searchWord).performClick();
        Activity details = follow(main);
        details.findViewById(R.id.title_menu).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        details.onBackPressed();
        shadowOf(main).clickMenuItem(R.id.menu_word_note);
        Activity levels = follow(main);
        System.out.println("LEVELS " + texts(levels));
        clickItem(levels, R.id.activity_topic_list, 0);
        settle(3000);
        pass(3000);
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
        Activity notes = followWhenStarted(levels);
        System.out.println("NOTES " + notes.getClass() + texts(notes));
    }
}
