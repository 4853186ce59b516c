/*
 * Adds a difference text column to WORDS, filled with an empty string in existing rows.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

public class V9Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WORDS ADD COLUMN difference VARCHAR DEFAULT ''");
    }
}
