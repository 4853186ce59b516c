/*
 * Records wrong answers in the WRONGWORDS table as level, part and order number, using the
 * sqLiteDatabase handle inherited from DataBaseHelper. Entries are inserted from WrongWord
 * objects, tested against a Choice, and summarized as distinct level and part pairs. They are
 * removed one at a time by all three keys, or all at once. Full listings run through getResult and
 * getObjectByCursor, which close the cursor in finally.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.model.Choice;
import com.spark.word.model.LevelAndPart;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WrongWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 错词表DB
 */

public class WrongWordDB extends DataBaseHelper {

	/**
	 * These names are public, so other classes can refer to this table and its columns.
	 */
	final static public String TABLE_NAME = "WRONGWORDS";
	public static final String Column_LEVEL = "level";
	public static final String Column_PART = "part";
	public static final String Column_ORDER = "orderNumber";

	public WrongWordDB(Context context) {
		super(context);
	}

	public void insertWrongWord(WrongWord wrongWord) {
		ContentValues values = new ContentValues();
		values.put(Column_LEVEL, wrongWord.getWordLevel());
		values.put(Column_PART, wrongWord.getWordPart());
		values.put(Column_ORDER, wrongWord.getOrderNumber());
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	public List<WrongWord> findAll() {
		String sql = "SELECT * FROM " + TABLE_NAME;
		return getResult(new ArrayList<WrongWord>(), sql, null);
	}

	/**
	 * 判断这个竞选项是否在错词本里 
	 * 
	 * @return true 存在；false 不存在
	 */
	public boolean isWordExist(Choice choice) {
		Cursor cursor = null;
		try {
			// The ordinal of the choice's word type is compared with the level column, together
			// with the order number; the part is not compared.
			String sqlString = "SELECT * FROM " + TABLE_NAME + " WHERE " + Column_LEVEL
					+ " = ? and " + Column_ORDER + " = ?";
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] {
					String.valueOf(choice.getWordType().ordinal()),
					String.valueOf(choice.getOrderNumber()) });
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取错词表数据
	 */
	public List<LevelAndPart> getWrongWordLevelAndPart() {
		Cursor cursor = null;
		// Only level and part are selected, grouped so that each distinct pair appears once.
		String sql = "SELECT " + Column_LEVEL + "," + Column_PART + " FROM "
				+ TABLE_NAME + " GROUP BY " + Column_LEVEL + "," + Column_PART;

		List<LevelAndPart> wordLevelAndPartList = new ArrayList<LevelAndPart>();
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				LevelAndPart wordLevelAndPart = new LevelAndPart();
				wordLevelAndPart.setWordPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
				wordLevelAndPart.setWordLevel(WordLevel.valueOf(cursor.getInt(cursor
						.getColumnIndex(Column_LEVEL))));
				wordLevelAndPartList.add(wordLevelAndPart);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wordLevelAndPartList;
	}

	/**
	 * 从错词表中删除正确的单词
	 */
	public void removeWrongWord(WrongWord wrongWord) {
		// All three keys must match, so a row with the same level and order number but a different
		// part is kept.
		String sqlString = "delete FROM " + TABLE_NAME + " WHERE " + Column_LEVEL
				+ " = ? and " + Column_ORDER + " = ? AND " + Column_PART + " = ?";
		sqLiteDatabase.execSQL(sqlString, new String[] {
				String.valueOf(wrongWord.getWordLevel()),
				String.valueOf(wrongWord.getOrderNumber()),
				String.valueOf(wrongWord.getWordPart()) });
	}

	/**
	 * 清空错词表
	 * 
	 * @Title: deleteAll
	 * @return: int
	 */
	public int deleteAll() {
		// A null where clause deletes every row; the return value is the number of rows removed.
		return sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * Appends each mapped row to the given list and returns that same list.
	 */
	private List<WrongWord> getResult(List<WrongWord> result, String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				WrongWord wrongWord = getObjectByCursor(cursor);
				result.add(wrongWord);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Only part and level are copied from the row; the order number column is not read.
	 */
	private WrongWord getObjectByCursor(Cursor cursor) {
		WrongWord wrongWord = new WrongWord();
		wrongWord.setWordPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
		wrongWord.setWordLevel(cursor.getInt(cursor.getColumnIndex(Column_LEVEL)));
		return wrongWord;
	}
}
