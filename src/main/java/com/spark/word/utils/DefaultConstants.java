/*
 * Fixed counts: daily count bounds of 20 to 300 and a group size of 10.
 */
package com.spark.word.utils;

public class DefaultConstants {

  public static final int MIN_DAILY_COUNT = 20;

  public static final int MAX_DAILY_COUNT = 300;

  public static final int GROUP_COUNT = 10;
}
