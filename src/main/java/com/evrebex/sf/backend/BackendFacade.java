package com.evrebex.sf.backend;

import com.billing.sdk.client.api.Callback;
import com.evrebex.sf.config.AppConfig;
import com.evrebex.sf.midlet.GameMidlet;
import com.evrebex.sf.model.ServerTime;

import java.util.Vector;

/**
 * What the game asks of its backend. mode is the platform the game runs for (0 to 4); the ScoreApi in
 * use is MockScoreService while AppConfig's online flag is off, else GameService in mode 3 and
 * ScoreService in the other modes.
 */
public class BackendFacade {
	public static int mode = 1;

	private static ScoreApi api() {
		if (!AppConfig.isOnline())
			return MockScoreService.getInstance();
		if (mode == 3)
			return GameService.getInstance();
		return ScoreService.getInstance();
	}

	public static void initSdk(GameMidlet midlet) {
		api().initSdk(midlet);
	}

	public static void onPause() {
		api().onPause();
	}

	public static void onDestroy() {
		api().onDestroy();
	}

	public static void reportScore(int score) {
		api().uploadMark(score);
	}

	/** flag is not sent: every backend keeps one record per key. */
	public static void saveGameData(int key, byte[] data, int flag) {
		api().saveData(key, data);
	}

	public static Vector getRankList(int count, int page) {
		return api().getRanking(count, page);
	}

	public static ServerTime getServiceDate() {
		return api().getServerTime();
	}

	public static String getUserId() {
		return api().getUserId();
	}

	/** "success", "passwd" (a password is wanted) or a message; callback hears a billing result. */
	public static String recharge(int amount, int type, String password, Callback callback) {
		return api().order(amount, type, password, callback);
	}

	/** 1 when a charge of price for the named item is allowed. */
	public static int checkStatus(int price, String name, int count) {
		return api().verify(price, name, count);
	}

	public static int queryPayment() {
		return api().isEnabled();
	}

	public static int collectGame() {
		return api().getMaxRank();
	}

	public static int getState() {
		return api().getStatus();
	}

	public static void setPlatform(String info) {
		api().showMessage(info);
	}
}
