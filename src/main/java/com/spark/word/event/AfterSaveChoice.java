/*
 * Callback contract with one no-argument method, afterSaveChoice, for implementers.
 */
package com.spark.word.event;

public interface AfterSaveChoice {
    void afterSaveChoice();
}
