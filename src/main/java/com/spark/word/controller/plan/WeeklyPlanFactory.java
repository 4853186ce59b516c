/*
 * Shared day arithmetic for plans built on seven-day blocks of five recite days plus two extra
 * days. Daily groups are found by ceiling division of the daily count by the group size.
 */
package com.spark.word.controller.plan;

import com.spark.word.model.WordLevel;

import java.util.List;

/**
 * 以周为单位的工厂类 定义了复习天数和总天数的基本函数
 */
public abstract class WeeklyPlanFactory extends PlanFactory {

	public WeeklyPlanFactory(WordLevel wordLevel,
			List<Integer> selectedParts, int toalNumOfWord) {
		super(wordLevel, selectedParts, toalNumOfWord);
	}

	/**
	 * 每5个复习日后加2天额外复习，不足5天的部分也补上2天
	 */
	@Override
	protected int getTotalDaysByReciteDays() {
		// Example: 6 recite days gives 6 + 1 * 2 + 2 = 10 total days; 10 recite days gives 10 + 4
		// = 14.
		return recitedDays % 5 == 0 ? recitedDays
				+ recitedDays / 5 * 2
				: recitedDays + recitedDays
						/ 5 * 2 + 2;
	}

	/**
	 * 每7天中有5个复习日，余下不足7天的部分扣除2天额外复习
	 */
	@Override
	protected int getReciteDaysByTotalDays() {
		// Inverse of the method above: 10 total days gives 5 + 3 - 2 = 6 recite days, and 14 gives
		// 10.
		return totalDays % 7 == 0 ? totalDays / 7 * 5
				: totalDays / 7 * 5 + totalDays % 7 - 2;
	}

	/**
	 * 图解类每组12个单词，其他每组10个单词
	 */
	@Override
	public int getDailyGroups() {
		// For example, 50 a day makes 5 groups of 12 for the illustrated levels and 5 groups of 10
		// otherwise; 55 makes 6 groups of 10.
		return (wordLevel == WordLevel.四级图解
				|| wordLevel == WordLevel.六级图解) ? (getDailyCount() % GROUP_COUNT_12 == 0 ? (getDailyCount() / GROUP_COUNT_12)
				: getDailyCount() / GROUP_COUNT_12 + 1)
				: (getDailyCount() % GROUP_COUNT == 0 ? (getDailyCount() / GROUP_COUNT)
						: getDailyCount() / GROUP_COUNT + 1);
	}

}
