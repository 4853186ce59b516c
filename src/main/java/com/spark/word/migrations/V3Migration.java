/*
 * Adds the CHOICES table of quiz items, each carrying a wordId, and an index on its orderNumber
 * column.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.spark.word.log.Logger;

public class V3Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        Logger.getLogger(V3Migration.class).method("migrate").debug("sql3..........");

        // AUTOINCREMENT makes SQLite hand out ids that never reuse those of deleted rows. Fields
        // such as stem and answer are declared real, which gives them REAL affinity, so
        // numeric-looking text is stored as a number.
        String sql3_1 = "CREATE TABLE IF NOT EXISTS " +
                "CHOICES (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "wordId integer not null," +
                "type integer not null, " +
                "stem real not null," +
                "answer real not null,"+
                "opa real," +
                "opb real," +
                "opc real," +
                "hint real," +
                "keyWord real not null," +
                "audio real," +
                "wordType integer," +
                "part integer," +
                "tip integer," +
                "orderNumber integer," +
                "week integer" +
                ")";
        db.execSQL(sql3_1);
        // There is no IF NOT EXISTS guard, so this runs once per database. The name must differ
        // from orderNumber_index on WORDS, because SQLite index names share one namespace.
        String index1 = "CREATE INDEX choice_orderNumber_index ON CHOICES (orderNumber)";
        db.execSQL(index1);
    }
}
