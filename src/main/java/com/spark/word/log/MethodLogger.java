/*
 * Declares log calls at six levels, each joining the given values into one message, with overloads
 * that also log a Throwable.
 */
package com.spark.word.log;

public interface MethodLogger {

	void verbose(Object... objects);

	void debug(Object... objects);

	void warn(Object... objects);

	void info(Object... objects);

	void error(Object... objects);

	void whatATerribleError(Object... objects);

	void verbose(Throwable throwable, Object... objects);

	void debug(Throwable throwable, Object... objects);

	void info(Throwable throwable, Object... objects);

	void warn(Throwable throwable, Object... objects);

	void error(Throwable throwable, Object... objects);

	void whatATerribleError(Throwable throwable, Object... objects);

}
