/*
 * Offers three sign-in paths that all end in the same SignInHandler. A guest signs in with the
 * device id, a phone user with an SMS code requested through a 60-second countdown button, and a
 * platform user by sending that account's openid, token and nickname to the server. afterSignIn
 * takes the optional lists out of the login JSON and saves the rest as the user. It then saves the
 * lists, fires the first-login score event, opens the main screen and closes itself.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.R;
import com.spark.word.event.PlanManager;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.PointHistory;
import com.spark.word.model.WordNote;
import com.spark.word.model.WrongWord;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ShareUtil;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.CountdownButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.UUID;

/**
 * 登录: as a guest (device id), with a phone number and security code, or with a QQ, WeChat or
 * Weibo account. The login data holds the user and ticket, and may hold the user's plans
 * ("planList"), word notes ("wordNoteList") and wrong words ("wrongWordList"), which are restored.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewById(R.id.login_phone)
    EditText mPhoneEdit;
    @ViewById(R.id.login_code)
    EditText mCodeEdit;
    @ViewById(R.id.login_get_code)
    Button mGetCodeButton;

    private UMSocialService mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("登录");
        // With the back item hidden, the title bar offers no way out; the system back key still
        // closes the screen.
        mBackView.setVisibility(View.GONE);

        // The social service and its sign-on handlers must be ready before a platform button is
        // tapped, since socializeSignIn hands mController to getPlatformUser.
        mController = ShareUtil.getUMSocialService();
        ShareUtil.addSSOHandler(this);
        ShareUtil.addSinaSsoHandler(mController);
    }

    @AfterViews
    void initCountdownButton() {
        // buttonOnClick returns false for a blank phone and true once the code request is sent.
        // The request is asynchronous, so true comes back before the server replies.
        new CountdownButton(mGetCodeButton, 60) {
            @Override
            public boolean buttonOnClick(View v) {
                String phone = mPhoneEdit.getText().toString().trim();
                if (StringUtils.isBlank(phone)) {
                    PromptUtils.show(LoginActivity.this, "请输入手机号");
                    return false;
                }
                SparkClient.tryGetSecurityCodeSignIn(phone, new HttpResponseHandler() {
                    @Override
                    public void success(Object data) {
                        PromptUtils.show(LoginActivity.this, "验证码已发送");
                    }
                }, LoginActivity.this);
                return true;
            }
        };
    }

    @Click(R.id.login_mobile)
    void mobileSignIn() {
        String phone = mPhoneEdit.getText().toString().trim();
        String securityCode = mCodeEdit.getText().toString().trim();
        // Both fields are trimmed and checked before the loading indicator appears, so a missing
        // field sends no request.
        if (StringUtils.isBlank(phone) || StringUtils.isBlank(securityCode)) {
            PromptUtils.show(this, "请输入手机号和验证码");
            return;
        }
        LoadingUtils.show(this);
        SparkClient.tryMobileSignIn(phone, securityCode, new SignInHandler(), this);
    }

    @Click(R.id.login_guest)
    void guestSignIn() {
        LoadingUtils.show(this);
        // For a guest, the device id is the only credential sent.
        SparkClient.tryGuestSignin(readDeviceId(), new SignInHandler(), this);
    }

    /**
     * The device's ANDROID_ID; where the device has none, an id made once and kept.
     */
    private String readDeviceId() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // On a device without ANDROID_ID, the stored fallback keeps the same id across launches;
        // it is created and saved only on the first such call.
        if (deviceId == null) {
            deviceId = PreferenceUtils.getStringValue(this, "deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                PreferenceUtils.modifyStringValueInPreferences(this, "deviceId", deviceId);
            }
        }
        return deviceId;
    }

    @Click({R.id.login_qq, R.id.login_weixin, R.id.login_weibo})
    void socializeSignIn(View v) {
        SHARE_MEDIA platform;
        // Any view other than the QQ and WeChat buttons maps to Weibo; the Click annotation limits
        // the views to these three buttons.
        switch (v.getId()) {
            case R.id.login_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.login_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            default:
                platform = SHARE_MEDIA.SINA;
                break;
        }
        ShareUtil.getPlatformUser(this, mController, platform, new ShareUtil.PlatformUserListener() {
            @Override
            public void onPlatformUser(SHARE_MEDIA platform, String openid, String token, String nickName) {
                // The loading indicator appears only once the platform account has arrived, not
                // while the platform sign-in is running.
                LoadingUtils.show(LoginActivity.this);
                // No picture comes with the account, so the avatar is sent empty.
                SparkClient.trySocializeSignin(openid, token, platform.toString(), nickName, "",
                        new SignInHandler(), LoginActivity.this);
            }
        });
    }

    private class SignInHandler extends HttpResponseHandler {
        @Override
        public void success(Object data) {
            // The reply data is passed on in its string form, which afterSignIn parses as a JSON
            // object.
            afterSignIn(data.toString());
        }
    }

    /**
     * Stores the user and ticket, restores what the login data carries, and opens the main screen.
     */
    private void afterSignIn(String data) {
        JSONObject loginData = JSON.parseObject(data);
        // The lists are removed before the user is saved, so the stored user JSON holds only the
        // remaining fields; remove returns null for a missing key.
        Object planList = loginData.remove("planList");
        Object wordNoteList = loginData.remove("wordNoteList");
        Object wrongWordList = loginData.remove("wrongWordList");

        UserInfoManager.saveUserInfo(loginData.toJSONString(), this);
        // The plan list is saved only when present. savePlan takes a string, so the removed object
        // is turned back into JSON text.
        if (planList != null) {
            PlanManager.savePlan(JSON.toJSONString(planList), this);
        }
        // Word notes and wrong words are saved only when both lists are present; if either is
        // missing, both are skipped.
        if (wordNoteList != null && wrongWordList != null) {
            UserInfoManager.saveWordNoteAndWrongWord(
                    JSON.parseArray(JSON.toJSONString(wordNoteList), WordNote.class),
                    JSON.parseArray(JSON.toJSONString(wrongWordList), WrongWord.class));
        }

        // This event fires on every successful sign-in, before the main screen opens, and
        // afterEvent shows the reply message through the PromptUtils.show variant that takes no
        // context.
        ScoreEventManager.fireScoreEvent(new ScoreEvent(ScoreEvent.ScoreEventName.firstLogin, this,
                new ScoreEventHttpHandler(this) {
                    @Override
                    public void afterEvent(PointHistory pointHistory) {
                        PromptUtils.show(pointHistory.getMessage());
                    }
                }));

        // finish takes the login screen off the back stack, so pressing back on the main screen
        // does not return to it.
        startActivity(new Intent(this, SparkActivity_.class));
        finish();
    }
}
