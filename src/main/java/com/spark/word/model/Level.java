/*
 * Describes one level through a code, name, tags, a WordLevel value, two image fields, a version
 * string and the list of its Part entries. All state is set through setters, and every reference
 * field is null until then.
 */
package com.spark.word.model;

import java.util.List;

public class Level {
    private String levelCode;  //级别代码
    private String tags;
    private String levelName;
    /**
     * Holds a WordLevel, not a number, despite its name. The String levelCode is kept separately.
     */
    private WordLevel levelIndex;
    /**
     * There are two image sources, levelImage as text and imageResource as an int. Nothing here
     * keeps them consistent or chooses between them.
     */
    private String levelImage;
    private int imageResource;
    /**
     * Spelled levelVesion in the field, getter and setter alike, so code that maps it by name must
     * use that spelling.
     */
    private String levelVesion;
    /**
     * Null until setWordPartList is called. The getter returns the stored list itself, so changes
     * made through it show up in this Level.
     */
    private List<Part> wordPartList;

    public String getLevelVesion() {
        return levelVesion;
    }

    public void setLevelVesion(String levelVesion) {
        this.levelVesion = levelVesion;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public WordLevel getLevelIndex() {
        return levelIndex;
    }

    public void setLevelIndex(WordLevel levelIndex) {
        this.levelIndex = levelIndex;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public void setLevelImage(String levelImage) {
        this.levelImage = levelImage;
    }

    public List<Part> getWordPartList() {
        return wordPartList;
    }

    public void setWordPartList(List<Part> wordPartList) {
        this.wordPartList = wordPartList;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
