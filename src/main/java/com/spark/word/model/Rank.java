package com.spark.word.model;

/**
 * One row of the weekly ranking: avatar URL, nickname and the number of words learnt.
 */
public class Rank {
    private String avatar;
    private String nickName;
    /**
     * Kept as text, because it is shown with TextView.setText.
     */
    private String wordTotalAmt;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returned as text: an int passed to setText would be taken as a string resource id.
     */
    public String getWordTotalAmt() {
        return wordTotalAmt;
    }

    public void setWordTotalAmt(String wordTotalAmt) {
        this.wordTotalAmt = wordTotalAmt;
    }
}
