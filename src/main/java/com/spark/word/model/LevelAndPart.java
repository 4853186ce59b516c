/*
 * Pairs a WordLevel with a part number. wordPart is a boxed Integer, so it can be null when unset,
 * unlike an int field.
 */
package com.spark.word.model;

public class LevelAndPart {
    private WordLevel wordLevel;
    private Integer wordPart;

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
