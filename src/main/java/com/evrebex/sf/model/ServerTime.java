package com.evrebex.sf.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A server's date and time, written yyyyMMddHHmmss (local time).
 */
public class ServerTime {
	private final String stamp;

	public ServerTime(String stamp) {
		this.stamp = stamp;
	}

	public ServerTime(long ms) {
		this(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms)));
	}

	public String toString() {
		return stamp;
	}
}
