/*
 * Weekly-plan factory for the junior and senior high levels. It picks a default daily count from
 * the first selected part and builds the plan name from the level plus one label per selected
 * part.
 */
package com.spark.word.controller.plan;

import com.spark.word.model.WordLevel;

import java.util.List;

/**
 * 用于生成初高中计划的工厂类
 * 
 */
public class SeniorPlanFactory extends WeeklyPlanFactory {

	public SeniorPlanFactory(WordLevel wordLevel,
			List<Integer> selectedParts, int numOfWords) {
		super(wordLevel, selectedParts, numOfWords);
	}

	/**
	 * Only the first selected part decides: part 0 gives 50, anything else 20.
	 */
	@Override
	public int defaultDailyCount() {
		// 新课标词汇的情况下默认值为50
		return selectedParts.get(0) == 0 ? 50 : 20;
	}

	@Override
	public String getPlanName() {
		StringBuilder sb = new StringBuilder();
		sb.append(WordLevel.getStringValue(wordLevel));
		// Labels are appended in fixed part order 0 to 3, whatever order the list holds, with no
		// separator between them.
		if (selectedParts.contains(0)) {
			if (wordLevel == WordLevel.初中)
				sb.append("初中新课标词汇");
			else if (wordLevel == WordLevel.高中)
				sb.append("高中新课标词汇");
		}
		if (selectedParts.contains(1)) {
			sb.append("同步词汇短语句型语法七年级词汇");
		}
		if (selectedParts.contains(2)) {
			sb.append("同步词汇短语句型语法八年级词汇");
		}
		if (selectedParts.contains(3)) {
			sb.append("同步词汇短语句型语法九年级词汇");
		}
		return sb.toString();
	}
}
