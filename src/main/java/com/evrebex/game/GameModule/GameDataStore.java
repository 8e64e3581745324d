/*
 * Persists one game-data byte array as a Base64 string under a fixed key in the app's
 * SharedPreferences, which it reaches through MidletActivity.context, and decodes it back on load.
 */
package com.evrebex.game.GameModule;

import android.content.SharedPreferences;

import com.evrebex.sf.util.codec.Base64Codec;

import javax.microedition.midlet.MidletActivity;

public class GameDataStore {
	public static String PREFS_NAME = "game_pref";
	public static String DATA_KEY = "game_data";
	public GameDataStore(){
	}
	/*
	 * 将游戏数据编码为字符串后存入SharedPreferences
	 */
	public static void saveData(byte[] data) {
		SharedPreferences settings = MidletActivity.context.getSharedPreferences(PREFS_NAME,0);
		SharedPreferences.Editor editor = settings.edit();
		
		String dataString = Base64Codec.encode(data);
		editor.putString(DATA_KEY, dataString);
		
		// commit writes synchronously, so the data is stored by the time saveData returns.
		editor.commit();
	}
	
	public static byte[] loadData() {
		SharedPreferences settings = MidletActivity.context.getSharedPreferences(PREFS_NAME, 0);
		// Returns null when nothing has been saved, so callers can tell a first run apart from
		// saved data.
		if (!settings.contains(DATA_KEY)) {
			return null;
		}
		byte[] data = Base64Codec.decode(settings.getString(DATA_KEY, ""));
		System.out.println("gamedata:"+settings.getString(DATA_KEY, ""));
		return data;
	}
}
