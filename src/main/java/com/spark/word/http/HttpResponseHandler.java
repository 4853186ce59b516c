/*
 * Parses each text HTTP response into a ValidateResult and acts on its status code. Code 1 passes
 * the data to the subclass's success method, and code 1001 shows a prompt. Any other code is
 * ignored apart from closing the loading indicator. Parse or callback exceptions, and transport
 * failures reported to onFailure, go to failure, which closes the loading indicator and shows a
 * prompt only when it is given a String.
 */
package com.spark.word.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.spark.word.log.Logger;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.PromptUtils;

import java.util.Arrays;

import org.apache.http.Header;

public abstract class HttpResponseHandler extends TextHttpResponseHandler {

	private final static Logger LOGGER = Logger.getLogger(HttpResponseHandler.class);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		// This goes through the project Logger, so it only reaches logcat in DEBUG builds.
		LOGGER.method("onSuccess").debug("statusCode = " + statusCode, "headers = " + Arrays.toString(headers),
				"response = " + response);
        Log.e("response", String.valueOf(statusCode));

		try {
			// Malformed JSON makes this call throw, and that lands in the catch block below, which
			// reports a network error.
			final ValidateResult validateResult = JSON.parseObject(response, ValidateResult.class);
            switch (validateResult.getStatusCode()) {


                case 1:
                    success(validateResult.getData());
                    break;
                case 1001:
                    PromptUtils.show("验证码错误");

                    break;
                    // 这里可以嵌套一个switch将各种情况都判断完毕
            }
			// This is reached only if success returns normally; if success throws, failure closes
			// the indicator instead.
			LoadingUtils.dismiss();
		} catch (Exception e) {
			e.printStackTrace();

			failure("网络连接异常，请检查");
		}

	}

	public abstract void success(Object data);

	@Override
	public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable error) {

		LOGGER.method("onFailure").debug("statusCode = " + statusCode, "headers = " + Arrays.toString(headers),
				"error = " + error);
		// The status code arrives boxed as an Integer, so failure only closes the loading
		// indicator and shows no prompt.
		failure(statusCode);

	}

	/**
	 * Subclasses may override this; the base version treats only String arguments as user-visible
	 * messages.
	 */
	public void failure(Object error) {
		LoadingUtils.dismiss();

		if (error instanceof String) {
			PromptUtils.show(error.toString());
		}

	}

}
