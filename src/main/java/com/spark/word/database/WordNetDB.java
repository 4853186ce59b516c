/*
 * Reads and writes rows of the WORDNET table through the sqLiteDatabase handle inherited from
 * DataBaseHelper, turning each row into a WordNet model. Rows are filtered by level ordinal, part
 * and unit in several combinations. List queries map each row through getWordNetByCursor, while
 * count and max queries read the first column of their single result row. Insert stores the level
 * as its enum ordinal and getWordNetByCursor turns it back with WordLevel.values(), so the two
 * must use the same numbering. Every query closes its cursor in a finally block, even when reading
 * throws.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNet;

import java.util.ArrayList;
import java.util.List;

public class WordNetDB extends DataBaseHelper {

	/**
	 * getColumnIndex looks these names up at read time, so they must match the table's columns
	 * exactly.
	 */
	private static final String TABLE_NAME = "WORDNET";
	private static final String Column_ID = "id";
	private static final String Column_WORDNET = "wordNet";
	private static final String Column_WORDNETDESCRIPTION = "wordNetDescription";
	private static final String Column_WORDNETIMAGE = "wordNetImage";
	private static final String Column_WORDNETVIDEO = "wordNetVideo";
	private static final String Column_COLOREDWORDS = "coloredWords";
	private static final String Column_WORDNETUNIT = "wordNetUnit";
	private static final String Column_PART = "part";
	private static final String Column_WORDLEVEL = "wordLevel";

	public WordNetDB(Context context) {
		super(context);
	}

	/**
	 * Every column is written, including the id taken from the model. The row id or -1 that insert
	 * returns is not passed back to the caller.
	 */
	public void Insert(WordNet wordNet) {
		ContentValues values = new ContentValues();
		values.put(Column_ID, wordNet.getId());
		values.put(Column_WORDNET, wordNet.getWordNet());
		values.put(Column_WORDNETDESCRIPTION, wordNet.getWordNetDescription());
		values.put(Column_WORDNETIMAGE, wordNet.getWordNetImage());
		values.put(Column_WORDNETVIDEO, wordNet.getWordNetVideo());
		values.put(Column_COLOREDWORDS, wordNet.getColoredWords());
		values.put(Column_WORDNETUNIT, wordNet.getWordNetUnit());
		// The level is stored as its ordinal, so the third WordLevel constant is stored as 2;
		// getWordNetByCursor reverses this by indexing WordLevel.values().
		values.put(Column_WORDLEVEL, wordNet.getWordLevel().ordinal());
		values.put(Column_PART, wordNet.getPart());
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	/**
	 * moveToFirst is true only when at least one row has this id. The cursor is still closed in
	 * finally after the return value has been computed.
	 */
	private boolean isWordNetExist(WordNet wn) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(TABLE_NAME, new String[] { Column_ID },
					Column_ID + " = ? ", new String[] { String.valueOf(wn.getId()) }, null,
					null, null);
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * When no row has the id, the method returns a freshly built WordNet rather than null, so a
	 * null check cannot detect a missing entry. If several rows matched, only the first is mapped.
	 */
	public WordNet getWordNetWithId(int id) {
		WordNet wordNet = new WordNet();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLE_NAME + " where " + Column_ID + " = ? ";

			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(id) });

			if (cursor.moveToFirst()) {
				wordNet = getWordNetByCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wordNet;
	}

	/**
	 * Returns every row for one level ordinal and part, in the order SQLite yields them. No match
	 * gives an empty list, never null.
	 */
	public List<WordNet> getWordNetListByLevelAndPart(int levelInt, int partInt) {

		Cursor cursor = null;

		List<WordNet> wordNetList = new ArrayList<WordNet>();

		try {
			String sql = "select * from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_PART + " = ? ";

			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(levelInt), String.valueOf(partInt) });

			while (cursor.moveToNext()) {
				wordNetList.add(getWordNetByCursor(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wordNetList;
	}

	/**
	 * count(*) always yields exactly one row, so the loop body runs once and the result is 0 when
	 * nothing matches.
	 */
	public int getWordNetCountByLevelAndPartAndUnit(int levelInt, int partInt, int unitInt) {

		Cursor cursor = null;

		int wordNetCount = 0;

		try {
			String sql = "select count(*) from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_PART + " = ? and " + Column_WORDNETUNIT + " = ?";

			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(levelInt), String.valueOf(partInt),
							String.valueOf(unitInt) });

			while (cursor.moveToNext()) {
				wordNetCount = cursor.getInt(0);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return wordNetCount;
	}

	/**
	 * Same filter as the count query above, but maps each matching row to a WordNet.
	 */
	public List<WordNet> getWordNetListByLevelAndPartAndUnit(int levelInt, int partInt, int unitInt) {

		Cursor cursor = null;

		List<WordNet> wordNetList = new ArrayList<WordNet>();

		try {
			String sql = "select * from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_PART + " = ? and " + Column_WORDNETUNIT + " = ?";

			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(levelInt), String.valueOf(partInt),
							String.valueOf(unitInt) });

			while (cursor.moveToNext()) {

				wordNetList.add(getWordNetByCursor(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return wordNetList;
	}

	/**
	 * The part is not filtered here, so rows from every part of the level that share the unit are
	 * returned.
	 */
	public List<WordNet> getWordNetListByLevelAndUnit(int levelInt, int unitInt) {

		Cursor cursor = null;

		List<WordNet> wordNetList = new ArrayList<WordNet>();

		try {
			String sql = "select * from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_WORDNETUNIT + " = ?";

			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(levelInt),
					String.valueOf(unitInt) });

			while (cursor.moveToNext()) {
				wordNetList.add(getWordNetByCursor(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wordNetList;
	}

	/**
	 * Uses SQLite's LIMIT offset, count form: offset 20 with rowCount 10 skips 20 matching rows
	 * and returns at most the next 10. Row mapping is delegated to findListBySql.
	 */
	public List<WordNet> findWordNetListByLevelAndPartAndUnit(int levelInt, int partInt,
			int unitInt, int offset, int rowCount) {

		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + Column_WORDLEVEL
				+ " = ? AND " + Column_PART + " = ? AND " + Column_WORDNETUNIT + "  = ? limit ? , ? ";
		String[] sqlArgs = new String[] { String.valueOf(levelInt), String.valueOf(partInt),
				String.valueOf(unitInt), String.valueOf(offset), String.valueOf(rowCount) };
		return findListBySql(sql, sqlArgs);
	}

	public int getCountByLevelAndPart(int levelInt, int partInt) {
		Cursor cursor = null;
		int countNumber = 0;

		try {
			String sql = "select count(*) from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_PART + " = ?";

			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(levelInt), String.valueOf(partInt) });
			// The aggregate query returns a single row, whose first column holds the count.
			if (cursor.moveToFirst()) {
				countNumber = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return countNumber;
	}

	/**
	 * 根据level,part获取当前短语书的最大单元
	 */
	public int getMaxUnitByLevelAndPart(int levelInt, int partInt) {
		Cursor cursor = null;
		int maxUnit = 0;

		try {
			// max() is an aggregate, so the query returns one row even when nothing matches. The
			// order by clause does not change that single value.
			String sql = "select max(" + Column_WORDNETUNIT + ") from " + TABLE_NAME + " where "
					+ Column_WORDLEVEL + " = ? and " + Column_PART + " = ? order by "
					+ Column_WORDNETUNIT;

			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(levelInt), String.valueOf(partInt) });
			if (cursor.moveToNext()) {
				maxUnit = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxUnit;
	}
	/**
	 * Takes the highest unit across parts 0 and 1 together. For example, units up to 12 in part 0
	 * and up to 15 in part 1 give 15.
	 */
	public int findMaxUnitByLevelInPart0And1(int levelInt) {

        String sql = "select max(" + Column_WORDNETUNIT + ") from " + TABLE_NAME + " where "
                + Column_WORDLEVEL + " = ? and " + Column_PART + " IN(0,1)";
        
        return findIntBySql(sql, new String[] { String.valueOf(levelInt)});
    }

	/**
	 * Returns the first column of the first row as an int. If the query yields no row, it returns
	 * -1 rather than the 0 that the other count and max methods start from.
	 */
	private int findIntBySql(String sql,String[] selectionArgs) {
		Cursor cursor = null;
		int result = -1;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * The SQL must select every column that getWordNetByCursor looks up by name, as select * does,
	 * or the index lookups fail.
	 */
	private List<WordNet> findListBySql(String sql,String[] sqlArgs) {
		List<WordNet> list = new ArrayList<WordNet>();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, sqlArgs);
			while (cursor.moveToNext()) {
				list.add(getWordNetByCursor(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Runs the same count as getWordNetCountByLevelAndPartAndUnit, but reads the single row with
	 * moveToFirst.
	 */
	public int findWordNetNumByLevelAndPartAndUnit(int levelInt, int partInt, int unitInt) {

		Cursor cursor = null;
		int countNumber = 0;

		try {

			String sql = "select count(*) from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_PART + " = ? and " + Column_WORDNETUNIT + " = ? ";

			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(levelInt), String.valueOf(partInt),
							String.valueOf(unitInt) });
			if (cursor.moveToFirst()) {
				countNumber = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return countNumber;
	}

	/**
	 * Looks up an entry by its exact text within a level and part. It returns null when nothing
	 * matches, unlike getWordNetWithId, and maps only the first match.
	 */
	public WordNet getWordNetByLevelAndPartAndWordNet(int levelInt, int partInt, String wordNet) {

		Cursor cursor = null;
		WordNet wn = null;

		try {
			String sql = "select * from " + TABLE_NAME + " where " + Column_WORDLEVEL
					+ " = ? and " + Column_PART + " = ? and " + Column_WORDNET + " = ? ";

			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(levelInt),
					String.valueOf(partInt), String.valueOf(wordNet) });

			if (cursor.moveToFirst()) {
				wn = getWordNetByCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wn;
	}

	/**
	 * Returns the number of deleted rows. The int level is concatenated into the where clause
	 * instead of being bound as an argument.
	 */
	public int deleteByLevel(int level) {
		return sqLiteDatabase.delete(TABLE_NAME, Column_WORDLEVEL + " = " + level, null);
	}

	/**
	 * Column indexes are looked up by name for each row. A stored level outside the range of
	 * WordLevel.values() throws ArrayIndexOutOfBoundsException.
	 */
	private WordNet getWordNetByCursor(Cursor cursor) {
		WordNet wordNet = new WordNet();
		wordNet.setId(cursor.getInt(cursor.getColumnIndex(Column_ID)));
		wordNet.setWordNet(cursor.getString(cursor.getColumnIndex(Column_WORDNET)));
		wordNet.setWordNetDescription(cursor.getString(cursor
				.getColumnIndex(Column_WORDNETDESCRIPTION)));
		wordNet.setWordNetImage(cursor.getString(cursor.getColumnIndex(Column_WORDNETIMAGE)));
		wordNet.setWordNetVideo(cursor.getString(cursor.getColumnIndex(Column_WORDNETVIDEO)));
		wordNet.setColoredWords(cursor.getString(cursor.getColumnIndex(Column_COLOREDWORDS)));
		wordNet.setWordNetUnit(cursor.getInt(cursor.getColumnIndex(Column_WORDNETUNIT)));
		wordNet.setWordLevel(WordLevel
				.values()[cursor.getInt(cursor.getColumnIndex(Column_WORDLEVEL))]);
		wordNet.setPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
		return wordNet;
	}
}
