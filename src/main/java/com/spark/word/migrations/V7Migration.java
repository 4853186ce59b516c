/*
 * Adds an isDefaultQueryWordSaved flag to WORDCONFIG, set to 0 in existing rows.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

public class V7Migration implements Migration{
    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WORDCONFIG ADD COLUMN isDefaultQueryWordSaved INTEGER DEFAULT 0");
    }
}
