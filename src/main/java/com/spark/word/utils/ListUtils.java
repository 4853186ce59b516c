/*
 * Treats a null list and a zero-size list the same: both are empty.
 */
package com.spark.word.utils;

import java.util.List;

public class ListUtils {
  public static boolean isEmpty(List list) {
    return list == null || list.size() <= 0;
  }
}
