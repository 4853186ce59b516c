/*
 * Creates the WORDS table, the base schema that the later steps extend, and an index on its
 * orderNumber column.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

public class V1Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        // The table is created only if absent. Because id is an INTEGER PRIMARY KEY, SQLite uses
        // it as the rowid and assigns it when an insert leaves it out.
        String sql1 = "create table IF NOT EXISTS " +
                "WORDS(id INTEGER PRIMARY KEY, " +
                "level TINYINT not null, " +
                "part INTEGER not null," +
                "word VARCHAR not null," +
                "symbol VARCHAR not null," +
                "sound VARCHAR not null," +
                "translate VARCHAR not null," +
                "unFamiliar VARCHAR," +
                "mnemonic VARCHAR," +
                "assort VARCHAR," +
                "caseEN VARCHAR," +
                "caseCN VARCHAR," +
                "phrase VARCHAR ," +
                "derivative VARCHAR ," +
                "video VARCHAR, " +
                "videoDir VARCHAR," +
                "orderNumber integer not null," +
                "imgVideo VARCHAR" +
                ")";
        db.execSQL(sql1);
        // This statement has no IF NOT EXISTS guard, so the step must run only once per database.
        // A second run throws here because the index name already exists.
        String index1 = "CREATE INDEX orderNumber_index ON WORDS (orderNumber)";
        db.execSQL(index1);
    }
}
