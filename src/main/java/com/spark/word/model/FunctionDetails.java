/*
 * Plain holder of an icon drawable, a name and a functionJiFen string, all given to the
 * constructor and changeable through setters.
 */
package com.spark.word.model;

import android.graphics.drawable.Drawable;

public class FunctionDetails {
    private Drawable functionIcon;
    private String functionName;
    /**
     * Kept as a String, so any caller that needs a number must parse it.
     */
    private String functionJiFen;

    public Drawable getFunctionIcon() {
        return functionIcon;
    }

    public void setFunctionIcon(Drawable functionIcon) {
        this.functionIcon = functionIcon;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionJiFen() {
        return functionJiFen;
    }

    public void setFunctionJiFen(String functionJiFen) {
        this.functionJiFen = functionJiFen;
    }

    /**
     * There is no no-argument constructor, so every instance needs all three values up front. Null
     * is accepted for each of them.
     */
    public FunctionDetails(Drawable functionIcon, String functionName, String functionJiFen) {
        this.functionIcon = functionIcon;
        this.functionName = functionName;
        this.functionJiFen = functionJiFen;
    }
}
