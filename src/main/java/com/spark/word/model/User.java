package com.spark.word.model;

import java.util.List;

/**
 * The signed-in user as the server sends it in the login data.
 */
public class User {
    private String nickname;
    private String avatar;
    private LevelAndGroup levelAndGroupObject;
    /**
     * The third-party accounts bound to this user; empty, not null, when there are none.
     */
    private List<UserAuth> userAuthList;
    private int win;    // PK胜场
    private int lose;   // PK负场

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public LevelAndGroup getLevelAndGroupObject() {
        return levelAndGroupObject;
    }

    public void setLevelAndGroupObject(LevelAndGroup levelAndGroupObject) {
        this.levelAndGroupObject = levelAndGroupObject;
    }

    public List<UserAuth> getUserAuthList() {
        return userAuthList;
    }

    /**
     * Pass an empty list rather than null when there are no bound accounts, as the field comment
     * promises.
     */
    public void setUserAuthList(List<UserAuth> userAuthList) {
        this.userAuthList = userAuthList;
    }

    /**
     * win and lose are counts of PK matches; a win rate, such as 3 of 4 = 75%, needs a check for
     * win + lose == 0.
     */
    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getLose() {
        return lose;
    }

    public void setLose(int lose) {
        this.lose = lose;
    }
}
