// Stand-in for the Umeng social SDK (not available here). Nothing leaves the device: a share
// reports success at once, and a sign-in on any platform gives a fixed fake user of that platform.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Unlike the Umeng SDK, which posts the text set by setShareContent to the chosen platform,
     * this class never reads that text and reports success without contacting anything.
     */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, new SocializeEntity());
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Bundle value = new Bundle();
        value.putString("uid", fakeUid(platform));
        value.putString("access_token", "token_" + fakeUid(platform));
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", fakeUid(platform));
        info.put("screen_name", platform + "用户");
        listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
    }

    private static String fakeUid(SHARE_MEDIA platform) {
        return "fake_" + platform + "_uid";
    }
}
