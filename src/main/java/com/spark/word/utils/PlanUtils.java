/*
 * Returns true only for the eight WordLevel constants listed; any other level, and null, give
 * false.
 */
package com.spark.word.utils;

import com.spark.word.model.WordLevel;

public class PlanUtils {
  public static boolean isWordNet(WordLevel wordLevel) {
    return wordLevel == WordLevel.四级词网 || wordLevel == WordLevel.六级词网 || wordLevel == WordLevel.考研词网
        || wordLevel == WordLevel.专四词网 || wordLevel == WordLevel.六级词网2017 || wordLevel == WordLevel.四级词网2017
        || wordLevel == WordLevel.六级巧记 || wordLevel == WordLevel.四级巧记;
  }
}
