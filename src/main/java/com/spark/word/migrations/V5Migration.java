/*
 * Adds the caseExam and caseNormal text columns to WORDS.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.spark.word.log.Logger;

public class V5Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        Logger.getLogger(V5Migration.class).method("migrate").debug("sql5..........");
        // DEFAULT '' gives existing rows an empty string instead of null. ADD COLUMN throws if the
        // column already exists.
        db.execSQL("ALTER TABLE WORDS ADD COLUMN caseExam VARCHAR DEFAULT ''");
        db.execSQL("ALTER TABLE WORDS ADD COLUMN caseNormal VARCHAR DEFAULT ''");
    }
}
