package com.evrebex.sf.backend;

/**
 * The channel's points balance (telecom points), as the channel last reported it.
 */
public class ChannelBackend {
	private static String points = "0";

	public static int getPoints() {
		try {
			return Integer.parseInt(points);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void setPoints(String value) {
		points = value;
	}
}
