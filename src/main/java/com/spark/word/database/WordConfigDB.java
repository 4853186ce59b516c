/*
 * Reads and writes the WORDCONFIG table, whose rows are keyed by a word level and hold the choice
 * and spell file paths plus integer flags stored as 1 or 0. The two insert methods create a row
 * with some flags already set to 1. The getters read a level's row back as a boolean or as a
 * WordConfig. updateIsChoiceSaved rewrites one flag on every row of a level. All statements run on
 * the sqLiteDatabase inherited from DataBaseHelper.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.model.WordConfig;
import com.spark.word.model.WordLevel;

public class WordConfigDB extends DataBaseHelper{

	private static final String TABLE_NAME = "WORDCONFIG";
	private static final String Column_LEVEL = "level";
	private static final String Column_choiceFilePath = "choiceFilePath";
	private static final String Column_isWordSaved = "isWordSaved";
	private static final String Column_spellFilePath = "spellFilePath";
	private static final String Column_isChoiceSaved = "isChoiceSaved";
	private static final String Column_isDefaultQueryWordSaved = "isDefaultQueryWordSaved";

	public WordConfigDB(Context context) {
		super(context);
	}

	
	/**
	 * Returns true as soon as any row for the level has isWordSaved equal to 1. A level with no
	 * row, or only rows holding another value, gives false.
	 */
	public boolean isWordSavedByWordLevel(int wordLevel)
	{
		String sql = "SELECT " + Column_isWordSaved + " FROM " + TABLE_NAME + " WHERE " + Column_LEVEL
				+ "=" + wordLevel;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				if(cursor.getInt(cursor.getColumnIndex(Column_isWordSaved)) == 1)
				{
					return true;
				}
				
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}
	
	/**
	 * Both the word and choice flags are written as 1 at insert time, and isDefaultQueryWordSaved
	 * is left unset. Nothing here checks whether the level already has a row.
	 */
	public void insertWordConfig(int wordLevel, String choiceFilePath , String spellFilePath)
	{
		ContentValues values = new ContentValues();
		
		values.put(Column_LEVEL, wordLevel);
		values.put(Column_choiceFilePath, choiceFilePath);
		values.put(Column_isWordSaved, 1);
		values.put(Column_spellFilePath, spellFilePath);
		values.put(Column_isChoiceSaved, 1);
		
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}
	/**
	 * Returns null when the level has no row. If several rows match, each one overwrites
	 * wordConfig, so the last row read is returned.
	 */
	public WordConfig getWordConfigByWordLevel(int wordLevel)
	{
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + Column_LEVEL + "=" + wordLevel;
		Cursor cursor = null;
		WordConfig wordConfig = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				wordConfig = new WordConfig();
				wordConfig.setLevel(WordLevel.valueOf(cursor.getInt(cursor.getColumnIndex(Column_LEVEL))));
				wordConfig.setChoiceFilePath(cursor.getString(cursor.getColumnIndex(Column_choiceFilePath)));
				wordConfig.setSpellFilePath(cursor.getString(cursor.getColumnIndex(Column_spellFilePath)));
				wordConfig.setIsWordSaved(cursor.getInt(cursor.getColumnIndex(Column_isWordSaved)));
				wordConfig.setIsChoiceSaved(cursor.getInt(cursor.getColumnIndex(Column_isChoiceSaved)));
				wordConfig.setIsDefaultQueryWordSaved(cursor.getInt(cursor.getColumnIndex(Column_isDefaultQueryWordSaved)));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return wordConfig;
	}
	/**
	 * Applies to every row with the given level and returns how many rows changed, which is 0 when
	 * the level has no row.
	 */
	public int updateIsChoiceSaved(int wordLevel, boolean isSaved)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(Column_isChoiceSaved, isSaved ? 1 : 0);
		return sqLiteDatabase.update(TABLE_NAME, contentValues, Column_LEVEL + "=" + wordLevel, null);
	}
	
	/**
	 * Creates the row for the WordLevel.二万二 ordinal with no file paths. It marks isWordSaved and
	 * isDefaultQueryWordSaved as 1 and leaves isChoiceSaved unset.
	 */
	public void insertDefaultQueryWordConfig()
	{
		ContentValues values = new ContentValues();
		
		values.put(Column_LEVEL, WordLevel.二万二.ordinal());
		values.put(Column_isWordSaved, 1);
		values.put(Column_isDefaultQueryWordSaved, 1);
		
		sqLiteDatabase.insert(TABLE_NAME, null, values);
		
	}
}
