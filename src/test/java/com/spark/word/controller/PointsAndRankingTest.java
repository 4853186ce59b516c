/*
 * Checks the rules behind the points and ranking screens by shaping the server's data directly:
 * post calls the API as another phone would, and learner uses it to create guest accounts with a
 * synced study history. One test ranks four such learners and then reopens the ranking offline to
 * see the kept list; the other checks the once-a-day check-in and that points survive wiping the
 * app's preferences on the same phone.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules under the points and ranking screens: points per account and day, the ranking's order and marks. */
public class PointsAndRankingTest extends AppTestSupport {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up in the activity's whole window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Form-posts to the mobile API with the ticket as a bearer token; params come in name, value
     * pairs with values URL-encoded in UTF-8, so an odd count throws on the missing value.
     */
    private static JSONObject post(String action, String ticket, String... params) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.wordapp.example/mobileapi/" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + ticket);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The caller gets only the data member of the JSON reply; an error status makes
        // getInputStream throw.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** Another user, on another phone, who has studied ten words a day for the given days and synced them. */
    private static String learner(String device, int days) throws IOException {
        // Signs in as a guest under the given device id, before any ticket exists.
        JSONObject login = post("user/guest/v1.do", "", "deviceid", device);
        JSONArray schedule = new JSONArray();
        for (int day = 0; day < days; day++) {
            // One finished schedule entry per day, from day 0 to days minus 1, all in the same
            // plan and group 0.
            schedule.add(JSON.parseObject("{planId:7,dayIndex:" + day + ",groupIndex:0,studyState:'完成'}"));
        }
        // Syncs a plan of ten words a day together with that schedule, so 4 days count as 40
        // words.
        post("plan/sync/v1.do", login.getString("ticket"),
                "planJson", "[{planId:7,dailyCount:10,dailyGroups:1,totalDays:100,totalWords:1000}]",
                "scheduleJson", schedule.toJSONString());
        // The nickname the server gave this guest, to match against the ranking rows.
        return login.getJSONObject("user").getString("nickname");
    }

    @Test
    public void rankingListsTheLearnersInOrderWithMedalsForTheFirstThreeAndIsKeptForOffline() throws IOException {
        server.reset();
        List<String> names = new ArrayList<>();
        // Learner i studies 4 - i days, so the four sync 40, 30, 20 and 10 words, from first to
        // last.
        for (int i = 0; i < 4; i++) {
            names.add(learner("other-phone-" + i, 4 - i));
        }
        Activity main = signedIn();
        shadowOf(main).clickMenuItem(R.id.menu_ranking);
        Activity ranking = follow(main);
        ListView list = (ListView) ranking.findViewById(R.id.my_ac_list);
        // Waits until the ranking list has laid out all four rows.
        assertTrue(waitFor(() -> list.getChildCount() == 4));
        // The first three places get gold, silver and copper marks, the fourth a plain one.
        int[] medals = {R.drawable.gold, R.drawable.sliver, R.drawable.copper, R.drawable.white};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(String.valueOf(i + 1), text(row, R.id.acmylist_numeber));
            assertEquals(names.get(i), text(row, R.id.textViewname));
            // Row i's result is 10 words times (4 - i) days: 40 for the first, 10 for the fourth.
            assertEquals(String.valueOf(40 - 10 * i), text(row, R.id.acmylist_results));
            assertEquals(medals[i], shadowOf(((ImageView) row.findViewById(R.id.acmylist_mark)).getDrawable()).getCreatedFromResId());
        }
        // The signed-in guest synced nothing; the left counter reads 5, after the four learners,
        // and the right one 0.
        assertEquals("5", text(ranking, R.id.list_left_tv));
        assertEquals("0", text(ranking, R.id.list_right_tv));

        // Offline, the ranking last fetched is shown, with a tip.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network cleared, reopening the ranking shows a not-online toast and the
        // four rows last fetched.
        shadowOf(main).clickMenuItem(R.id.menu_ranking);
        Activity offline = follow(main);
        assertEquals("亲，您未联网哦", ShadowToast.getTextOfLatestToast());
        ListView cached = (ListView) offline.findViewById(R.id.my_ac_list);
        assertEquals(4, cached.getAdapter().getCount());
        assertEquals(names.get(0), text(cached.getChildAt(0), R.id.textViewname));
        assertEquals("5", text(offline, R.id.list_left_tv));
    }

    @Test
    public void dailySignInPaysOnceADayAndPointsFollowTheAccountToANewSignIn() {
        server.reset();
        // Sets the phone's Android id before the first sign-in, so the sign-in after the wipe
        // reports the same phone.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity main = signedIn();
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        shadowOf(main).clickMenuItem(R.id.menu_personal);
        Activity me = follow(main);
        me.findViewById(R.id.personal_details_level).performClick();
        Activity points = follow(me);
        points.findViewById(R.id.integrate_sign_in).performClick();
        assertTrue(waitFor(() -> "12".equals(text(points, R.id.integrate_point))));
        // A second check-in on the same day is refused with a toast, and the points stay 12 on
        // screen and on the server.
        points.findViewById(R.id.integrate_sign_in).performClick();
        assertTrue(waitFor(() -> "每日打卡的积分已经领取过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("12", text(points, R.id.integrate_point));
        assertEquals(12, server.user(ticket).getJSONObject("levelAndGroupObject").getIntValue("point"));

        // The app installed afresh on the same phone: the same account, its points from the server.
        PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
        // Signing in again after the preferences were cleared returns the same account with its 12
        // points, and the server still holds a single user.
        Activity again = signedIn();
        shadowOf(again).clickMenuItem(R.id.menu_personal);
        Activity me2 = follow(again);
        me2.findViewById(R.id.personal_details_level).performClick();
        Activity points2 = follow(me2);
        assertEquals("12", text(points2, R.id.integrate_point));
        assertEquals("LV.01", text(points2, R.id.integrate_level));
        assertEquals(1, server.users().size());
    }
}
