/*
 * Identifies a video by WordLevel, part number and an optional unit string, with a type string
 * that only its setter fills.
 */
package com.spark.word.model;

public class ScanVideoModel {
    private WordLevel wordLevel;
    /**
     * Boxed Integer, null when the object is built with the empty constructor.
     */
    private Integer part;
    private String unit;
    private String type; //视频类型

    /**
     * The three constructors fill progressively more fields: none, then level and part, then
     * level, part and unit. type stays null until setType.
     */
    public ScanVideoModel() {
    }

    public ScanVideoModel(WordLevel wordLevel, Integer part) {
        this.wordLevel = wordLevel;
        this.part = part;
    }

    public ScanVideoModel(WordLevel wordLevel, Integer part, String unit) {
        this.wordLevel = wordLevel;
        this.part = part;
        this.unit = unit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public WordLevel getWordLevel() {
        return wordLevel;
    }

    public void setWordLevel(WordLevel wordLevel) {
        this.wordLevel = wordLevel;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }
}
