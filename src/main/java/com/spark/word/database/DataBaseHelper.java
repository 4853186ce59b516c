package com.spark.word.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.spark.word.log.Logger;
import com.spark.word.migrations.Migration;
import com.spark.word.migrations.V1Migration;
import com.spark.word.migrations.V2Migration;
import com.spark.word.migrations.V3Migration;
import com.spark.word.migrations.V4Migration;
import com.spark.word.migrations.V5Migration;
import com.spark.word.migrations.V6Migration;
import com.spark.word.migrations.V7Migration;
import com.spark.word.migrations.V8Migration;
import com.spark.word.migrations.V9Migration;

/**
 * Base of the DB classes. The process has one database, built by the migrations V1..V9, each run
 * once in order. Every DB instance (several are open at once, some on worker threads) shares that
 * one connection, so close() never closes it under another user: it stays open for the process.
 */
public class DataBaseHelper {

    private static final Logger LOGGER = Logger.getLogger(DataBaseHelper.class);

    private static final String DATABASE_NAME = "spark_word.db";
    /**
     * Must equal MIGRATIONS.length; raising it without adding a migration makes migrate index past
     * the array.
     */
    private static final int DATABASE_VERSION = 9;
    /** MIGRATIONS[i] brings the database from version i to version i + 1. */
    private static final Migration[] MIGRATIONS = {new V1Migration(), new V2Migration(), new V3Migration(),
            new V4Migration(), new V5Migration(), new V6Migration(), new V7Migration(), new V8Migration(),
            new V9Migration()};

    private static OpenHelper sOpenHelper;
    private static SQLiteDatabase sDatabase;

    private final Context mContext;
    protected SQLiteDatabase sqLiteDatabase;

    public DataBaseHelper(Context context) {
        // The application context, so the shared static helper holds no Activity.
        mContext = context.getApplicationContext();
        sqLiteDatabase = getDatabase(mContext);
    }

    public void open() {
        sqLiteDatabase = getDatabase(mContext);
    }

    /**
     * Ends this user's use. The connection is shared by every DB instance and worker thread of the
     * process, so it is left open (and sqLiteDatabase keeps pointing at it).
     */
    public void close() {
    }

    public void beginTransaction() {
        sqLiteDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        sqLiteDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        sqLiteDatabase.endTransaction();
    }

    public void execSql(String sql) {
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Synchronized, so instances built at once on several threads share one helper and one
     * connection.
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        // A new application (a new process) gets its own helper.
        if (sOpenHelper == null || sOpenHelper.context != context) {
            sOpenHelper = new OpenHelper(context);
            sDatabase = null;
        }
        // Reopened if the connection was closed somewhere else.
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sOpenHelper.getWritableDatabase();
        }
        return sDatabase;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        private final Context context;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install runs every migration from version 0: V1 through V9.
            migrate(db, 0, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrate(db, oldVersion, newVersion);
        }

        private void migrate(SQLiteDatabase db, int fromVersion, int toVersion) {
            // An upgrade from 6 to 9 runs MIGRATIONS[6], [7] and [8], that is V7, V8 and V9, in
            // that order.
            for (int version = fromVersion; version < toVersion; version++) {
                LOGGER.method("migrate").debug("migrate to version " + (version + 1));
                MIGRATIONS[version].migrate(db);
            }
        }
    }
}
