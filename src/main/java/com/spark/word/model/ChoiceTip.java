/*
 * Fixed list of constants whose ordinal() values 0 to 8 follow this order.
 */
package com.spark.word.model;

public enum ChoiceTip {

    听音释义,
    单词英译汉,
    单词汉译英,
    场景释义,
    听写练习,
    单词拼写,
    拖拽拼写,
    词族练习,
    句子单选;
}
