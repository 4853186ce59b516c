/*
 * Adds nothing to Umeng's WeChat callback activity; all behaviour is inherited.
 */
package com.spark.word.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
