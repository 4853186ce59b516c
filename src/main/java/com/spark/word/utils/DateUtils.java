/*
 * Date helpers built on Joda-Time. They parse and format "yyyy-MM-dd" strings through one shared
 * formatter, count days between instants, give month lengths and current date fields, and look up
 * weekday and month names. Same-day comparison formats both dates with the shared pattern and
 * compares the strings.
 */
package com.spark.word.utils;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateUtils {

  /**
   * Joda formatters are immutable, so one static instance serves every call; it prints in the
   * default time zone.
   */
  private static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(
      "yyyy-MM-dd");

  /**
   * Counts whole days only, and the result is negative when end is before start; the 1st at 10:00
   * to the 3rd at 09:00 gives 1.
   */
  public static int getDaysBetweenTwoDate(DateTime startDateTime, DateTime endDateTime) {
    return Days.daysBetween(new DateTime(startDateTime), new DateTime(endDateTime))
               .getDays();
  }

  /**
   * Text that doesn't fit the pattern makes parseDateTime throw an IllegalArgumentException, of
   * which the declared IllegalFieldValueException is a subtype.
   */
  public static DateTime dateTimeFromString(String dateStr) throws IllegalFieldValueException {
    return dateTimeFormatter.parseDateTime(dateStr);
  }

  public static DateTime dateTimeFromString(String pattern, String dateStr)
      throws IllegalFieldValueException {
    // The pattern varies per caller, so it is compiled on each call instead of being cached.
    DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
    return formatter.parseDateTime(dateStr);
  }

  /**
   * 获取当前月份
   *
   * @return 1-12
   */
  public static int getCurrentMonth() {
    return new DateTime().getMonthOfYear();
  }

  public static DateTime currentDateTime() {
    return new DateTime();
  }

  public static String formatDate(DateTime dateTime) {
    return dateTimeFormatter.print(dateTime.getMillis());
  }


  public static String formatDate(DateTime dateTime, String pattern) {
    // A fresh SimpleDateFormat per call keeps that mutable class unshared between threads. It
    // formats in the default locale and time zone.
    return new SimpleDateFormat(pattern).format(dateTime.toDate());
  }

  /**
   * 获取特定月份的天数
   *
   * @param year  年
   * @param month 月份，记住这里的值1-12
   * @return 月份的天数
   */
  public static int daysOfMonth(int year, int month) {
    // Building the first of the month at midnight and taking the day field's maximum gives the
    // month's length: month 4 gives 30, and month 2 gives 28 or 29 by year. A month outside 1-12
    // makes the constructor throw.
    DateTime dateTime = new DateTime(year, month, 1, 0, 0);
    return dateTime.dayOfMonth().getMaximumValue();
  }

  public static int daysOfMonth(DateTime dateTime) {
    return dateTime.dayOfMonth().getMaximumValue();
  }

  /**
   * 获取今年某个月的天数
   */
  public static int daysOfMonthThisYear(int month) {
    return daysOfMonth(getCurrentYear(), month);
  }

  public static int getCurrentDayOfMonth() {
    return new DateTime().getDayOfMonth();
  }

  public static int getCurrentYear() {
    return new DateTime().getYear();
  }

  /**
   * 检查两个时间是否相等，这里精度到一天
   */
  public static boolean isEqualWithTwoDate(DateTime one, DateTime two) {
    // Any two times on the same calendar day in the default time zone compare equal, for example
    // 00:01 and 23:59.
    return formatDate(one).equals(formatDate(two));
  }

  private static String getWeekOfDate(DateTime dateTime) {
    String week = "";
    // Joda numbers weekdays from Monday = 1 through Sunday = 7.
    switch (dateTime.getDayOfWeek()) {
      case 1:
        week = "星期一";
        break;
      case 2:
        week = "星期二";
        break;
      case 3:
        week = "星期三";
        break;
      case 4:
        week = "星期四";
        break;
      case 5:
        week = "星期五";
        break;
      case 6:
        week = "星期六";
        break;
      case 7:
        week = "星期日";
        break;
    }
    return week;
  }

  public static String getStringMonthOfDate(DateTime dateTime) {
    String month = "";
    // getMonthOfYear is always 1-12, so one case matches and the empty default is never returned.
    switch (dateTime.getMonthOfYear()) {
      case 1:
        month = "Jan";
        break;
      case 2:
        month = "Feb";
        break;
      case 3:
        month = "Mar";
        break;
      case 4:
        month = "Apr";
        break;
      case 5:
        month = "May";
        break;
      case 6:
        month = "Jun";
        break;
      case 7:
        month = "Jul";
        break;
      case 8:
        month = "Aug";
        break;
      case 9:
        month = "Sep";
        break;
      case 10:
        month = "Oct";
        break;
      case 11:
        month = "Nov";
        break;
      case 12:
        month = "Dec";
        break;
    }
    return month;
  }
}
