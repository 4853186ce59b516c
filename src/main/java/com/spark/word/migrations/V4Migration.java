/*
 * Adds three keyless tables. WORDSNOTE and WRONGWORDS each hold level, part and orderNumber, and
 * WORDCONFIG keeps per-level flags and two file paths.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.spark.word.log.Logger;

public class V4Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        Logger.getLogger(V4Migration.class).method("migrate").debug("sql4..........");

        // With no key or unique constraint, the same level, part and orderNumber can appear in
        // many rows. V8Migration later reads every row of this table and of WRONGWORDS.
        String sql4_1 = "CREATE TABLE IF NOT EXISTS "+
                "WORDSNOTE ("+
                "level integer," +
                "part integer," +
                "orderNumber integer"+
                ")";
        db.execSQL(sql4_1);
        String sql4_2 = "CREATE TABLE IF NOT EXISTS "+
                "WRONGWORDS ("+
                "level integer," +
                "part integer," +
                "orderNumber integer"+
                ")";
        db.execSQL(sql4_2);
        // isWordSaved and isChoiceSaved default to 0 when an insert leaves them out. Nothing
        // limits WORDCONFIG to one row per level.
        String sql4_3 = "CREATE TABLE IF NOT EXISTS "+
                "WORDCONFIG (" +
                "level integer," +
                "isWordSaved integer DEFAULT 0," +
                "isChoiceSaved integer DEFAULT 0," +
                "choiceFilePath VARCHAR," +
                "spellFilePath VARCHAR"+
                ")";
        db.execSQL(sql4_3);
    }
}
