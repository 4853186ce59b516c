package com.spark.word.model;

/**
 * Names the words a scanned code plays on the word radio: by level and unit, or by level and an
 * order-number range from start to end.
 */
public class ScanSoundModel {
    private WordLevel wordLevel;
    /**
     * Integer, so null can mean not given; a null unit makes start/end choose the words.
     */
    private Integer part;
    private Integer unit;
    /**
     * Left 0 when built by level and unit.
     */
    private int start;
    private int end;
    /**
     * "1" queries the unit as a week; left null by every constructor.
     */
    private String type;

    /**
     * Leaves every field null or 0, to be filled through the setters.
     */
    public ScanSoundModel() {
    }

    public ScanSoundModel(WordLevel wordLevel, Integer part, Integer unit) {
        this.wordLevel = wordLevel;
        this.part = part;
        this.unit = unit;
    }

    /**
     * unit stays null, so the words are chosen by the start/end range.
     */
    public ScanSoundModel(WordLevel wordLevel, Integer part, int start, int end) {
        this.wordLevel = wordLevel;
        this.part = part;
        this.start = start;
        this.end = end;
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

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
