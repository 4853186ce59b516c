/*
 * Gives the CET word levels a default daily word count and a plan display name, on top of
 * WeeklyPlanFactory. The name is the level's string, a dash, and a label for each selected part
 * index. What each index means depends on whether the level is one of the six three-part books or
 * a four-part one.
 */
package com.spark.word.controller.plan;

import com.spark.word.model.WordLevel;

import java.util.List;

/**
 * 用于创建四六级词汇学习计划
 *
 */
public class CETPlanFactory extends WeeklyPlanFactory {

  public CETPlanFactory(WordLevel wordLevel, List<Integer> selectedParts, int total) {
    super(wordLevel, selectedParts, total);
  }

  @Override
  public int defaultDailyCount() {
    // Levels not named in either check fall back to 50 words a day.
    if (wordLevel == WordLevel.大学四级 || wordLevel == WordLevel.大学六级) {
      return 60;
    }
    if (wordLevel == WordLevel.六级图解 || wordLevel == WordLevel.四级图解) {
      return 42;
    }
    return 50;
  }

  @Override
  public String getPlanName() {
    StringBuilder planName = new StringBuilder();
    planName.append(WordLevel.getStringValue(wordLevel)).append("-");
    // 四级乱序、六级乱序、六级图解、四级图解、四六级便携版只有三个部分
    if (wordLevel == WordLevel.四级乱序 || wordLevel == WordLevel.六级乱序 || wordLevel == WordLevel.六级图解
        || wordLevel == WordLevel.四级图解 || wordLevel == WordLevel.四级便携版 || wordLevel == WordLevel.六级便携版) {
      if (selectedParts.contains(0)) {
        planName.append("核心词汇");
      }
      if (selectedParts.contains(1)) {
        planName.append("认知词汇");
      }
      if (selectedParts.contains(2)) {
        planName.append("补漏");
      }
    } else {
      if (selectedParts.contains(0)) {
        planName.append("核心词汇");
      }
      if (selectedParts.contains(1)) {
        if (wordLevel == WordLevel.大学六级) {
          planName.append("四级高频词词汇");
        } else {
          planName.append("熟词生义词汇");
        }
      }
      if (selectedParts.contains(2)) {
        planName.append("认知词汇");
      }
      if (selectedParts.contains(3)) {
        planName.append("补漏");
      }
    }
    // Leaves 词汇 only on the last label. For parts 0 and 2 of 大学四级, ...-核心词汇认知词汇 becomes
    // ...-核心/认知/, then ...-核心/认知/词汇, and finally ...-核心/认知词汇. A lone 补漏 simply gains 词汇.
    String tempName = planName.toString().replace("词汇", "/");
    return (tempName + "词汇").replace("/词汇", "词汇");
  }

}
