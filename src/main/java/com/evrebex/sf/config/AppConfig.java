package com.evrebex.sf.config;

/**
 * The program's settings, set once at start (MyMidlet.configure) and read by the screens and the backend.
 */
public class AppConfig {
	public static boolean debug = false;
	public static int debugLevel = 0;

	/** Off: the game uses MockScoreService, and no server is called. */
	private static boolean online = false;
	private static boolean validation = false;
	private static boolean scale = false;
	private static boolean pageStatsDebug = false;
	/** "/"-separated recharge amounts; "0" means none are offered. */
	private static String amountList = "0";
	private static String currencyName = "";
	private static boolean pointsEnabled = false;
	/** "0": the channel bills through its own dialog. */
	private static String billingFlag = "0";

	public static void setOnline(boolean on) {
		online = on;
	}

	public static boolean isOnline() {
		return online;
	}

	public static void setValidation(boolean on) {
		validation = on;
	}

	public static void setAmountList(String amounts) {
		amountList = amounts;
	}

	public static String getRechargeAmounts() {
		return amountList;
	}

	public static void setScale(boolean on) {
		scale = on;
	}

	public static void setPageStatsDebug(boolean on) {
		pageStatsDebug = on;
	}

	public static void setCurrencyName(String name) {
		currencyName = name;
	}

	public static String getCurrencyName() {
		return currencyName;
	}

	public static boolean isPointsEnabled() {
		return pointsEnabled;
	}

	public static String getBillingFlag() {
		return billingFlag;
	}
}
