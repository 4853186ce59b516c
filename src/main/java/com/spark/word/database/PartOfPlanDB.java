/*
 * Keeps PARTOFPLAN rows that link a plan id to a word level, stored as an ordinal, and a word
 * part. Insert first checks whether the level and part pair already exists, so through Insert each
 * pair is stored at most once, whatever the plan id. The other methods list the stored parts of a
 * level, read rows by their isUpload flag, find a plan's smallest part, and delete rows by plan or
 * all at once.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.log.Logger;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description PartOfPlan查询操作类
 * 
 */
public class PartOfPlanDB extends DataBaseHelper {
	private static final String TABLE_NAME = "PARTOFPLAN";

	private static final String Column_PLANID = "planId";
	private static final String Column_WORDLEVEL = "wordLevel";
	private static final String Column_WORDPART = "wordPart";
	/**
	 * The logger is created for PlanDB.class, so messages from this class carry that class.
	 */
	private static final Logger LOGGER = Logger.getLogger(PlanDB.class);

	public PartOfPlanDB(Context context) {
		super(context);
	}

	/**
	 * 向表中插入值,已存在时不插入
	 */

	public void Insert(long planId, WordLevel wordLevel, Integer wordPart) {
		ContentValues values = new ContentValues();
		values.put(Column_PLANID, planId);
		values.put(Column_WORDLEVEL, wordLevel.ordinal());
		values.put(Column_WORDPART, wordPart);
		// 判断部分计划信息是否存在
		if (!isPartOfPlanExist(wordLevel, wordPart)) {
			sqLiteDatabase.insert(TABLE_NAME, null, values);
			LOGGER.method("insert").debug("insert PARTOFPLAN success!");

		}
	}

	/**
	 * 
	 * 判断PartOfPlan是否存在
	 * 
	 * @param wordLevel
	 *            ,wordPart部分计划信息
	 * @return true 存在
	 */
	private boolean isPartOfPlanExist(WordLevel wordLevel, Integer wordPart) {
		Cursor cursor = null;
		try {
			// 获取游标

			cursor = sqLiteDatabase.query(TABLE_NAME, null, "wordLevel = ? and "
					+ Column_WORDPART + " = ? ",

			new String[] { String.valueOf(wordLevel.ordinal()),
					String.valueOf(wordPart) }, null, null, null);
			// A non-zero row count means at least one row has this level and part.
			return cursor.getCount() != 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @Title:getAlreadyExistsPart
	 * @Description:获取已经存在的计划部分
	 * @input: @param wordLevel 等级
	 * @output: List<Integer> 部分
	 */
	public List<Integer> getAlreadyExistsPart(WordLevel wordLevel) {
		List<Integer> existPart = new ArrayList<Integer>();
		// Rows come ordered by wordPart, so the list is ascending; the contains check removes
		// parts repeated across several plans.
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME,
				new String[] { Column_WORDPART }, "wordLevel = ? ",
				new String[] { String.valueOf(wordLevel.ordinal()) }, null,
				null, Column_WORDPART);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Integer part = cursor.getInt(cursor
							.getColumnIndex(Column_WORDPART));
					if (!existPart.contains(part))
						existPart.add(part);
				}
			} finally {
				cursor.close();
			}
		}
		return existPart;
	}

	/**
	 * @Title: findByIsUpload
	 * @Description:根据是否上传找到对应的PartOfPlan
	 * @output: List<PartOfPlan>
	 */
	public List<PartOfPlan> findByIsUpload(int isUpload) {
		// The isUpload value is concatenated into the SQL. It is used only as a filter, and the
		// returned objects carry just the plan id, level and part.
		String sql = "SELECT * FROM PARTOFPLAN WHERE isUpload=" + isUpload;
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		List<PartOfPlan> partOfPlanList = new ArrayList<PartOfPlan>(cursor.getCount());
		while (cursor.moveToNext()) {
			Integer wordPart = cursor.getInt(cursor
					.getColumnIndex(Column_WORDPART));
			WordLevel wordLevel = WordLevel.valueOf(cursor.getInt(cursor
					.getColumnIndex(Column_WORDLEVEL)));
			PartOfPlan partOfPlan = new PartOfPlan();
			partOfPlan.setPlanId(cursor.getLong(cursor
					.getColumnIndex(Column_PLANID)));
			partOfPlan.setWordLevel(wordLevel);
			partOfPlan.setWordPart(wordPart);
			partOfPlanList.add(partOfPlan);
		}
		cursor.close();
		return partOfPlanList;
	}

	/**
	 * @Title:findMinWordPartByPlanId
	 * @Description:通过PlanId查找到对应的最小的wordPart
	 * @input: @param planId
	 * @output: Integer
	 */
	public Integer findMinWordPartByPlanId(Long planId) {
		Integer minWordPart = null;
		// ORDER BY wordPart LIMIT 1 leaves at most one row, the smallest part. The method returns
		// null when the plan has no rows.
		String sql = "SELECT wordPart FROM PARTOFPLAN WHERE planId=" + planId
				+ " ORDER "
				+ " BY wordPart LIMIT 1";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				minWordPart = (cursor.getInt(cursor.getColumnIndex(Column_WORDPART)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return minWordPart;
	}

	/**
	 * @Title: deleteByPlanId
	 * @Description: 根据PlanId删除PartOfPlan
	 * @input: @param planId
	 * @output: int 影响数
	 */
	public int deleteByPlanId(long planId) {
		// Returns the number of rows removed for that plan.
		return sqLiteDatabase.delete(TABLE_NAME, "planId=" + planId, null);
	}
	
	public int deleteAll(){
		// A null where clause removes every row in the table.
		return sqLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
