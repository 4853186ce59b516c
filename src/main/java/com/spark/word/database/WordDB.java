/*
 * Data access for the WORDS table. Each finder builds a query by level, part, order number, word
 * net or note, and turns every result row into a Word through getWordByCursor. That method reads
 * columns by name, so any query returning the full set of WORDS columns can share it. The shared
 * path getResult appends rows to a caller-supplied list and skips rows whose spelling is null or
 * already present; getWordLike uses this for its fallback searches. Several queries join other
 * tables: WORDS.wordNetId is matched to WORDNET.id, and wordsnote rows are matched to words by
 * level and order number.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordDB extends DataBaseHelper {

	private static final String TABLE_NAME = "WORDS";

	private static final String Column_ID = "id";
	private static final String Column_LEVEL = "level";
	private static final String Column_PART = "part";
	private static final String Column_WORD = "word";
	private static final String Column_SYMBOL = "symbol";
	private static final String Column_SOUND = "sound";
	private static final String Column_TRANSLATE = "translate";
	private static final String Column_UNFAMILIAR = "unFamiliar";
	private static final String Column_MNEMONIC = "mnemonic";
	private static final String Column_ASSORT = "assort";
	private static final String Column_CASEEN = "caseEN";
	private static final String Column_CASECN = "caseCN";
	private static final String Column_PHRASE = "phrase";
	private static final String Column_DERIVATIVE = "derivative";
	private static final String Column_VIDEO = "video";
	private static final String Column_ORDER = "orderNumber";
	private static final String Column_IMGVIDEO = "imgVideo";
	private static final String Column_ExamCASE = "caseExam";
	private static final String Column_CaseNORMAL = "caseNormal";
	private static final String Column_WORDUSING = "wordUsing";
	private static final String Column_WORDNETID = "wordNetId";
	private static final String Column_DIFFERENCE = "difference";


    
	/**
	 * Projection for the query() calls. getWordByCursor looks each column up by name, so the order
	 * here does not matter, but every name must be present.
	 */
	private static final String[] ColumnArray = { Column_ID, Column_LEVEL,Column_PART, Column_WORD, Column_SYMBOL, Column_SOUND, Column_TRANSLATE,
			Column_UNFAMILIAR, Column_MNEMONIC, Column_ASSORT, Column_CASEEN, Column_CASECN, Column_PHRASE,Column_DERIVATIVE, 
			Column_VIDEO, Column_ORDER,Column_IMGVIDEO, Column_ExamCASE , Column_CaseNORMAL, 
			Column_WORDUSING, Column_WORDNETID , Column_DIFFERENCE };

	public WordDB(Context context) {
		super(context);
	}

	/**
	 * Writes all 22 columns, with the level stored as its enum ordinal. Unlike
	 * InsertDefaultQueryWord, it does not first check whether the id is already stored.
	 */
	public void Insert(Word word) {
		ContentValues values = new ContentValues();

		values.put(Column_ID, word.getId());
		values.put(Column_LEVEL, word.getLevel().ordinal());
		values.put(Column_PART, word.getPart());
		values.put(Column_WORD, word.getWord());
		values.put(Column_SYMBOL, word.getSymbol());
		values.put(Column_SOUND, word.getSound());
		values.put(Column_TRANSLATE, word.getTranslate());
		values.put(Column_UNFAMILIAR, word.getUnFamiliar());
		values.put(Column_MNEMONIC, word.getMnemonic());
		values.put(Column_ASSORT, word.getAssort());
		values.put(Column_CASEEN, word.getCaseEN());
		values.put(Column_CASECN, word.getCaseCN());
		values.put(Column_PHRASE, word.getPhrase());
		values.put(Column_DERIVATIVE, word.getDerivative());
		values.put(Column_VIDEO, word.getVideo());
		values.put(Column_ORDER, word.getOrderNumber());
		values.put(Column_IMGVIDEO, word.getImgVideo());
		values.put(Column_ExamCASE, word.getCaseExam());
		values.put(Column_CaseNORMAL, word.getCaseNormal());
		values.put(Column_WORDUSING, word.getWordUsing());
		values.put(Column_WORDNETID, word.getWordNetId());
		values.put(Column_DIFFERENCE, word.getDifference());

		sqLiteDatabase.insert(TABLE_NAME, null, values);

	}

	public void InsertDefaultQueryWord(Word word) {
		ContentValues values = new ContentValues();

		// Only the id, level, part, spelling, symbol, sound, translation, order number and usage
		// columns are written; the rest stay unset.
		values.put(Column_ID, word.getId());
		values.put(Column_LEVEL, word.getLevel().ordinal());
		values.put(Column_PART, word.getPart());
		values.put(Column_WORD, word.getWord());
		values.put(Column_SYMBOL, word.getSymbol());
		values.put(Column_SOUND, word.getSound());
		values.put(Column_TRANSLATE, word.getTranslate());
		values.put(Column_ORDER, word.getOrderNumber());
		values.put(Column_WORDUSING, word.getWordUsing());
		
		// The insert is skipped when a row with the same id already exists, so importing the same
		// word twice adds it once.
		if(!isWordExist(word))
		{
			sqLiteDatabase.insert(TABLE_NAME, null, values);
		}

	}
	
	


	/**
	 * Returns true when at least one row has the word's id. Only the id column is fetched, because
	 * just the row's presence matters.
	 */
	private boolean isWordExist(Word word) {
		Cursor cursorWordID = null;
		try {
			cursorWordID = sqLiteDatabase.query(TABLE_NAME, new String[]{Column_ID},
					"id = ? ", new String[]{String.valueOf(word.getId())}, null, null, null);
			return cursorWordID.moveToFirst();
		} finally {
			if (cursorWordID != null) {
				cursorWordID.close();
			}
		}
	}

	/**
	 * When no row has the id, the blank Word created here is returned rather than null, unlike
	 * getWordByLevelAndPartAndWord.
	 */
	public Word getWordWithId(int wordID) {
		Word word = new Word();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(TABLE_NAME, ColumnArray, Column_ID + " = ? ",
					new String[] { String.valueOf(wordID) }, null, null, null);

			if (cursor.moveToFirst()) {
				word = getWordByCursor(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return word;
	}

	/**
	 * fromValue and toValue are positions counted from the first word of the level and part, taken
	 * as the half-open range (fromValue, toValue]. The part only sets the base; the query itself
	 * filters by level and order number.
	 */
	public List<Word> getWordsWithLevel(int wordLevel, int wordPart, int fromValue,
			int toValue) {
		// getMinOrderNumber returns the smallest order number minus one. With a minimum of 101 the
		// base is 100, so fromValue 0 and toValue 20 select order numbers 101 to 120, the first
		// twenty words.
		int baseOrderNumber = getMinOrderNumber(wordLevel, wordPart);
		List<Word> wordList = new ArrayList<Word>();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(TABLE_NAME, ColumnArray, Column_LEVEL + "= ? and "
					+ Column_ORDER + "> ? and " + Column_ORDER + " <= ?",
					new String[] { String.valueOf(wordLevel),
							String.valueOf(baseOrderNumber + fromValue),
							String.valueOf(baseOrderNumber + toValue) }, null, null,
					null);
			while (cursor.moveToNext()) {
				wordList.add(getWordByCursor(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return wordList;
	}

	public List<Word> getWordsWithLevelAndWeek(int wordLevel, int week) {
		List<Word> wordList = new ArrayList<Word>();
		Cursor cursor = null;
		try {
			// The week number is compared, as a string, against the caseEN column.
			cursor = sqLiteDatabase.query(TABLE_NAME, ColumnArray, Column_LEVEL + " = ? and " + Column_CASEEN + " = ? ",
					new String[] { String.valueOf(wordLevel), String.valueOf(week) }, null, null, null);

			while (cursor.moveToNext()) {
				wordList.add(getWordByCursor(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return wordList;
	}
	
    public List<Word> getWordsWithLevelAndPart(int wordLevel, int wordPart)
	{
		List<Word> wordList = new ArrayList<Word>();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(TABLE_NAME, ColumnArray, Column_LEVEL + "= ? and "
					+ Column_PART + "= ?", new String[] { String.valueOf(wordLevel),
					String.valueOf(wordPart) }, null, null, null);
			while (cursor.moveToNext()) {
				wordList.add(getWordByCursor(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return wordList;
	}
    
    
    /**
     * Returns null when nothing matches. If several rows share the spelling, the last one read
     * wins.
     */
    public Word getWordByLevelAndPartAndWord(int wordLevel, int wordPart, String  spelling)
	{
    	Word word = null;
		Cursor cursor = null;
		try {
			String sql ="select * from "+TABLE_NAME+" where "+Column_LEVEL +" = ? and "+
			Column_PART +" = ? and "+Column_WORD+" = ?";
			cursor =  sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(wordLevel),
					String.valueOf(wordPart), String.valueOf(spelling) });
			while (cursor.moveToNext()) {
				word = getWordByCursor(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return word;
	}
    

	

	/**
	 * The cursor must carry every WORDS column under its plain name, which the ColumnArray
	 * projections and the * or w.* selects provide. The level is turned back from its stored int
	 * through WordLevel.valueOf.
	 */
	private Word getWordByCursor(Cursor cursor) {
		Word word = new Word();
		word.setId(cursor.getInt(cursor.getColumnIndex(Column_ID)));
		word.setLevel(WordLevel.valueOf(cursor.getInt(cursor.getColumnIndex(Column_LEVEL))));
		word.setPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
		word.setWord(cursor.getString(cursor.getColumnIndex(Column_WORD)));
		word.setSymbol(cursor.getString(cursor.getColumnIndex(Column_SYMBOL)));
		word.setSound(cursor.getString(cursor.getColumnIndex(Column_SOUND)));
		word.setTranslate(cursor.getString(cursor.getColumnIndex(Column_TRANSLATE)));
		word.setUnFamiliar(cursor.getString(cursor.getColumnIndex(Column_UNFAMILIAR)));
		word.setMnemonic(cursor.getString(cursor.getColumnIndex(Column_MNEMONIC)));
		word.setAssort(cursor.getString(cursor.getColumnIndex(Column_ASSORT)));
		word.setCaseEN(cursor.getString(cursor.getColumnIndex(Column_CASEEN)));
		word.setCaseCN(cursor.getString(cursor.getColumnIndex(Column_CASECN)));
		word.setPhrase(cursor.getString(cursor.getColumnIndex(Column_PHRASE)));
		word.setDerivative(cursor.getString(cursor.getColumnIndex(Column_DERIVATIVE)));
		word.setVideo(cursor.getString(cursor.getColumnIndex(Column_VIDEO)));
		word.setOrderNumber(cursor.getInt(cursor.getColumnIndex(Column_ORDER)));
		word.setImgVideo(cursor.getString(cursor.getColumnIndex(Column_IMGVIDEO)));
		word.setCaseExam(cursor.getString(cursor.getColumnIndex(Column_ExamCASE)));
		word.setCaseNormal(cursor.getString(cursor.getColumnIndex(Column_CaseNORMAL)));
		word.setWordUsing(cursor.getString(cursor.getColumnIndex(Column_WORDUSING)));
		word.setWordNetId(cursor.getInt(cursor.getColumnIndex(Column_WORDNETID)));
		word.setDifference(cursor.getString(cursor.getColumnIndex(Column_DIFFERENCE)));
		return word;
	}

	

	/**
	 * Returns the minimum order number of a level and part, less one, so that adding a 1-based
	 * position gives the order number: with a minimum of 101, position 1 maps to 101.
	 */
	public int getMinOrderNumber(int wordLevel, int wordPart) {
		Cursor cursor = null;
		// This initial value is returned only if the cursor has no first row.
		int minOrderNumber = -1;
		try {
			String sqlString = "SELECT min(" + Column_ORDER + ") FROM "
					+ TABLE_NAME + " where "+ Column_LEVEL + " = ? and "+ Column_PART + " = ?";
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] {String.valueOf(wordLevel), String.valueOf(wordPart)});
			if (cursor.moveToFirst()) {
				minOrderNumber = cursor.getInt(0) - 1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return minOrderNumber;
	}

	/**
	 * Removes every word of the level and returns the number of rows deleted.
	 */
	public int deleteByWordLevel(int wordLevel) {
		return sqLiteDatabase.delete(TABLE_NAME, Column_LEVEL + "=" + wordLevel,
				null);
	}
	

	
	public List<Word> findWordByLevelPartAndUnit(int level, int part, int unit) {
		Cursor cursor = null;
        List<Word> list;
		try {
			// Although this is a LEFT JOIN, the WHERE conditions on n drop words with no matching
			// WORDNET row. Only words whose word net has the given level, part and unit are
			// returned.
			String sql = "SELECT w.* FROM " 
					+ TABLE_NAME
					+ " w LEFT JOIN WORDNET n ON w." 
					+ Column_WORDNETID 
					+ " = n.id"
					+ " WHERE n.wordLevel"
					+ " = ? AND n.part = ? AND n.wordNetUnit = ?";
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(level),
					String.valueOf(part), String.valueOf(unit) });
			// Unlike the finders built on getResult, this loop keeps duplicate spellings.
			list = new ArrayList<Word>(cursor.getCount());
			while (cursor.moveToNext()) {
				Word word = getWordByCursor(cursor);
				list.add(word);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;	
   }
	
	/**
	 * Uses the same join as findWordByLevelPartAndUnit but covers parts 0 and 1 together. It goes
	 * through getResult, so a spelling found in both parts is returned once.
	 */
	public List<Word> findWordByScan(int level , int unit)
	{
		String sql = "SELECT w.* FROM " 
				+ TABLE_NAME
				+ " w LEFT JOIN WORDNET n ON w." 
				+ Column_WORDNETID 
				+ " = n.id"
				+ " WHERE n.wordLevel"
				+ " = ? AND n.wordNetUnit = ?" + " and n.part IN (0,1)";
		
		List<Word> list = new ArrayList<Word>();
		return getResult(list, sql, new String[] { String.valueOf(level), String.valueOf(unit) });
	}
	
	/**
	 * Returns every word of one word net, duplicate spellings included.
	 */
	public List<Word> getWordsByWordNetId(int wordNetId)
	{
		List<Word> wordList = new ArrayList<Word>();
		Cursor cursor = null;
		try {
			String sqlString = "SELECT * FROM "
					+ TABLE_NAME + " where "+ Column_WORDNETID + " = ?";
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] {String.valueOf(wordNetId)});
			while (cursor.moveToNext()) {
				wordList.add(getWordByCursor(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wordList;
	}

	/**
	 * The array holds word net ids, bound one per placeholder, so {"3","4"} yields IN (?,?). The
	 * map receives the "min" and "max" order numbers across those nets.
	 */
	public Map<String , Integer> findMinAndMaxOrderNumber(String[] wordIdArray)
	{
		Map<String , Integer> map = new HashMap<String, Integer>();
		String sql = "SELECT min(" + Column_ORDER + ") , max(" + Column_ORDER + ") FROM " + TABLE_NAME 
		+ " WHERE " + Column_WORDNETID + " IN (" + makePlaceholders(wordIdArray.length) + ")";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, wordIdArray);
		if(cursor.moveToFirst())
		{
			map.put("min", cursor.getInt(0));
			map.put("max", cursor.getInt(1));
		}
		cursor.close();
		return map;
	}
	
	
	/**
	 * Runs a prefix search: the key plus % matches words that start with it. Three groups are
	 * filled, each capped at 30 rows and deduplicated by spelling: "2万2" from level 9, "周计划" from
	 * the first of levels 7, 2, 5, 4, 3 that has any match, and "词网" from level 8, else level 6. A
	 * group with no match in any of its levels is stored as an empty list.
	 */
	public Map<String, List<Word>> getWordLike(String key) {
		Map<String, List<Word>> map = new HashMap<String, List<Word>>();
		List<Word> twentyTwoThousandWords = new ArrayList<Word>();
		String[] likeArgs = new String[] { key + "%" };
		
		String sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 9 " + "LIMIT 30";
		twentyTwoThousandWords = getResult(twentyTwoThousandWords , sql, likeArgs);
		map.put("2万2", twentyTwoThousandWords);
		
		//周计划
		List<Word> weeklyPlanWords = new ArrayList<Word>();
		
		sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 7 " + "LIMIT 30";
		weeklyPlanWords = getResult(weeklyPlanWords, sql, likeArgs);
		// Each fallback runs only while the list is still empty, so getResult never appends words
		// from two levels into one group.
		if(weeklyPlanWords.size() == 0)
		{
			sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 2 " + "LIMIT 30";
			weeklyPlanWords = getResult(weeklyPlanWords, sql, likeArgs);
		}
		if(weeklyPlanWords.size() == 0)
		{
			sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 5 " + "LIMIT 30";
			weeklyPlanWords = getResult(weeklyPlanWords, sql, likeArgs);
		}
		if(weeklyPlanWords.size() == 0)
		{
			sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 4 " + "LIMIT 30";
			weeklyPlanWords = getResult(weeklyPlanWords, sql, likeArgs);
		}
		if(weeklyPlanWords.size() == 0)
		{
			sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 3 " + "LIMIT 30";
			weeklyPlanWords = getResult(weeklyPlanWords, sql, likeArgs);
		}
		
		map.put("周计划", weeklyPlanWords);
		
		List<Word> wordNetWords = new ArrayList<Word>();
		sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 8 " + "LIMIT 30";
		wordNetWords = getResult(wordNetWords, sql, likeArgs);
		if(wordNetWords.size() == 0)
		{
			sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + Column_WORD + " LIKE ? AND " + Column_LEVEL + " = 6 " + "LIMIT 30";
			wordNetWords = getResult(wordNetWords, sql, likeArgs);
		}
		map.put("词网", wordNetWords);
		
		return map;
	}



	public List<Word> findWordNotesByLevel(int wordLevel, int type) {
		// Notes are matched to words by level and order number. The w.part condition also drops
		// notes with no matching word, because their joined part is null.
		String sql = "select w.* from wordsnote t left join words w on w.level=t.level and w.ordernumber=t.ordernumber WHERE t.level = ? and w.part = ?";
		
		List<Word> list = new ArrayList<Word>();
		return getResult(list, sql, new String[] { String.valueOf(wordLevel), String.valueOf(type) });
	}

	public List<Word> findAllWordsInWordNote() {
		// Results are sorted by level, part, then spelling, and getResult keeps the first
		// occurrence of each spelling.
		String sql = "select w.* from wordsnote t left join words w on w.level=t.level and w.ordernumber=t.ordernumber order by w.level,w.part,w.word";
		
		List<Word> list = new ArrayList<Word>();
		return getResult(list, sql);
	}
	
	private List<Word> getResult(List<Word> list, String sql)
	{
		return getResult(list, sql, null);
	}
	
	/**
	 * Appends to the given list and returns that same list. A row is skipped when its word text is
	 * already present, or missing (a note whose word is not stored).
	 */
	private List<Word> getResult(List<Word> list, String sql , String[] selectionArgs)
	{
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				Word word = getWordByCursor(cursor);
				if (isCanAdd(list, word)) {
					list.add(word);
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// Words belonging to the five word nets starting at the given offset.
	public List<Word> findWordsByLevelAndPartAndLimit(int level, int part, int unit, int limit)
	{
		// In SQLite, limit ?,5 skips the first limit matching WORDNET rows and takes the next
		// five, so limit 10 selects the 11th to 15th. Their words are then collected and
		// deduplicated by spelling through getResult.
		String fetchWordIdSql = "SELECT * FROM  " + TABLE_NAME + " WHERE " + Column_WORDNETID + "  IN (" +
			"select id from WORDNET  WHERE wordLevel  = ? and part  = ? and wordNetUnit  = ? limit ?,5"+
		")";
		
		List<Word> list = new ArrayList<Word>();
		list = getResult(list, fetchWordIdSql, new String[]{String.valueOf(level),
				String.valueOf(part), String.valueOf(unit), String.valueOf(limit)});
		return list;
	}

	

	/**
	 * Rejects a null spelling and any spelling already in the list; each check scans the whole
	 * list. Because null spellings never get in, w.getWord() below is never null.
	 */
	private boolean isCanAdd(List<Word> list, Word word) {
		if (word.getWord() == null) {
			return false;
		}
		for (Word w : list) {
			if (w.getWord().equals(word.getWord())) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Builds len comma-separated placeholders, so len 3 gives ?,?,?. The loop starts at 1, so len
	 * 0 and len 1 both give a single ?.
	 */
	private String makePlaceholders(int len) {
	    String placeholders = "?";
		for(int i = 1;i<len ; i++)
		{
			placeholders += ",?";
		}
		return placeholders;
    }

	
	
}
