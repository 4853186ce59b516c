// Stand-in for the Umeng social SDK (not available here): a platform handler, which does nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
