package com.spark.word.service;

import android.content.Context;

import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PlanDao;
import com.spark.word.dao.PracticeDao;
import com.spark.word.dao.WordDao;
import com.spark.word.dao.WordNetDao;

/**
 * Service基类
 * 
 */
public abstract class BaseService {

	public static WordNetDao wordNetDao() {
		return SparkApplication.getInstance().getWordNetDao(applicationContent());
	}

	public static WordDao wordDao() {
		return SparkApplication.getInstance().getWordDao(applicationContent());
	}

	public static PlanDao planDao() {
		return SparkApplication.getInstance().getPlanDao(applicationContent());
	}

	public static PracticeDao practiceDao() {
		return SparkApplication.getInstance().getPracticeDao(applicationContent());
	}

	/**
	 * Returns the application context; the name is kept as it stands and all the DAO accessors
	 * above route through it.
	 */
	public static Context applicationContent() {
		return SparkApplication.getInstance().getApplicationContext();
	}
}
