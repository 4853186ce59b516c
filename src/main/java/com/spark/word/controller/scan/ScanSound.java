/*
 * Opens the word-sound screen for a scanned code. The book level picks which query parameters are
 * read, and the result goes as JSON in the "scanWordSound" extra to WordSoundActivity_. Word-net
 * style levels pass a single unit number, the shuffled, illustrated and portable levels pass a
 * start and end range, and any level not listed does nothing.
 */
package com.spark.word.controller.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.spark.word.controller.radio.WordSoundActivity_;
import com.spark.word.model.ScanSoundModel;
import com.spark.word.model.WordLevel;

public class ScanSound {
	public static void startSound(Activity activity, Uri uri, WordLevel wordLevel) {
		switch (wordLevel) {
			case 四级词网:
			case 六级词网:
			case 考研词网:
			case 专四词网:
			case 四级词网2017:
			case 六级词网2017:
			case 六级巧记:
			case 四级巧记:
				// Integer.valueOf throws NumberFormatException when the parameter is absent or not
				// numeric, so a malformed code ends here.
				Integer unit = Integer.valueOf(uri.getQueryParameter("unit"));
				jumpToWordNetSound(activity, wordLevel, unit);
				break;
			case 四级乱序:
			case 六级乱序:
			case 六级图解:
			case 四级图解:
			case 六级便携版:
			case 四级便携版:
				// Both bounds must be present and numeric for the same reason as the unit above.
				Integer start = Integer.valueOf(uri.getQueryParameter("start"));
				Integer end = Integer.valueOf(uri.getQueryParameter("end"));
				jumpToSound(activity, wordLevel, start, end);
				break;
		}
	}

	/**
	 * 触发扫码事件，跳转到单词声音
	 */
	public static void jumpToSound(Activity activity, WordLevel wordLevel, int start, int end) {
		Intent intent = new Intent(activity,
				WordSoundActivity_.class);
		intent.putExtra("scanWordSound", JSON.toJSONString(new ScanSoundModel(wordLevel, 0, start, end)));
		activity.startActivity(intent);
	}

	private static void jumpToWordNetSound(Activity activity, WordLevel wordLevel, int unit) {
		Intent intent = new Intent(activity,
				WordSoundActivity_.class);
		intent.putExtra("scanWordSound", JSON.toJSONString(new ScanSoundModel(wordLevel, 0, unit)));
		activity.startActivity(intent);
	}
}
