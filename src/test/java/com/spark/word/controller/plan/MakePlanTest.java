/*
 * Covers two steps of making a plan. The book list's title menu opens a help page whose image is
 * shown and whose back control finishes it. Downloading a chosen part shows a dialog that reads
 * 完成, stays up for a second and closes before the plan screen opens.
 */
package com.spark.word.controller.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J3: the plan-help page that the book list's title menu opens, and a book's download. */
public class MakePlanTest extends AppTestSupport {

    @Test
    public void theBookListsMenuOpensThePlanHelpWhoseBackControlClosesIt() {
        Activity main = signedIn();
        main.findViewById(R.id.start_make_plan).performClick();
        Activity levels = follow(main);
        clickItem(levels, R.id.level_listview, 0);
        Activity books = follow(levels);
        books.findViewById(R.id.title_menu).performClick();
        Activity help = follow(books);
        assertEquals(LevelGuideActivity_.class, help.getClass());
        // The help image is taken as the second child of the back button's parent, so this lookup
        // depends on that layout order.
        ImageView page = (ImageView) ((ViewGroup) help.findViewById(R.id.title_back).getParent()).getChildAt(1);
        assertTrue(page.isShown());
        assertNotNull(page.getDrawable());
        help.findViewById(R.id.title_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void theDownloadShowsItsCompleteStateForASecondBeforeThePlanScreenOpens() {
        Activity parts = choosePart(signedIn(), 0, 0);
        clickItem(parts, R.id.word_part_list_view, 0);
        parts.findViewById(R.id.next_step_button).performClick();
        // The download can take a while, so this wait is given a longer limit of 20000.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("完成"), 20000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After one second has passed, the dialog must already be closed.
        pass(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MakePlanActivity_.class, follow(parts).getClass());
    }
}
