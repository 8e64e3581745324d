package com.zentezo.vending.logging;

import android.util.Log;

/**
 * The vending code's log: level 0 is debug, each level above it one priority higher.
 */
public class Logger {
	public static void log(int level, String tag, String text) {
		Log.println(Math.min(Log.DEBUG + level, Log.ASSERT), tag, text);
	}
}
