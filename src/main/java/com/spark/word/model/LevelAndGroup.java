/*
 * Plain data holder of three fields, each read and written through its own getter and setter; User
 * keeps one as its levelAndGroupObject.
 */
package com.spark.word.model;

/**
 * The user's points, level index and level group name.
 */
public class LevelAndGroup {
    /**
     * No range is checked; each value is stored as given.
     */
    private int point;
    private int groupLevelIndex;
    private String groupName;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getGroupLevelIndex() {
        return groupLevelIndex;
    }

    public void setGroupLevelIndex(int groupLevelIndex) {
        this.groupLevelIndex = groupLevelIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
