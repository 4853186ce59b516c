/*
 * Wraps the social SDK: it registers WeChat chat, WeChat Moments and QQ handlers, returns the
 * shared service object and adds Sina single sign-on. It also chains a sign-in with a profile
 * fetch. getPlatformUser first gets the uid and access token from the OAuth step, then asks for
 * the user's profile, and passes all three values to the caller's listener.
 */
package com.spark.word.utils;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 分享工具类
 */
public class ShareUtil {

    public static void addSSOHandler(Activity activity) {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Uses the same keys as the handler above; only setToCircle(true) sets this one apart and
        // points it at Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //QQ分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
    }

    public static UMSocialService getUMSocialService() {
        // Each call hands the same descriptor string to the factory.
        return UMServiceFactory.getUMSocialService("com.ument.share");
    }

    public static void addSinaSsoHandler(UMSocialService umSocialService) {
        umSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * What a platform's sign-in hands on: its account's uid and token, and its user's name.
     */
    public interface PlatformUserListener {
        void onPlatformUser(SHARE_MEDIA platform, String openid, String token, String nickName);
    }

    /**
     * Signs in to the platform: its account (uid and token) first, then its user's name.
     */
    public static void getPlatformUser(final Activity activity, final UMSocialService umSocialService,
                                       SHARE_MEDIA platform, final PlatformUserListener listener) {
        // Both steps are asynchronous; the caller hears nothing until the profile request
        // completes.
        umSocialService.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, final SHARE_MEDIA platform) {
                // The uid and token are read here and captured by the inner listener, because they
                // are reported only once the profile arrives.
                final String openid = value.getString("uid");
                final String token = value.getString("access_token");
                umSocialService.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // The listener fires only on a success status with a non-null map, and on
                        // any other outcome it is never called. A missing screen_name reaches it
                        // as the text "null", because String.valueOf(null) returns that.
                        if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
                            listener.onPlatformUser(platform, openid, token, String.valueOf(info.get("screen_name")));
                        }
                    }
                });
            }
        });
    }

    public enum ShareType {
        // PK首页分享
        PK首页,
        // 每天学完单词分享
        每天学完单词,
        // 每周学完单词分享
        每周学完单词,
        // PK失败分享
        PK失败,
        // PK成功分享
        PK成功
    }
}
