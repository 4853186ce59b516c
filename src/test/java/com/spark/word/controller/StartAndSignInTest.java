/*
 * Starts the app from its splash screen and signs in three ways: as a guest after the first-run
 * guide, by phone with a security code, and through QQ. launch builds the splash screen, lets time
 * pass and returns the screen it opened. login first marks the guide as seen in default
 * preferences, so launch lands on the login screen. Each sign-in is checked by the main screen
 * opening and by the server's user for the ticket stored in preferences.
 */
package com.spark.word.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J1 and J2: the start from the launcher and each way of signing in. */
public class StartAndSignInTest extends AppTestSupport {

    private static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Time moves on before following, so the splash screen has started its next screen.
        pass(2100);
        return follow(splash);
    }

    @Test
    public void firstStartShowsGuideThenLoginAndAStoredTicketGoesStraightToTheMainScreen() {
        Activity guide = launch();
        assertEquals(GuideActivity_.class, guide.getClass());
        guide.findViewById(R.id.guide_start).performClick();
        Activity login = follow(guide);
        assertEquals(LoginActivity_.class, login.getClass());

        login.findViewById(R.id.login_guest).performClick();
        // A guest sign-in still stores a ticket that the server has a user for.
        assertEquals(SparkActivity_.class, followWhenStarted(login).getClass());
        String ticket = PreferenceUtils.getStringValue(login, "ticket", null);
        assertNotNull(server.user(ticket));

        // A second launch with that ticket stored skips both the guide and the login screen.
        assertEquals(SparkActivity_.class, launch().getClass());
    }

    private static Activity login() {
        // commit writes synchronously, so the value is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("GUIDE_VERSION", 1).commit();
        Activity login = launch();
        assertEquals(LoginActivity_.class, login.getClass());
        return login;
    }

    @Test
    public void phoneSignInRefusesAWrongCodeAndTakesTheRightOne() {
        Activity login = login();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_get_code).performClick();
        // The code request is asynchronous, so the test waits until the server holds a code for
        // the number.
        assertTrue(waitFor(() -> server.lastSecurityCode("13800000001") != null));
        String code = server.lastSecurityCode("13800000001");

        ((EditText) login.findViewById(R.id.login_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_mobile).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code stores no ticket.
        assertEquals(null, PreferenceUtils.getStringValue(login, "ticket", null));

        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        login.findViewById(R.id.login_mobile).performClick();
        assertEquals(SparkActivity_.class, followWhenStarted(login).getClass());
        String ticket = PreferenceUtils.getStringValue(login, "ticket", null);
        assertEquals("13800000001", server.user(ticket).getString("mobile"));
        // The code goes to the server, not into the device log; nor does the reply's ticket (the debug-only logger aside).
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log line, whatever its tag, is checked for the code in request form.
            assertFalse(item.msg, item.msg.contains("securityCode=" + code));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("response")) {
            assertFalse(item.msg, item.msg.contains(ticket));
        }
    }

    @Test
    public void qqSignInGoesThroughThePlatformAndKeepsItsAccount() {
        Activity login = login();
        login.findViewById(R.id.login_qq).performClick();
        assertEquals(SparkActivity_.class, followWhenStarted(login).getClass());
        String ticket = PreferenceUtils.getStringValue(login, "ticket", null);
        // The user's first auth entry records qq as its type.
        assertEquals("qq", server.user(ticket).getJSONArray("userAuthList").getJSONObject(0).getString("authType"));
    }
}
