// Stand-in for the Umeng social SDK (not available here): the Weibo handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
