// Stand-in for the Umeng social SDK (not available here): keeps the SSO handler set on it.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }
}
