/*
 * Four study states, plus a mapping from stored integer codes back to constants.
 */
package com.spark.word.model;

//学习、复习、练习、完成
public enum StudyState {
    学习,
    复习,
    练习,
    完成;

    /**
     * Maps 0 to 3 onto the constants in declaration order, so each code equals its ordinal(). Any
     * other value, such as -1 or 7, falls through to the initial 学习. Taking an int, it does not
     * clash with the generated valueOf(String).
     */
    public static StudyState valueOf(int value) {
        StudyState type = 学习;
        switch (value) {
            case 0:
                type = 学习;
                break;
            case 1:
                type = 复习;
                break;
            case 2:
                type = 练习;
                break;
            case 3:
                type = 完成;
        }
        return type;
    }
}
