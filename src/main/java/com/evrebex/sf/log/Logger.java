package com.evrebex.sf.log;

import android.util.Log;

import com.evrebex.sf.config.AppConfig;

/**
 * The program's log: debug, info and plain log lines only while AppConfig.debug is on; errors always.
 */
public class Logger {
	private static final String TAG = "sf";

	public static void debug(String text) {
		if (AppConfig.debug)
			Log.d(TAG, text);
	}

	public static void info(String text) {
		if (AppConfig.debug)
			Log.i(TAG, text);
	}

	public static void log(Object o) {
		if (AppConfig.debug)
			Log.d(TAG, String.valueOf(o));
	}

	public static void error(String text) {
		Log.e(TAG, text);
	}

	public static void logException(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
