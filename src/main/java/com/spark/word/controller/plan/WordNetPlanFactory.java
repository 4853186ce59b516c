/*
 * Word-net plan factory in which totalToRecite holds a group count and each unit is one day. Total
 * days, recite days and the unit count are therefore all equal, and the daily count is groups per
 * unit.
 */
package com.spark.word.controller.plan;

import com.spark.word.model.WordLevel;

import java.util.List;

/**
 * 用于生成词网四级、六级以及专四的计划
 * 
 */
public class WordNetPlanFactory extends PlanFactory {

	public WordNetPlanFactory(WordLevel wordLevel,
			List<Integer> selectedParts, int numOfGroup, int numOfUnit) {
		// The superclass constructor already ran defaultDailyCount and the day calculation before
		// numOfUnit was assigned, so both are redone below once the unit count is set.
		super(wordLevel, selectedParts, numOfGroup);
		this.numOfUnit = numOfUnit;
		this.dailyCount = defaultDailyCount();
		super.setTotalDayAndReciteDaysByDailyCount();
	}

	@Override
	public int defaultDailyCount() {
		// A zero unit count is replaced with 1 in the field itself, so the division below never
		// divides by zero.
		if (numOfUnit == 0)// 避免，对于词网计算词量时，产生除以零的情况
			numOfUnit = 1;
		// For example, 60 groups over 30 units gives 2 groups a day; any remainder is dropped.
		return totalToRecite / numOfUnit;
	}

	@Override
	public String getPlanName() {
		StringBuilder sb = new StringBuilder();
		sb.append(WordLevel.getStringValue(wordLevel)).append("-");
		if (selectedParts.contains(0))
			sb.append("核心词汇");
		if (selectedParts.contains(1))
			sb.append("小贴士词汇");
		if (selectedParts.contains(2))
			sb.append("直通车词汇");
		if (selectedParts.contains(3))
			sb.append("补漏词汇");
		return sb.toString();
	}

	@Override
	public int getDailyGroups() {
		// 词网里面DailyCount即为组数
		return dailyCount;
	}

	/**
	 * 计算复习的天数，对于词网来说，每个unit代表一天，因此等于总天数
	 */
	@Override
	protected int getReciteDaysByTotalDays() {
		// Assigns the field as well as returning it, in line with the one-unit-per-day rule.
		recitedDays = totalDays;
		return recitedDays;
	}

	/**
	 * 计算总天数，对于词网来说，每个unit代表一天，因此等于单位数
	 */
	@Override
	protected int getTotalDaysByReciteDays() {
		// Ignores recitedDays: total days are always the unit count.
		totalDays = numOfUnit;
		return totalDays;
	}

}
