/*
 * Drives the profile screens end to end against the replacement server: each test signs in as a
 * guest, opens the profile from the main screen's menu, acts as the user, then checks both what
 * the screens show and what the server stored for the account's ticket. The avatar tests act as
 * the gallery, camera and crop apps by writing files and feeding results back through the shadow
 * activity, so the order of each started intent and its reply matters. Binding, points and ranking
 * begin from a reset server; signing out checks that the stored ticket and user are gone.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: the profile (avatar from the gallery, nickname, binding, points), the ranking, and signing out. */
public class PersonalDetailsTest extends AppTestSupport {

    /**
     * Opens the profile through the options menu, then starts the activity that the click
     * launched.
     */
    private static Activity openProfile(Activity main) {
        shadowOf(main).clickMenuItem(R.id.menu_personal);
        return follow(main);
    }

    /** The user comes back to the screen from one it started. */
    private static void resume(Activity activity) {
        // Pause, then resume, so that the assertions after it see whatever the screen refreshes on
        // resume.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTakesAnAvatarFromTheGalleryAndANewNickname() throws Exception {
        // The ticket saved in preferences at sign-in is the key for looking up this account on the
        // server.
        Activity main = signedIn();
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        Activity me = openProfile(main);
        assertEquals(server.user(ticket).getString("nickname"), text(me, R.id.personal_details_name));
        assertEquals(server.user(ticket).getJSONObject("levelAndGroupObject").getString("groupName"),
                text(me, R.id.personal_details_grade));

        // 头像 → 从相册选择: a picture from the gallery, then the platform's crop writes the cropped file.
        me.findViewById(R.id.change_photo).performClick();
        // The avatar sheet's gallery choice starts the pick intent that is captured next.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_avatar_local).performClick();
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        // The gallery's answer is a 64 by 64 solid-colour PNG on external storage, returned as the
        // pick's data URI.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick's result makes the app launch the crop inside a chooser; the crop intent is the
        // chooser's wrapped extra and points at the picked file.
        Intent chooser = shadowOf(me).getNextStartedActivityForResult().intent;
        Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop writes where the app told it to, the EXTRA_OUTPUT path, so a JPEG is written
        // there before the reply.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This reply carries the bitmap under data; the head view later shows that very object.
        shadowOf(me).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        // Through the Qiniu SDK to the server's upload host, then user/updateAvatar.do.
        assertTrue(waitFor(() -> !server.user(ticket).getString("avatar").endsWith("/default.png")));
        String avatar = server.user(ticket).getString("avatar");
        // The upload must match the cropped file byte for byte; the server's media key is the
        // avatar address with the media host prefix removed.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.media(avatar.substring("http://res.wordcdn.example/".length())));
        ImageView head = (ImageView) me.findViewById(R.id.personal_details_head1);
        // Compared by identity: the drawable wraps the exact bitmap from the crop reply.
        assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == picture));
        // The user JSON cached in preferences carries the new avatar too.
        assertTrue(PreferenceUtils.getStringValue(me, "user", "").contains(avatar));

        me.findViewById(R.id.personal_details_change_name).performClick();
        Activity changeName = follow(me);
        EditText name = (EditText) changeName.findViewById(R.id.change_name_edit);
        // The rename screen opens filled with the current nickname.
        assertEquals(server.user(ticket).getString("nickname"), name.getText().toString());
        name.setText("小明同学");
        changeName.findViewById(R.id.change_name_save).performClick();
        // Waits for the save round trip: the rename screen finishes, a success toast shows and the
        // server holds the new nickname.
        assertTrue(waitFor(changeName::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明同学", server.user(ticket).getString("nickname"));
        // The profile shows the new name only after it resumes.
        resume(me);
        assertEquals("小明同学", text(me, R.id.personal_details_name));
    }

    @Test
    public void aPhotoWhoseCropAppOnlyWritesItsFileBecomesTheAvatar() throws Exception {
        Activity main = signedIn();
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        String before = server.user(ticket).getString("avatar");
        Activity me = openProfile(main);

        // 头像 → 拍照: the camera writes its shot; the crop app writes the cropped file and returns no extras.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted beforehand; the camera intent then names its output
        // file, which is filled with a 48 by 48 JPEG.
        me.findViewById(R.id.change_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_avatar_photo).performClick();
        Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null result intent: the app has to read the shot from the output file it chose.
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        Intent chooser = shadowOf(me).getNextStartedActivityForResult().intent;
        Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(me).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        // Waits for any change from the starting avatar, whatever it was.
        assertTrue(waitFor(() -> !server.user(ticket).getString("avatar").equals(before)));
        String avatar = server.user(ticket).getString("avatar");
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.media(avatar.substring("http://res.wordcdn.example/".length())));
        ImageView head = (ImageView) me.findViewById(R.id.personal_details_head1);
        // No bitmap object was handed back, so a width of 48 shows the head image was decoded from
        // the written file.
        assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48));
    }

    @Test
    public void bindsWeiboThenShowsPointsAndTheRanking() {
        server.reset();   // a fresh guest: no account bound, no points taken today
        Activity main = signedIn();
        String ticket = PreferenceUtils.getStringValue(main, "ticket", null);
        Activity me = openProfile(main);
        ImageView weibo = (ImageView) me.findViewById(R.id.personal_details_weibo);
        // Before binding, the third account's icon is drawn at alpha 38, dimmer than the 255 of
        // full opacity.
        assertEquals(38, weibo.getDrawable().getAlpha());

        me.findViewById(R.id.personal_details_bind).performClick();
        Activity binding = follow(me);
        // The binding list's first three texts name the three account kinds in this order.
        assertEquals(List.of("QQ", "微信", "新浪微博"), texts(binding).subList(0, 3));
        // Tapping the third row binds it; the server records one auth entry of type sina.
        clickItem(binding, R.id.binding_list, 2);
        assertTrue(waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("sina", server.user(ticket).getJSONArray("userAuthList").getJSONObject(0).getString("authType"));
        ListView rows = (ListView) binding.findViewById(R.id.binding_list);
        View weiboRow = rows.getChildAt(2);
        assertTrue(((ImageView) weiboRow.findViewById(R.id.binding_item_bind)).getDrawable() != null);
        rows.getAdapter().getView(0, weiboRow, rows);   // a scrolling list draws QQ, not bound, on Weibo's row
        // The recycled row loses its bound mark, so the adapter clears the icon for unbound rows
        // instead of keeping a stale one.
        assertNull(((ImageView) weiboRow.findViewById(R.id.binding_item_bind)).getDrawable());
        resume(me);
        // Back on the profile, the bound account's icon is fully opaque while the other account's
        // icon stays dimmed.
        assertEquals(255, weibo.getDrawable().getAlpha());
        assertEquals(38, ((ImageView) me.findViewById(R.id.personal_details_qq)).getDrawable().getAlpha());

        // 等级 → 我的积分: the first sign-in's 10 points, LV.01; 每日打卡 adds 2.
        me.findViewById(R.id.personal_details_level).performClick();
        Activity points = follow(me);
        // The fresh guest starts at 10 points, level LV.01 in the first group; the daily check-in
        // then raises it to 12 on screen and on the server.
        assertEquals("10", text(points, R.id.integrate_point));
        assertEquals("LV.01", text(points, R.id.integrate_level));
        assertEquals("词汇新手", text(points, R.id.integrate_group));
        points.findViewById(R.id.integrate_sign_in).performClick();
        assertTrue(waitFor(() -> "12".equals(text(points, R.id.integrate_point))));
        assertEquals("每日打卡，获得2积分", ShadowToast.getTextOfLatestToast());
        assertEquals(12, server.user(ticket).getJSONObject("levelAndGroupObject").getIntValue("point"));

        // With no weekly ranking yet, a toast says so, while the user's own row still shows
        // nickname, level and the two counters 1 and 0.
        shadowOf(main).clickMenuItem(R.id.menu_ranking);
        Activity ranking = follow(main);
        assertTrue(waitFor(() -> "本周榜单尚未出炉，敬请期待！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(server.user(ticket).getString("nickname"), text(ranking, R.id.ac_my_list_name));
        assertEquals("LV.01", text(ranking, R.id.ac_my_list_lv));
        assertEquals("1", text(ranking, R.id.list_left_tv));
        assertEquals("0", text(ranking, R.id.list_right_tv));
    }

    @Test
    public void signingOutClearsTheAccountAndReturnsToLogin() {
        Activity main = signedIn();
        Activity me = openProfile(main);
        me.findViewById(R.id.personal_details_sign_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's first text is the question.
        assertEquals("确定退出登录吗？", texts(confirm.getWindow().getDecorView()).get(0));
        confirm.findViewById(R.id.dialog_confirm).performClick();
        // Confirming starts the login screen, finishes both the profile and the main screen, and
        // removes ticket and user from preferences.
        assertEquals(LoginActivity_.class, follow(me).getClass());
        assertTrue(me.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(PreferenceUtils.getStringValue(me, "ticket", null));
        assertNull(PreferenceUtils.getStringValue(me, "user", null));
    }
}
