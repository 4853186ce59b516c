package com.spark.word.controller.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;

import org.junit.Test;

/** J3: the plan-help page that the book list's title menu opens. */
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
        ImageView page = (ImageView) ((ViewGroup) help.findViewById(R.id.title_back).getParent()).getChildAt(1);
        assertTrue(page.isShown());
        assertNotNull(page.getDrawable());
        help.findViewById(R.id.title_back).performClick();
        assertTrue(help.isFinishing());
    }
}
