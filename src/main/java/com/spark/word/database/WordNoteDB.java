/*
 * Keeps noted words in the WORDSNOTE table through the sqLiteDatabase handle inherited from
 * DataBaseHelper, each entry keyed by level ordinal, part and order number. Entries are added from
 * either a Word or a WordNote. They are checked and removed by level and order number alone, and
 * can be listed in full or grouped into distinct level and part pairs. Full listings go through
 * getResult and getObjectByCursor, which close the cursor in finally.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.model.LevelAndPart;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNote;

import java.util.ArrayList;
import java.util.List;

public class WordNoteDB extends DataBaseHelper {

	static final private String TABLE_NAME = "WORDSNOTE";
	static final private String Column_LEVEL = "level";
	static final private String Column_PART = "part";
	static final private String Column_ORDER = "orderNumber";

	public WordNoteDB(Context context) {
		super(context);
	}

	/**
	 * 判断生词是否存在
	 */
	public boolean isWordNoteExist(Word word) {
		Cursor cursor = null;
		try {
			// Only level and order number are matched, so a word counts as noted whatever part it
			// was saved under; any matching row makes the result true.
			String sqlString = "SELECT * FROM " + TABLE_NAME + " WHERE " + Column_LEVEL
					+ " = ? and " + Column_ORDER + " = ?";
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] {
					String.valueOf(word.getLevel().ordinal()),
					String.valueOf(word.getOrderNumber()) });
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	public List<WordNote> findAllWordNote() {

		String sql = "SELECT * FROM " + TABLE_NAME;

		return getResult(new ArrayList<WordNote>(), sql, null);
	}

	public void insertWordNote(Word word) {
		ContentValues values = new ContentValues();
		// The Word's level enum is stored as its ordinal, while the WordNote overload writes an
		// int the model already holds. Both must use the same numbering, or lookups by level will
		// not match.
		values.put(Column_LEVEL, word.getLevel().ordinal());
		values.put(Column_PART, word.getPart());
		values.put(Column_ORDER, word.getOrderNumber());
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	public void insertWordNote(WordNote wordNote) {
		ContentValues values = new ContentValues();
		values.put(Column_LEVEL, wordNote.getWordLevel());
		values.put(Column_PART, wordNote.getWordPart());
		values.put(Column_ORDER, wordNote.getOrderNumber());
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	/**
	 *  清除生词
	 */
	public void removeWordFromWordNote(Word word) {
		// Deletes every row with this level and order number, across all parts and including any
		// duplicates.
		String sqlString = "delete FROM " + TABLE_NAME + " WHERE " + Column_LEVEL
				+ " = ? and " + Column_ORDER + " = ?";
		sqLiteDatabase.execSQL(sqlString, new String[] { String.valueOf(word.getLevel().ordinal()),
				String.valueOf(word.getOrderNumber()) });
	}
	

	public List<LevelAndPart> getLevels() {

		Cursor cursor = null;

		// GROUP BY on level and part returns one row per distinct pair. For example, three notes
		// in level 1 part 0 and one in level 1 part 2 give two entries.
		String sql = "SELECT * FROM " + TABLE_NAME + " GROUP BY "
				+ Column_LEVEL + "," + Column_PART;

		List<LevelAndPart> levelAndPartList = new ArrayList<LevelAndPart>();
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				LevelAndPart levelAndPart = new LevelAndPart();
				// The stored level int is passed to WordLevel.valueOf(int) to rebuild the enum.
				levelAndPart.setWordLevel(WordLevel.valueOf(cursor
						.getInt(cursor.getColumnIndex(Column_LEVEL))));
				levelAndPart.setWordPart(cursor.getInt(cursor
						.getColumnIndex(Column_PART)));
				levelAndPartList.add(levelAndPart);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return levelAndPartList;
	}
	
	/**
     * 清空生词表
     * 
     * @Title: deleteAll
     * @return: int
     */
    public int deleteAll() {
        // A null where clause deletes every row; the return value is the number of rows removed.
        return sqLiteDatabase.delete(TABLE_NAME, null, null);
    }

	/**
	 * Appends each mapped row to the list passed in and returns that same list.
	 */
	private List<WordNote> getResult(List<WordNote> result, String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				WordNote wordNote = getObjectByCursor(cursor);
				result.add(wordNote);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Part, level and order number are read back, as both insert methods write them.
	 */
	private WordNote getObjectByCursor(Cursor cursor) {
		WordNote wordNote = new WordNote();
		wordNote.setWordPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
		wordNote.setWordLevel(cursor.getInt(cursor.getColumnIndex(Column_LEVEL)));
		wordNote.setOrderNumber(cursor.getInt(cursor.getColumnIndex(Column_ORDER)));
		return wordNote;
	}
}
