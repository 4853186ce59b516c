/*
 * Word-net plan whose name is the level's display string, a hyphen, then a label for each selected
 * position from 0 to 4 in fixed order, whatever order they were tapped in; other positions add
 * nothing. For example, parts [3, 0] give "<level>-核心词汇熟词生义".
 */
package com.spark.word.controller.plan;

import com.spark.word.model.WordLevel;

import java.util.List;

/**
 * 词网计划：计划名由级别和所选模块组成
 */
public class MasterLevelWordNetPlan extends WordNetPlanFactory {
    public MasterLevelWordNetPlan(WordLevel wordLevel, List<Integer> selectedParts, int numOfGroup, int numOfUnit) {
        super(wordLevel, selectedParts, numOfGroup, numOfUnit);
    }

    @Override
    public String getPlanName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WordLevel.getStringValue(wordLevel)).append("-");

        if (selectedParts.contains(0)) {//核心词汇
            stringBuilder.append("核心词汇");
        }
        if (selectedParts.contains(1)) {//小贴士
            stringBuilder.append("小贴士");
        }
        if (selectedParts.contains(2)) {//直通车
            stringBuilder.append("直通车");
        }

        if (selectedParts.contains(3)) {//熟词生义
            stringBuilder.append("熟词生义");
        }

        if (selectedParts.contains(4)) {//短语搭配
            stringBuilder.append("短语搭配");
        }
        return stringBuilder.toString();
    }
}
