/*
 * Writes messages to the Android log under ImageLoader.TAG. A global switch turns all logging on
 * or off, and a separate debug switch, off at start, controls debug messages.
 */
package com.a.a.util;

import android.util.Log;

import com.image.loader.core.ImageLoader;

public final class Logger {

	private static volatile boolean loggingEnabled = true;
	private static volatile boolean debugEnabled = false;

	private static void println(int priority, Throwable exception, String message, Object... args) {
		if (loggingEnabled) {
			String msg;
			// Formatting only happens when arguments are given, so a message with a literal
			// percent sign and no arguments is logged as it is.
			if (args.length > 0) {
				msg = String.format(message, args); // format message
			} else {
				msg = message;
			}
			if (exception != null) {
				// With no message, as from logException, the exception's own message heads the
				// stack trace.
				msg = String.format("%1$s\n%2$s", msg == null ? exception.getMessage() : msg, Log.getStackTraceString(exception)); // format message +
																																	// stack trace
			}

			Log.println(priority, ImageLoader.TAG, msg);
		}
	}

	public static void setDebugEnabled(boolean debugMode) {
		debugEnabled = debugMode;
	}

	public static void debug(String message, Object... args) {
		if (debugEnabled) {
			println(Log.DEBUG, null, message, args);
		}
	}

	public static void info(String message, Object... args) {
		println(Log.INFO, null, message, args);
	}

	public static void warn(String message, Object... args) {
		println(Log.WARN, null, message, args);
	}

	public static void error(String message, Object... args) {
		println(Log.ERROR, null, message, args);
	}

	public static void logException(Throwable e) {
		println(Log.ERROR, e, null);
	}
}
