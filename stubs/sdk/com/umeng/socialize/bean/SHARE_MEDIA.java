// Stand-in for the Umeng social SDK (not available here): the platforms the app uses.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    /**
     * Four platforms only; Umeng's enum has many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA;

    /**
     * The platform's key word, as the SDK gives it: "weixin", "weixin_circle", "qq", "sina".
     */
    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
