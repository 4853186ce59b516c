/*
 * Contract for one schema step, applied to an open SQLite database.
 */
package com.spark.word.migrations;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

	void migrate(SQLiteDatabase db);
}
