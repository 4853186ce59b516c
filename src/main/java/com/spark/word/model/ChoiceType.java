/*
 * The same first eight constants as ChoiceTip, in the same order, without 句子单选.
 */
package com.spark.word.model;

public enum ChoiceType {

    听音释义,
    单词英译汉,
    单词汉译英,
    场景释义,
    听写练习,
    单词拼写,
    拖拽拼写,
    词族练习;
}
