/*
 * Starts a practice quiz for a scanned code. Word-net levels load that unit's choices and show a
 * toast when there are none. The shuffled, illustrated and portable levels load a week's series
 * choices. 考研词网 opens the unit-test screen without any parameters. Both quiz paths send the
 * choices as a JSON array, along with a Chinese title and the WEEKPRACTICESERSERISE type ordinal,
 * to WeekPracticeActivity_.
 */
package com.spark.word.controller.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.test.WordNetUnitTestActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeType;
import com.spark.word.model.Choice;
import com.spark.word.model.WordLevel;

import java.util.List;

public class ScanTest {

	public static void startPractice(BaseActivity activity, Uri uri, WordLevel wordLevel) {
		switch (wordLevel) {
			case 四级词网:
			case 六级词网:
			case 专四词网:
			case 四级词网2017:
			case 六级词网2017:
			case 六级巧记:
			case 四级巧记:
				Integer unit = Integer.valueOf(uri.getQueryParameter("unit"));
				jumpToWordNetTest(activity, wordLevel, unit);
				break;
			case 四级乱序:
			case 六级乱序:
			case 四级图解:
			case 六级图解:
			case 六级便携版:
			case 四级便携版:
				Integer week = Integer.valueOf(uri.getQueryParameter("week"));
				jumpToPractice(activity, wordLevel, week);
				break;
			// Unlike ScanSound, this level reads no query parameter here and goes to the unit-test
			// list instead of a specific unit.
			case 考研词网:
				jumpToWordNetTest(activity, wordLevel);
				break;
		}
	}

	public static void jumpToPractice(BaseActivity activity, WordLevel wordLevel, Integer week) {
		// There is no empty check on this path, so the practice screen opens even when the week
		// has no choices.
		List<Choice> choicesBySequenceList = activity.getPracticeDao().getSeriesChoices(wordLevel, week);

		Intent intent = new Intent();
		intent.setClass(activity, WeekPracticeActivity_.class);
		intent.putExtra("choices", JSONArray.toJSONString(choicesBySequenceList));
		intent.putExtra("title", getTitle(week));
		intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICESERSERISE.ordinal());
		activity.startActivity(intent);

	}

	private static void jumpToWordNetTest(BaseActivity activity, WordLevel level, int unit) {
		List<Choice> choices = activity.getPracticeDao().findByLevelAndUnitAndPartIn0And1(level.ordinal(), unit);
		// Empty or null results show a toast asking the user to pick the matching book's plan, and
		// no screen is opened.
		if (choices == null || choices.size() <= 0) {
			Toast.makeText(activity, "请选择相应图书的计划", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, WeekPracticeActivity_.class);
			intent.putExtra("choices", JSONArray.toJSONString(choices));
			intent.putExtra("title", getWordNetTitle(unit));
			intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICESERSERISE.ordinal());
			activity.startActivity(intent);
		}
	}

	/**
	 * Only the target class is set; no level or unit extra is passed on.
	 */
	private static void jumpToWordNetTest(Activity activity, WordLevel level) {
		Intent intent = new Intent();
		intent.setClass(activity, WordNetUnitTestActivity_.class);
		activity.startActivity(intent);
	}

	/**
	 * The week is used as a zero-based index: week 0 gives "第一周试题", and any value outside 0..6
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static String getTitle(int week) {
		String[] weeks = new String[]{"一", "二", "三", "四", "五", "六", "七"};
		return "第" + weeks[week] + "周试题";
	}

	/**
	 * The unit is one-based: unit 1 gives "第一单元试题" and unit 15 gives "第十五单元试题", while 0 or
	 * anything above 15 throws.
	 */
	private static String getWordNetTitle(int unit) {
		String[] units = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五"};
		return "第" + units[unit - 1] + "单元试题";
	}
}
