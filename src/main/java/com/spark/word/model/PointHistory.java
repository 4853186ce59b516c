/*
 * Carries the result of a points update: incExp and incPoint counts, two upgrade flags, the
 * current point total, a message, a user id and a nickname. The level-and-group data is kept as a
 * JSON string and becomes a LevelAndGroup object only when getLevelAndGroupObject is called.
 */
package com.spark.word.model;

import com.alibaba.fastjson.JSON;

public class PointHistory {

    private int incExp;
    private int incPoint;
    private boolean upgrade;
    private boolean upgradeGroup;
    private int currentPoint;
    /**
     * Stored raw; parsing happens only on each call to getLevelAndGroupObject.
     */
    private String levelAndGroupJson;
    private String message;
    private int userid;
    private String nickname;

    /**
     * The setter sits apart from its getter at the end of the class, but the pair still works as
     * an ordinary nickname property.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIncExp() {
        return incExp;
    }

    public void setIncExp(int incExp) {
        this.incExp = incExp;
    }

    public int getIncPoint() {
        return incPoint;
    }

    public void setIncPoint(int incPoint) {
        this.incPoint = incPoint;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isUpgradeGroup() {
        return upgradeGroup;
    }

    public void setUpgradeGroup(boolean upgradeGroup) {
        this.upgradeGroup = upgradeGroup;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    public String getLevelAndGroupJson() {
        return levelAndGroupJson;
    }

    public void setLevelAndGroupJson(String levelAndGroupJson) {
        this.levelAndGroupJson = levelAndGroupJson;
    }

    /**
     * Parses the stored string with fastjson on every call. Repeated calls re-parse, and changes
     * made to a returned object do not alter levelAndGroupJson.
     */
    public LevelAndGroup getLevelAndGroupObject() {
        return JSON.parseObject(getLevelAndGroupJson(), LevelAndGroup.class);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }
}
