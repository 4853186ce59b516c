// Stand-in for the Umeng social SDK (not available here): the status code of success.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
}
