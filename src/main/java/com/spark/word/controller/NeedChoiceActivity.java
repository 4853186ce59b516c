package com.spark.word.controller;

/**
 * Base of the screens that run quiz choices (PracticeActivity). The choices of a level are
 * imported with its vocabulary package (DownloadVocabularyView), so nothing more is needed here.
 */
public class NeedChoiceActivity extends BaseActivity {
}
