/*
 * Covers two share paths. The PK screen's share button opens a dialog that closes once a target is
 * picked. The practice congratulation screen's share grants points. share starts that screen from
 * a given intent and picks QQ. shares counts the server's shareplan point records for the
 * signed-in ticket, so the test can tell that a weekly share earns nothing and a daily share earns
 * only once.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.controller.testword.GradesWeeklyActivity_;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J19: sharing through the share dialog and the Umeng stand-in, and the points a share earns. */
public class ShareTest extends AppTestSupport {

    @Test
    public void thePkRecordIsSharedFromThePkScreen() {
        Activity main = makeCetPlan(signedIn());
        main.findViewById(R.id.tab_test).performClick();
        // The looper is idled so the test tab has been shown before words_pk is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.words_pk).performClick();
        Activity pk = follow(main);
        pk.findViewById(R.id.pk_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("分享到", ((TextView) share.findViewById(R.id.share_title)).getText().toString());
        share.findViewById(R.id.share_pengyouquan).performClick();
        // Picking any target closes the dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void aDaysShareEarnsPointsOnceADayAndAWeeksShareNone() {
        Activity main = makeCetPlan(signedIn());
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        // The week extra marks a weekly share. After pending work settles, the server still has no
        // shareplan record.
        share(new Intent(main, GradesWeeklyActivity_.class).putExtra("score", 0).putExtra("week", true));
        settle(500);
        assertEquals(0, shares(ticket));

        share(new Intent(main, GradesWeeklyActivity_.class).putExtra("score", 0));
        // The first daily share is confirmed by a toast and one record. The second is told it was
        // already claimed and adds no record.
        assertTrue(waitFor(() -> "分享学习计划，获得5积分".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, shares(ticket));
        share(new Intent(main, GradesWeeklyActivity_.class).putExtra("score", 0));
        assertTrue(waitFor(() -> "分享学习计划的积分已经领取过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, shares(ticket));
    }

    /** The congratulation screen as the practice screens open it, its 分享 button, and QQ in the dialog. */
    private static void share(Intent congratulation) {
        start(congratulation).findViewById(R.id.practice_share_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
    }

    private static long shares(String ticket) {
        return server.pointHistory(ticket).stream()
                .filter(h -> "shareplan".equals(((JSONObject) h).getString("event"))).count();
    }
}
