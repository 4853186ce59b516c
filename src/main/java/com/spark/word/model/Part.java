/*
 * Describes one part by name, boxed index, word count and description.
 */
package com.spark.word.model;

public class Part {
    private String partName;
    /**
     * Boxed, so null means unset. Unboxing a null value into an int throws NullPointerException.
     */
    private Integer partIndex;
    /**
     * Primitive, so an unset count reads as 0.
     */
    private int wordCount;
    private String partDescription;

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public Integer getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(Integer partIndex) {
        this.partIndex = partIndex;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public void setPartDescription(String partDescription) {
        this.partDescription = partDescription;
    }
}
