package com.evrebex.sf.storage.coin;

import android.content.SharedPreferences;

import javax.microedition.midlet.MidletActivity;

/**
 * Keeps the player's coins in the activity's preferences. init seeds the store only while it holds no
 * value: a stored value wins.
 */
public class CoinStore {
	private static final String PREFS_NAME = "coin_store";
	private static final String KEY = "coins";

	private static SharedPreferences prefs() {
		return MidletActivity.context.getSharedPreferences(PREFS_NAME, 0);
	}

	public static void init(int coins) {
		if (!prefs().contains(KEY))
			setCoins(coins);
	}

	public static int getCoins() {
		return prefs().getInt(KEY, 0);
	}

	public static void setCoins(int coins) {
		prefs().edit().putInt(KEY, coins).commit();
	}
}
