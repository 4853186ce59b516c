/*
 * Links a plan id to one level and part, using the same names as the planId, wordLevel and
 * wordPart columns of PARTOFPLAN.
 */
package com.spark.word.model;

public class PartOfPlan {
    private long planId;
    private WordLevel wordLevel;
    private Integer wordPart;

    /**
     * Leaves planId at 0 and the other two fields null, for code that fills the object through
     * setters.
     */
    public PartOfPlan() {
    }

    public PartOfPlan(long planId, WordLevel wordLevel, Integer wordPart) {
        this.planId = planId;
        this.wordLevel = wordLevel;
        this.wordPart = wordPart;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public WordLevel getWordLevel() {
        return wordLevel;
    }

    public void setWordLevel(WordLevel wordLevel) {
        this.wordLevel = wordLevel;
    }

    public Integer getWordPart() {
        return wordPart;
    }

    public void setWordPart(Integer wordPart) {
        this.wordPart = wordPart;
    }
}
