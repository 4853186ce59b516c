/*
 * Records a word's video in the VIDEOS table, one row per word id. insert writes only the word id,
 * the mp4 URL and the word text, and skips the write when a row with that wordid already exists.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.log.Logger;
import com.spark.word.model.Word;

public class VideoDB extends DataBaseHelper {

    private static final Logger LOGGER = Logger.getLogger(VideoDB.class);

    private static final String Column_ID = "id";
    private static final String TABLE_NAME = "VIDEOS";
    private static final String Column_ORDINAL = "ordinal";
    private static final String Column_TITLE = "title";
    private static final String Column_WORDID = "wordid";
    private static final String Column_URLMP4 = "urlMp4";
    private static final String Column_COVERIMAGE = "coverImage";
    private static final String Column_DURATION = "duration";
    private static final String Column_DISABLE = "disable";
    private static final String Column_AUTHORID = "authorid";


    public VideoDB(Context context) {
        super(context);
    }

    public void insert(Word word) {

        ContentValues values = new ContentValues();
        values.put(Column_WORDID, word.getId());
        values.put(Column_URLMP4, word.getVideo());
        values.put(Column_TITLE, word.getWord());

        String[] selectionArgs = {String.valueOf(word.getId())};
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, Column_WORDID + "=?", selectionArgs, null, null, null);
        // An existing row for the word leaves the table unchanged, so a later call with a new
        // video URL does not replace the stored one.
        if (cursor.getCount() == 0) {
            sqLiteDatabase.insert(TABLE_NAME, null, values);
        }
        cursor.close();
    }
}
