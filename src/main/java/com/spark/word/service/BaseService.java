/*
 * Gives every service static access to the app's four DAOs and its application context. Each
 * accessor looks its DAO up again from the SparkApplication singleton on every call, so nothing is
 * cached here, and subclasses such as PlanService call these accessors directly.
 */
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
		return SparkApplication.getInstance().getWordNetDao(applicationContext());
	}

	public static WordDao wordDao() {
		return SparkApplication.getInstance().getWordDao(applicationContext());
	}

	public static PlanDao planDao() {
		return SparkApplication.getInstance().getPlanDao(applicationContext());
	}

	public static PracticeDao practiceDao() {
		return SparkApplication.getInstance().getPracticeDao(applicationContext());
	}

	/**
	 * Returns the application context; all the DAO accessors
	 * above route through it.
	 */
	public static Context applicationContext() {
		return SparkApplication.getInstance().getApplicationContext();
	}
}
