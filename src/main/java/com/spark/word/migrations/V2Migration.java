/*
 * Adds three tables for study plans. PLAN holds one row per plan, and PARTOFPLAN and SCHEDULE each
 * carry a planId column with no foreign-key constraint. Each CREATE runs only when its table is
 * absent, so repeating the step leaves existing tables and data unchanged.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.spark.word.log.Logger;

public class V2Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        Logger.getLogger(V2Migration.class).method("migrate").debug("sql2..........");

        // planId is an INTEGER PRIMARY KEY, so it doubles as the rowid. isUpload defaults to 0 for
        // rows inserted without it. Columns declared real get REAL affinity: text that looks like
        // a number is stored as a number, and other text stays text.
        String sql2_1 = "CREATE TABLE IF NOT EXISTS " +
                "PLAN (" +
                "planId INTEGER PRIMARY KEY ," +
                "name real not null, " +
                "wordLevel TINYINT not null," +
                "currentPart TINYINT," +
                "startDate real," +
                "endDate real," +
                "dailyCount integer," +
                "dailyGroups integer," +
                "totalWords integer," +
                "totalDays integer," +
                "currentDayIndex integer," +
                "isUpload INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql2_1);

        // There is no primary key, so SQLite adds a hidden rowid and nothing prevents duplicate
        // (planId, wordLevel, wordPart) rows.
        String sql2_2 = "CREATE TABLE IF NOT EXISTS " +
                "PARTOFPLAN (" +
                "planId INTEGER not null, " +
                "wordLevel TINYINT not null," +
                "wordPart TINYINT not null," +
                "isUpload INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql2_2);

        // This table is also keyless. studyState holds an integer code, and
        // StudyState.valueOf(int) turns 0 to 3 into its constants.
        String sql2_3 = "CREATE TABLE IF NOT EXISTS " +
                "SCHEDULE (" +
                "planId INTEGER not null, " +
                "dayIndex integer not null," +
                "dateTime real not null," +
                "groupIndex integer not null," +
                "studyState integer not null," +
                "isUpload INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql2_3);
    }
}
