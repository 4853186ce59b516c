/*
 * Hands out one Logger per class and, from it, one MethodLogger per method name. Both are cached
 * in HashMaps, so repeated lookups return the same objects. Each MethodLogger is an anonymous
 * MethodLoggerAbs that reports this class name and method name for its tag.
 */
package com.spark.word.log;

import java.util.HashMap;
import java.util.Map;

public final class Logger {

	private final Class<?> mUserClass;

	private final Map<String, MethodLogger> mMethodLoggerMap;

	private Logger(Class<?> pUserClass) {

		this.mMethodLoggerMap = new HashMap<String, MethodLogger>();
		this.mUserClass = pUserClass;
	}

	private final static Map<Class<?>, Logger> sLoggerMap = new HashMap<Class<?>, Logger>();

	public static Logger getLogger(Class<?> pUserClass) {
		Logger log = sLoggerMap.get(pUserClass);
		if (log == null) {
			log = new Logger(pUserClass);
			sLoggerMap.put(pUserClass, log);
		}
		return log;
	}

	public static Logger getObjLogger(Object pUserObject) {

		// This keys on the runtime class, so an instance of a subclass gets that subclass's
		// logger.
		return getLogger(pUserObject.getClass());

	}

	/**
	 * The first call for a name creates and stores the logger, and later calls with the same name
	 * reuse it.
	 */
	public MethodLogger method(final String pMethodName) {
		MethodLogger methodLogger = mMethodLoggerMap.get(pMethodName);
		if (methodLogger == null) {
			methodLogger = new MethodLoggerAbs() {

				@Override
				protected String getMethodName() {
					return pMethodName;
				}

				@Override
				protected String getClassName() {
					return mUserClass.getName();
				}

			};
			mMethodLoggerMap.put(pMethodName, methodLogger);
		}
		return methodLogger;
	}

}
