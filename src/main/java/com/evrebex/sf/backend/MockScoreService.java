/*
 * Stands in for the network score service with fixed answers: calls report success or do nothing,
 * and getRanking builds a random ranking list locally. One shared instance is created lazily by
 * getInstance.
 */
package com.evrebex.sf.backend;

import com.billing.sdk.client.api.Callback;
import com.evrebex.sf.midlet.GameMidlet;
import com.evrebex.sf.model.RankEntry;
import com.evrebex.sf.model.ServerTime;

import java.util.Random;
import java.util.Vector;

public class MockScoreService implements ScoreApi {

	private static MockScoreService instance = null;
	
	private MockScoreService() {
	}

	public static MockScoreService getInstance() {
		if (null == instance) {
			instance = new MockScoreService();
		}
		return instance;
	}

	public int verify(int mark, String userid, int level) {
		return 1;
	}

	public String order(int product, int method, String userID, Callback callback) {
		return "success";
	}

	/**
	 * Ignores its paging arguments and returns eleven entries. The first is a self entry with rank
	 * 11 and score 1000, then ranks 0 to 9 follow with scores falling by 1000 from 100000, so rank
	 * 3 gets 97000. Each id is a random number below 99999999.
	 */
	public Vector getRanking(int onePageNumber, int page) {
		Vector vector = new Vector();
		Random random = new Random();
		RankEntry self = new RankEntry(11, String.valueOf(random.nextInt(99999999)), "test", 1000L);
		vector.addElement(self);
		for (int i = 0; i < 10; i++) {
			RankEntry re = new RankEntry(i, String.valueOf(random.nextInt(99999999)), "test", (100000 - i*1000));
			vector.addElement(re);
		}
		return vector;
	}

	public void uploadMark(int mark) {
	}

	public void saveData(int key, byte[] data) {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void initSdk(GameMidlet gm) {
	}

	public void showMessage(String info) {
	}

	public void reset() {
	}

	public int getStatus() {
		return 1;
	}

	public int getMaxRank() {
		return 999;
	}

	public ServerTime getServerTime() {
		return new ServerTime("20120806120330");
	}

	public String getInfo() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public int isEnabled() {
		return 1;
	}

}
