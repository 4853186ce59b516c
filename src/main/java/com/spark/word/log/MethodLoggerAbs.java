/*
 * Implements every MethodLogger level by forwarding to the matching android.util.Log call, with
 * whatATerribleError going to Log.wtf. Each call checks shouldLog first, so nothing is written
 * unless Version reports a DEBUG build. The tag and text are built only after that check passes.
 * Subclasses supply the class and method names that LayoutImpl joins into the tag.
 */
package com.spark.word.log;

import android.util.Log;

import com.spark.word.application.Version;

abstract class MethodLoggerAbs implements MethodLogger {

	private final Layout mLayout;

	MethodLoggerAbs() {
		// Each instance gets its own LayoutImpl, which keeps no state of its own.
		this.mLayout = new LayoutImpl();
	}

	@Override
	public void verbose(Object... objects) {
		if (shouldLog()) {
			Log.v(getTag(), getText(objects));
		}
	}

	@Override
	public void debug(Object... objects) {
		if (shouldLog()) {
			Log.d(getTag(), getText(objects));
		}
	}

	@Override
	public void warn(Object... objects) {
		if (shouldLog()) {
			Log.w(getTag(), getText(objects));
		}
	}

	@Override
	public void info(Object... objects) {
		if (shouldLog()) {
			Log.i(getTag(), getText(objects));
		}
	}

	@Override
	public void error(Object... objects) {
		if (shouldLog()) {
			Log.e(getTag(), getText(objects));
		}
	}

	@Override
	public void whatATerribleError(Object... objects) {
		if (shouldLog()) {
			Log.wtf(getTag(), getText(objects));
		}
	}

	@Override
	public void verbose(Throwable throwable, Object... objects) {
		if (shouldLog()) {
			Log.v(getTag(), getText(objects), throwable);
		}
	}

	@Override
	public void debug(Throwable throwable, Object... objects) {
		if (shouldLog()) {
			Log.d(getTag(), getText(objects), throwable);
		}
	}

	@Override
	public void info(Throwable throwable, Object... objects) {
		if (shouldLog()) {
			Log.i(getTag(), getText(objects), throwable);
		}
	}

	@Override
	public void warn(Throwable throwable, Object... objects) {
		if (shouldLog()) {
			Log.w(getTag(), getText(objects), throwable);
		}
	}

	@Override
	public void error(Throwable throwable, Object... objects) {
		if (shouldLog()) {
			Log.e(getTag(), getText(objects), throwable);
		}
	}

	@Override
	public void whatATerribleError(Throwable throwable, Object... objects) {
		if (shouldLog()) {
			Log.wtf(getTag(), getText(objects), throwable);
		}
	}

	/**
	 * Version is read on every call rather than cached, so the check follows whatever value
	 * Version reports at log time.
	 */
	private static boolean shouldLog() {
		return Version.getDebugOrRelease().equals(Version.DebugOrRelease.DEBUG);
	}

	/**
	 * For class a.B and method run, this gives the tag "a.B - run".
	 */
	private String getTag() {
		return mLayout.getTag(getClassName(), getMethodName());

	}

	private String getText(Object... objects) {
		return mLayout.getText(objects);

	}

	/**
	 * get user Class Name
	 */
	protected abstract String getClassName();

	/**
	 * get User Method name
	 */
	protected abstract String getMethodName();

}
