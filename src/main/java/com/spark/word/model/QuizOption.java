/*
 * Groups one option's text, its index label as a String and a Drawable named blank, all given to
 * the single constructor.
 */
package com.spark.word.model;

import android.graphics.drawable.Drawable;

public class QuizOption {
    private Drawable blank;
    private String option;
    private String optionIndex;

    public Drawable getBlank() {
        return blank;
    }

    public void setBlank(Drawable blank) {
        this.blank = blank;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(String optionIndex) {
        this.optionIndex = optionIndex;
    }

    /**
     * The only constructor, so every QuizOption needs all three values up front.
     */
    public QuizOption(Drawable blank, String option, String optionIndex) {
        this.blank = blank;
        this.option = option;
        this.optionIndex = optionIndex;
    }
}
