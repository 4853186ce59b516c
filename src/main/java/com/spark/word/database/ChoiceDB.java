/*
 * Reads and writes the CHOICES question table through the sqLiteDatabase inherited from
 * DataBaseHelper. Insert stores a Choice's fields as columns, with the enum fields type, wordType
 * and tip saved as ordinals. getChoiceByCursor turns a result row back into a Choice by column
 * name. Most queries are SELECT * statements filtered by level, orderNumber range, week, part or
 * wordNetUnit and shuffled with ORDER BY RANDOM(); they pass through findChoice, which maps each
 * row. The count methods group by orderNumber and count result rows, and the delete methods split
 * rows by tip ordinal at 4.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDB extends DataBaseHelper {
	private static final String TABLE_NAME = "CHOICES";

	private static final String Column_WORDID = "wordId";
	private static final String Column_TYPE = "type";
	private static final String Column_STEM = "stem";
	private static final String Column_ANSWER = "answer";
	private static final String Column_OPA = "opa";
	private static final String Column_OPB = "opb";
	private static final String Column_OPC = "opc";
	private static final String Column_HINT = "hint";
	private static final String Column_KEYWORD = "keyWord";
	private static final String Column_AUDIO = "audio";
	private static final String Column_WORDTYPE = "wordType";
	private static final String Column_PART = "part";
	private static final String Column_TIP = "tip";
	private static final String Column_ORDERNUMBER = "orderNumber";
	private static final String Column_WEEK = "week";
	private static final String Column_WORDNETUNIT = "wordNetUnit";
	private static final String Column_BLANK="blank";
	private static final String Column_OPD="opd";
	private static final String Column_OPE="ope";

	public ChoiceDB(Context context) {

		super(context);
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure; that case is logged and turned into a checked
	 * Exception for the caller.
	 */
	public void Insert(Choice choice) throws Exception {

		ContentValues values = new ContentValues();

		values.put(Column_WORDID, choice.getWordId());
		// Enums are stored by ordinal, so reordering the constants of the choice type, WordLevel
		// or ChoiceTip changes what existing rows mean when read back.
		values.put(Column_TYPE, choice.getType().ordinal());
		values.put(Column_STEM, choice.getStem());
		values.put(Column_ANSWER, choice.getAnswer());
		values.put(Column_OPA, choice.getOpa());
		values.put(Column_OPB, choice.getOpb());
		values.put(Column_OPC, choice.getOpc());
		values.put(Column_HINT, choice.getHint());
		values.put(Column_KEYWORD, choice.getKeyWord());
		values.put(Column_AUDIO, choice.getAudio());
		values.put(Column_WORDTYPE, choice.getWordType().ordinal());
		values.put(Column_PART, choice.getPart());
		values.put(Column_TIP, choice.getTip().ordinal());
		values.put(Column_ORDERNUMBER, choice.getOrderNumber());
		values.put(Column_WEEK, choice.getWeek());
		values.put(Column_WORDNETUNIT, choice.getWordNetUnit());
		values.put(Column_BLANK, choice.getBlank());
		values.put(Column_OPD, choice.getOpd());
		values.put(Column_OPE, choice.getOpe());

		long rowId = sqLiteDatabase.insert(TABLE_NAME, null,
				values);
		if (rowId == -1) {
			Log.w("ChoiceDB:rowId", String.valueOf(rowId));
			throw new Exception("Insert Error");
		}
	}

	/**
	 * 
	 * 判断choice是否已经存在
	 * 
	 * @param choice
	 *            题目
	 * @return 如果已存在返回true
	 */
	private boolean isChoiceExist(Choice choice) {
		// Treats wordType, part, tip, orderNumber and week together as the identity of a question.
		// It fetches only one column and returns true as soon as any row matches.
		Cursor cursor = null;
		try {
			String[] columns = { Column_ORDERNUMBER };
			String selection = "wordType= ? and part = ? and tip = ? and orderNumber = ? and week = ?";
			String[] selectionArgs = { String.valueOf(choice.getWordType()
					.ordinal()), String.valueOf(choice.getPart()),
					String.valueOf(choice.getTip().ordinal()),
					String.valueOf(choice.getOrderNumber()),
					String.valueOf(choice.getWeek()) };
			cursor = sqLiteDatabase.query(TABLE_NAME, columns, selection,
					selectionArgs, null, null, null);
			return cursor.moveToNext();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 从Choice中得出level
	 */
	public List<Integer> getLevelFromChoice() {
		List<Integer> levels = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			String[] columns = { Column_WORDTYPE };
			// Grouping by wordType yields one row per distinct level, so each stored level appears
			// once in the result.
			cursor = sqLiteDatabase.query(TABLE_NAME, columns, null, null,
					Column_WORDTYPE, null, null);
			while (cursor.moveToNext()) {
				Integer level = cursor.getInt(cursor
						.getColumnIndex(Column_WORDTYPE));
				levels.add(level);
			}
			return levels;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 
	 * @param wordLevel
	 *            选词等级
	 * @param startOrderNum
	 *            题组号下限（不含）
	 * @param endOrderNum
	 *            题组号上限（含）
	 * @return 题目
	 */
	public List<Choice> getChoices(int wordLevel, int startOrderNum,
			int endOrderNum) {
		// The orderNumber range excludes the start and includes the end. For example, start 10 and
		// end 20 selects orderNumbers 11 through 20, in a new random order on each call.
		String sql = "SELECT * FROM CHOICES "
				+ "WHERE wordType = ? and orderNumber > ? and orderNumber <= ? "
				+ "ORDER BY RANDOM()";
		String[] args = { String.valueOf(wordLevel),
				String.valueOf(startOrderNum), String.valueOf(endOrderNum) };
		return findChoice(sql, args);
	}

	/**
	 * 只抽取指定part的数据
	 */
	public List<Choice> getChoicesAndPart(int wordLevel, int startOrderNum,
			int endOrderNum, int part) {
		String sql = "SELECT * FROM CHOICES "
				+ "WHERE wordType = ? and orderNumber > ? and orderNumber <= ? and part = ? "
				+ "ORDER BY RANDOM()";
		String[] args = { String.valueOf(wordLevel),
				String.valueOf(startOrderNum), String.valueOf(endOrderNum),
				String.valueOf(part) };
		return findChoice(sql, args);
	}

	/**
	 * 获取本周的choice
	 */
	public List<Choice> getWeekChoice(int wordLevel, int startOrderNum,
			int endOrderNum) {
		String sql = "SELECT * FROM CHOICES "
				+ "WHERE wordType = ? and orderNumber > ? and orderNumber <= ? "
				+ "ORDER BY RANDOM() limit ?";
		// The limit is 2*(end-start)/10 in integer arithmetic. Start 0 and end 50 gives 100/10 =
		// 10 rows, while a span of 4 gives 8/10 = 0 rows.
		String[] args = { String.valueOf(wordLevel),
				String.valueOf(startOrderNum), String.valueOf(endOrderNum),
				String.valueOf(2 * (endOrderNum - startOrderNum) / 10) };
		return findChoice(sql, args);
	}

	/**
	 * 获取每周多套选词试卷中单套试卷的总题目个数
	 */
	public int getCountForWeeklyChoicesSeries(WordLevel wordLevel, int week) {
		// 四六级乱序只统计对应单词part=0的题目
		String sql = null;
		// For the two shuffled levels, choices are joined to WORDS, and only those whose word has
		// part 0 count. The WHERE test on w.part also drops choices with no matching word, since
		// w.part is NULL for them.
		if (wordLevel == WordLevel.六级乱序 || wordLevel == WordLevel.四级乱序) {
			sql = "select count(*) from CHOICES c LEFT JOIN WORDS w ON c.wordId = w.id WHERE c.wordType = ? AND c.week = ? AND w.part = 0 GROUP BY c.orderNumber";
		} else {
			sql = "select count(*) from CHOICES where wordType = ? and week = ? group by orderNumber";
		}
		String[] args = { String.valueOf(wordLevel.ordinal()),
				String.valueOf(week) };

		// The query returns one row per orderNumber group, so findRowCount gives the number of
		// question groups that week, not the number of choices. For example, 30 choices spread
		// over 3 orderNumbers gives 3.
		return findRowCount(sql, args);
	}

	/**
	 * 获取每周多套随机选词试卷的试题
	 */
	public List<Choice> getWeeklyChoicesSeries(WordLevel wordLevel, int week,
			int count) {
		// 四六级乱序只取对应单词part=0的题目
		String sql = null;
		if (wordLevel == WordLevel.六级乱序 || wordLevel == WordLevel.四级乱序) {
			// Uses the same part 0 word filter as the count above, then takes at most count random
			// choices from that week.
			sql = "SELECT c.* FROM CHOICES c LEFT JOIN WORDS w ON c.wordId = w.id WHERE c.wordType = ? AND c.week = ? AND w.part = 0 ORDER BY RANDOM() limit ?";
		} else {
			sql = "SELECT * FROM CHOICES WHERE wordType = ? and week = ? ORDER BY RANDOM() limit ?";
		}
		String[] args = { String.valueOf(wordLevel.ordinal()),
				String.valueOf(week), String.valueOf(count) };
		return findChoice(sql, args);
	}

	/**
	 * 根据level和unit统计相应选词的题组数
	 */
	public int findCountByLevelAndUnitAndPartIn0And1(int wordLevel, int unit) {
		// Counts question groups (distinct orderNumbers) among part 0 and 1 choices of one unit,
		// by way of findRowCount.
		String sql = "select count(*) from CHOICES where wordType = ? and part in (0,1) and wordNetUnit = ? group by orderNumber";
		String[] args = { String.valueOf(wordLevel), String.valueOf(unit) };
		return findRowCount(sql, args);
	}

	/**
	 * 根据level和unit获取扫词训练所用的选词
	 * 
	 * @param wordLevel
	 * @param unit
	 *            当前训练对应小节序号
	 * @param count
	 *            最多题数
	 */
	public List<Choice> getScanWordNetChoiceSeries(int wordLevel, int unit,
			int count) {
		// Returns up to count shuffled choices from parts 0 and 1 of the unit; these are the same
		// rows counted by findCountByLevelAndUnitAndPartIn0And1.
		String sql = "SELECT * FROM CHOICES WHERE wordType = ? and part in (0,1) and wordNetUnit = ? ORDER BY RANDOM() limit ?";
		String[] args = { String.valueOf(wordLevel), String.valueOf(unit),
				String.valueOf(count) };
		return findChoice(sql, args);
	}

	/**
	 * 根据sql查询Choice
	 * 
	 * @return 查询得到的Choice
	 */
	public List<Choice> findChoice(String sql, String... sqlParams) {
		List<Choice> choices = new ArrayList<Choice>();
		Cursor cursor = null;

		try {
			// The parameters are bound to the ? placeholders in the order given.
			cursor = sqLiteDatabase.rawQuery(sql, sqlParams);

			while (cursor.moveToNext()) {
				Choice choice = getChoiceByCursor(cursor);
				choices.add(choice);
			}
			return choices;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads the first column of the first row, as a plain count(*) query returns it; the result is
	 * 0 when the query yields no rows.
	 */
	public int findCount(String sql, String... sqlParams) {
		Cursor cursor = sqLiteDatabase.rawQuery(sql,
				sqlParams);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Returns how many rows the query produced rather than any value in them. With GROUP BY
	 * queries, this is the number of groups, and it is 0 when nothing matches.
	 */
	public int findRowCount(String sql, String ...sqlParams) {
		Cursor cursor = sqLiteDatabase.rawQuery(sql, sqlParams);
		int rows = 0;
		if (cursor.moveToFirst()) {
			rows = cursor.getCount();
		}
		cursor.close();
		return rows;
	}

	public List<Choice> getPKChoice(int wordLevel) {
		Cursor cursor = null;
		List<Choice> choices = new ArrayList<Choice>();
		try {
			// Takes at most six random choices of the level whose tip ordinal is 1 or 2.
			String sql = "SELECT * FROM CHOICES "
					+ "WHERE wordType = ? and tip in (1,2) "
					+ "ORDER BY RANDOM() limit 6 ";
			cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(wordLevel) });

			while (cursor.moveToNext()) {
				Choice choice = getChoiceByCursor(cursor);
				choices.add(choice);
			}
			return choices;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获得某等级、某部分的错词对应的Choice
	 * 
	 * @param wordLevel
	 * @param wordPart
	 */
	public List<Choice> getChoiceListInWrongWordByLevelAndPart(int wordLevel,
			int wordPart) {
		// The level and part ints are concatenated into the SQL rather than bound. The subquery
		// selects every choice whose orderNumber appears in WRONGWORDS for the same level and
		// part, so a whole question group comes back for each wrong-word entry.
		String sql = "SELECT * FROM CHOICES WHERE wordType=" + wordLevel
				+ " and part=" + wordPart + " AND orderNumber IN "
				+ " (SELECT orderNumber FROM WRONGWORDS WHERE level="
				+ wordLevel + " AND part=" + wordPart + ") "
				+ "ORDER BY RANDOM()";
		Cursor cursor = null;
		List<Choice> choiceList = new ArrayList<Choice>();
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Choice choice = getChoiceByCursor(cursor);
				choiceList.add(choice);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return choiceList;
	}

	/**
	 * 获得在WordId列表中的Choice(wordId与选词wordId一致)
	 */
	public List<Choice> getChoiceByWordIds(String[] wordIds) {
		List<Choice> choiceList = new ArrayList<Choice>();
		Cursor cursor = null;
		try {
			// One placeholder is built per id and the ids are bound to them; an empty array makes
			// makePlaceholders throw before any query runs.
			String sql = "SELECT * FROM CHOICES WHERE wordId IN ( "
					+ makePlaceholders(wordIds.length) + " ) "
					+ "ORDER BY RANDOM()";
			cursor = sqLiteDatabase.rawQuery(sql, wordIds);
			while (cursor.moveToNext()) {
				Choice choice = getChoiceByCursor(cursor);
				choiceList.add(choice);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return choiceList;
	}

	/**
	 * Creates a string of question marks (placeholders)
	 */
	public String makePlaceholders(int len) {
		// For len 3 this builds "?,?,?". The initial capacity 2*3-1 = 5 is exactly the length of
		// that string.
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	/**
	 * 删除选词(tip < 4)
	 */
	public int deleteChoices(int wordLevel) {
		// Returns the number of rows removed for that level with tip ordinal below 4, or 0 when no
		// database is open.
		if (sqLiteDatabase != null)
			return sqLiteDatabase.delete(TABLE_NAME, Column_WORDTYPE + "="
					+ wordLevel + " and " + Column_TIP + " <4 ", null);
		else
			return 0;
	}

	/**
	 * 删除拼写(tip >= 4)
	 */
	public int deleteSpells(int wordLevel) {
		// Mirrors deleteChoices for the rows of the level with tip ordinal 4 or above.
		if (sqLiteDatabase != null)
			return sqLiteDatabase.delete(TABLE_NAME, Column_WORDTYPE + "="
					+ wordLevel + " and " + Column_TIP + " >=4 ", null);
		else
			return 0;
	}

	/**
	 * 由Cursor映射得到Choice
	 */
	private Choice getChoiceByCursor(Cursor cursor) {
		// Columns are found by name, so this works both for SELECT * rows and for the c.* rows of
		// the join queries.
		Choice choice = new Choice();
		choice.setWordId(cursor.getInt(cursor.getColumnIndex(Column_WORDID)));
		choice.setStem(cursor.getString(cursor.getColumnIndex(Column_STEM)));
		choice.setAnswer(cursor.getString(cursor.getColumnIndex(Column_ANSWER)));
		choice.setOpa(cursor.getString(cursor.getColumnIndex(Column_OPA)));
		choice.setOpb(cursor.getString(cursor.getColumnIndex(Column_OPB)));
		choice.setOpc(cursor.getString(cursor.getColumnIndex(Column_OPC)));
		choice.setHint(cursor.getString(cursor.getColumnIndex(Column_HINT)));
		choice.setKeyWord(cursor.getString(cursor
				.getColumnIndex(Column_KEYWORD)));
		choice.setAudio(cursor.getString(cursor.getColumnIndex(Column_AUDIO)));
		choice.setWordType(WordLevel.valueOf(cursor.getInt(cursor
				.getColumnIndex(Column_WORDTYPE))));
		choice.setPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
		// The tip is read as an index into ChoiceTip.values(), so a stored ordinal outside the
		// enum's range throws ArrayIndexOutOfBoundsException.
		choice.setTip(ChoiceTip.values()[cursor.getInt(cursor
				.getColumnIndex(Column_TIP))]);
		choice.setOrderNumber(cursor.getInt(cursor
				.getColumnIndex(Column_ORDERNUMBER)));
		choice.setWeek(cursor.getInt(cursor.getColumnIndex(Column_WEEK)));
		choice.setWordNetUnit(cursor.getInt(cursor
				.getColumnIndex(Column_WORDNETUNIT)));
		choice.setBlank(cursor.getInt(cursor
				.getColumnIndex(Column_BLANK)));
		choice.setOpd(cursor.getString(cursor
				.getColumnIndex(Column_OPD)));
		choice.setOpe(cursor.getString(cursor
				.getColumnIndex(Column_OPE)));

		return choice;
	}

}
