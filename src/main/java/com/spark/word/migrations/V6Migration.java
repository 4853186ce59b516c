/*
 * Extends WORDS, CHOICES and PLAN with new columns and creates the WORDNET table, issuing each
 * statement as a separate execSQL call.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

public class V6Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE WORDS ADD COLUMN wordUsing VARCHAR DEFAULT ''");

        // There is no default, so existing rows get null here, unlike wordUsing, which starts as
        // an empty string.
        db.execSQL("ALTER TABLE WORDS ADD COLUMN wordNetId INTEGER ");

        // execSQL runs each statement on its own. A failure after this point leaves the earlier
        // ALTERs applied unless the caller wraps migrate in a transaction.
        String sql6 = "CREATE TABLE IF NOT EXISTS " +
                "WORDNET (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "wordNet VARCHAR NOT NULL , " +
                "wordNetDescription VARCHAR , " +
                "wordNetImage VARCHAR , " +
                "wordNetVideo VARCHAR , " +
                "coloredWords VARCHAR , " +
                "wordNetUnit INTEGER ," +
                "wordLevel INTEGER," +
                "part INTEGER" +
                ")";

        db.execSQL(sql6);

        db.execSQL("ALTER TABLE CHOICES ADD COLUMN wordNetUnit Integer");
        db.execSQL("ALTER TABLE CHOICES ADD COLUMN blank Integer");
        db.execSQL("ALTER TABLE CHOICES ADD COLUMN opd VARCHAR");
        db.execSQL("ALTER TABLE CHOICES ADD COLUMN ope VARCHAR");

        // Existing plans get 0 for isDefaultPlan.
        db.execSQL("ALTER TABLE PLAN ADD COLUMN isDefaultPlan INTEGER DEFAULT 0");
    }
}
