/*
 * Builds and sends the app's API requests through one shared AsyncHttpClient. Public methods fill
 * RequestParams and call the private get, post and delete helpers. These helpers put the base URL
 * in front of the relative action path, attach the stored "ticket" as a Bearer Authorization
 * header, and log the final URL. The client and the base URL are lazily created static state, and
 * resetAsyncHttpClient drops the client so the next request builds a fresh one. Results reach the
 * handler passed in asynchronously.
 */
package com.spark.word.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.spark.word.application.Version;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WrongWord;
import com.spark.word.utils.PreferenceUtils;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.HttpParams;

public class SparkClient {

    private final static String INTRANET_BASE_URL = "https://api.wordapp.example/mobileapi/";
    // 外网
    private final static String EXTRANET_BASE_URL = "https://api.wordapp.example/mobileapi/";

    /**
     * This is null until the first request and again after resetAsyncHttpClient;
     * getAsyncHttpClient rebuilds it on demand.
     */
    private static AsyncHttpClient ASYNC_HTTP_CLIENT;

    /**
     * This is computed once by getBaseUrl and reused for the life of the process.
     */
    private static String sBaseUrl;

    /**
     * The timeout and redirect settings are applied only when the client is created. The
     * Authorization header is set again on every call, so a ticket saved after the client was
     * built is still sent.
     */
    private static AsyncHttpClient getAsyncHttpClient(Context context) {
        if (ASYNC_HTTP_CLIENT == null) {
            ASYNC_HTTP_CLIENT = new AsyncHttpClient();
            // The value is in milliseconds: 20 * 1000 = 20000 ms, or 20 seconds.
            ASYNC_HTTP_CLIENT.setTimeout(20 * 1000);

            final HttpParams params = ASYNC_HTTP_CLIENT.getHttpClient().getParams();
            // This lets the underlying HttpClient follow a redirect chain that comes back to a URL
            // it has already visited.
            params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        }

        ASYNC_HTTP_CLIENT.addHeader("Authorization", "Bearer " + getToken(context));
        return ASYNC_HTTP_CLIENT;
    }

    private static String getToken(Context context) {
        // If no ticket is stored, this falls back to the default, so the header becomes "Bearer "
        // followed by that default.
        return PreferenceUtils.getStringValue(context, "ticket", "");
    }

    /**
     * After the first call, sBaseUrl is no longer null, so later calls return the cached value
     * without checking Version again.
     */
    private static String getBaseUrl() {
        if (sBaseUrl == null) {
            if (Version.getApiSource().equals(Version.ApiSource.INTRANET)) {
                sBaseUrl = INTRANET_BASE_URL;
            }
            sBaseUrl = EXTRANET_BASE_URL;
        }
        return sBaseUrl;
    }

    /**
     * This gives the same result as the inline concatenation the other helpers use; only the
     * two-argument post calls it.
     */
    private static String getUrl(String actionUrl) {
        return getBaseUrl() + actionUrl;
    }

    private static void get(String actionUrl, Context context, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient(context).get(context, getBaseUrl() + actionUrl, responseHandler);

        // The URL is logged after the request is queued; the response arrives later on the
        // handler.
        Log.e("Url", getBaseUrl()+actionUrl);
    }

    private static void get(String actionUrl, Context context, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient(context).get(context, getBaseUrl() + actionUrl, params, responseHandler);

        // The log appends the params' string form after "?", so the logged line mirrors the query
        // the GET carries.
        Log.e("Url", getBaseUrl()+actionUrl+"?"+params);
    }

    private static void post(String actionUrl, RequestParams params, AsyncHttpResponseHandler responseHandler,
                             Context context) {
        getAsyncHttpClient(context).post(context, getBaseUrl() + actionUrl, params, responseHandler);

        Log.e("Url", getBaseUrl()+actionUrl);
    }

    /**
     * Null is passed for the extra headers, so only the client's own headers, including
     * Authorization, are sent.
     */
    private static void delete(String url, RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        getAsyncHttpClient(context).delete(context, getBaseUrl() + url, null, params, handler);

        Log.e("Url", getBaseUrl()+url+"?"+params);
    }

    private static void post(String actionUrl, AsyncHttpResponseHandler responseHandler, Context context) {
        // This posts with no body parameters; tryFireScoreEvent is its only caller.
        getAsyncHttpClient(context).post(context, getUrl(actionUrl), null, responseHandler);

        Log.e("Url", getUrl(actionUrl));
    }

    /**
     * 重置请求客户端
     */
    public static void resetAsyncHttpClient() {
        // The next request goes through getAsyncHttpClient, which builds a new client with the
        // timeout and redirect settings and the current ticket.
        ASYNC_HTTP_CLIENT = null;
    }

    /**
     * 游客登录
     */
    public static void tryGuestSignin(String deviceid, HttpResponseHandler handler, Context context) {
        // This sends only the device id; the reply comes through the handler's success method.
        final RequestParams params = new RequestParams();
        params.put("deviceid", deviceid);

        post("user/guest/v1.do", params, handler, context);

    }

    /**
     * 获取验证码
     */
    public static void tryGetSecurityCodeSignIn(String phone, HttpResponseHandler handler, Context context) {
        final RequestParams params = new RequestParams();
        params.put("mobile", phone);
        // The server sends the code to this mobile number, and tryMobileSignIn later sends it back
        // as securityCode.
        post("user/securityCode.do", params, handler, context);

    }

    /**
     * 手机登录
     */
    public static void tryMobileSignIn(String phone, String verificationCode, HttpResponseHandler handler,
                                       Context context) {
        final RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("securityCode", verificationCode);

        post("user/mobileLogin/v1.do", params, handler, context);

    }

    /**
     * 三方账号登录
     */
    public static void trySocializeSignin(String openid, String token, String platform, String nickName,
                                          String avatarbase64, HttpResponseHandler handler, Context context) {

        // The avatar is sent as a string field alongside the platform credentials.
        final RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("token", token);
        params.put("platform", platform);
        params.put("nickname", nickName);
        params.put("avatar", avatarbase64);

        post("user/login.do", params, handler, context);
    }

    /**
     * 三方绑定
     */
    public static void trySocializeBind(String openid, String token, String platform, String nickName,
                                        String avatarbase64, HttpResponseHandler handler, Context context) {

        // This sends the same five fields as trySocializeSignin; only the endpoint differs.
        final RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("token", token);
        params.put("platform", platform);
        params.put("nickname", nickName);
        params.put("avatar", avatarbase64);

        post("user/bind.do", params, handler, context);
    }

    /**
     * 同步计划进度到服务器。
     */
    public static void trySyncPlan(HttpResponseHandler handler, RequestParams params, Context context) {

        // The caller builds the plan params; this method only picks the endpoint.
        post("plan/sync/v1.do", params, handler, context);

    }

    /**
     * 上报登录事件
     */
    public static void tryEventLogin(HttpResponseHandler handler, Context context) {
        // Null params reach the four-argument post overload.
        post("event/login.do", null, handler, context);

    }

    /**
     * 触发服务器积分
     */
    public static void tryFireScoreEvent(String url, HttpResponseHandler responseHandler, Context context) {
        // The url is a relative action path that is appended to the base URL.
        post(url, responseHandler, context);
    }

    /**
     * 下载单词文件。
     */
    public static void tryGetVocabulary(String url, FileAsyncHttpResponseHandler responseHandler, Context context) {
        // The url is used as given, with no base URL in front, yet the request still carries the
        // Authorization header because it goes through the shared client.
        getAsyncHttpClient(context).get(context, url, responseHandler);
    }

    /**
     * 获取词力信息。
     */
    public static void tryGetLevelsInformation(HttpResponseHandler responseHandler, Context context) {
        get("word/level/v4.do", context, responseHandler);
    }

    /**
     * 获取某级别词力的分组信息。
     */
    public static void tryGetBrandsInformation(WordLevel level, HttpResponseHandler responseHandler, Context context) {
        RequestParams params = new RequestParams();
        // The level is sent as the enum ordinal, so the first WordLevel constant sends 0, and
        // reordering the constants changes what the server receives.
        params.put("level", level.ordinal());
        params.put("type", "new");
        // The type and version values are fixed for this query.
        params.put("version", "1");

        get("word/brand.do", context, params, responseHandler);
    }

    /**
     * 获取单词包下载链接
     */
    public static void tryGetVocabularyLink(WordLevel level, HttpResponseHandler responseHandler, Context context) {
        RequestParams params = new RequestParams();
        params.put("level", level.ordinal());
        // The dictionary version comes from WordLevel for this level, alongside the same ordinal
        // encoding used by tryGetBrandsInformation.
        params.put("dictVersion", WordLevel.getDictVersion(level));

        get("word/link/v1.do", context, params, responseHandler);
    }

    /**
     * 删除计划
     */
    public static void tryDeletePlan(HttpResponseHandler responseHandler, RequestParams params, Context context) {
        post("plan/delete.do", params, responseHandler, context);
    }

    public static void getRankList(HttpResponseHandler responseHandler, RequestParams params, Context context) {
        // This uses POST like the other plan and score calls, with the caller's params.
        post("schedule/rankList.do", params, responseHandler, context);
    }

    /**
     * 重置计划
     */
    public static void tryResetPlan(HttpResponseHandler responseHandler, RequestParams params, Context context) {
        post("plan/reset/v1.do", params, responseHandler, context);
    }

    /**
     * 上传pk结果
     */
    public static void tryUploadPKResult(HttpResponseHandler responseHandler, RequestParams params, Context context) {
        post("pk/updateWinOrLoseNums.do", params, responseHandler, context);
    }


    public static void tryGetUpToken(HttpResponseHandler responseHandler, Context context) {
        get("user/getUpToken.do", context, responseHandler);
    }

    /**
     * 上传图像 Key
     */
    public static void tryUploadAvatar(String key, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        // Only the key is sent here; the image itself is not part of this request.
        params.put("avatar", key);

        post("user/updateAvatar.do", params, handler, context);
    }

    /**
     * 修改昵称
     */
    public static void tryUpdateNickName(String name, HttpResponseHandler responseHandler, Context context) {
        RequestParams params = new RequestParams();
        params.put("name", name);

        post("user/updateName.do", params, responseHandler, context);
    }

    public static void getVersionCode(HttpResponseHandler handler, Context context) {
        get("user/getVersionCode.do", context, handler);
    }

    /**
     * 添加单词到单词本
     */
    public static void postWordNote(Word word, HttpResponseHandler handler, Context context) {
        // Adding and deleting (deleteWordNote) build the same params, so the server identifies a
        // word the same way in both calls.
        post("wordNote.do", getWordNoteParam(word), handler, context);
    }

    /**
     * A word is identified by its level ordinal, its part and its order number within that part.
     */
    private static RequestParams getWordNoteParam(Word word) {
        RequestParams params = new RequestParams();
        params.put("level", word.getLevel().ordinal());
        params.put("wordPart", word.getPart());
        params.put("orderNum", word.getOrderNumber());
        return params;
    }

    private static RequestParams getWrongWordParam(WrongWord word) {
        RequestParams params = new RequestParams();
        // Unlike getWordNoteParam, the level is taken from WrongWord as given, not through an enum
        // ordinal.
        params.put("level", word.getWordLevel());
        params.put("wordPart", word.getWordPart());
        params.put("orderNum", word.getOrderNumber());
        return params;
    }

    /**
     * 删除生词本的单词
     */
    public static void deleteWordNote(Word word, HttpResponseHandler handler, Context context) {
        post("wordNote/delete.do", getWordNoteParam(word), handler, context);
    }

    /**
     * 添加单词到错词本
     */
    public static void postWrongWord(WrongWord word, HttpResponseHandler handler, Context context) {
        post("wrongWord.do", getWrongWordParam(word), handler, context);
    }

    /**
     * 删除错词本的单词
     */
    public static void deleteWrongWord(WrongWord word, HttpResponseHandler handler, Context context) {
        post("wrongWord/delete.do", getWrongWordParam(word), handler, context);
    }

    /**
     * 上传单词表到服务器
     */
    public static void postWordNoteBatch(String json, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        // The whole batch travels as one JSON string under a single arrayJson field, not as
        // separate parameters.
        params.add("arrayJson", json);

        post("wordNote/batch.do", params, handler, context);
    }

    /**
     * 上传错词表到服务器
     */
    public static void postWrongBatch(String json, HttpResponseHandler handler, Context context) {
        RequestParams params = new RequestParams();
        params.add("arrayJson", json);

        post("wrongWord/batch.do", params, handler, context);
    }

    /**
     * 查询考试时间
     */
    public static void tryGetExamTime(HttpResponseHandler handler, Context context) {

        get("user/examTime.do", context, handler);
    }
}
