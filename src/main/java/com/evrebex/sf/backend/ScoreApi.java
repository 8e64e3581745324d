/*
 * Declares the backend contract the game uses for scores, rankings, saved data and purchases, plus
 * lifecycle hooks and SDK setup. ScoreService answers through a server, and MockScoreService
 * answers locally.
 */
package com.evrebex.sf.backend;

import com.billing.sdk.client.api.Callback;
import com.evrebex.sf.midlet.GameMidlet;
import com.evrebex.sf.model.ServerTime;

import java.util.Vector;

public interface ScoreApi {

	int verify(int mark, String userid, int level);

	String order(int product, int method, String userID, Callback callback);

	void uploadMark(int mark);

	Vector getRanking(int onePageNumber, int page);

	int isEnabled();

	void saveData(int key, byte[] data);

	void reset();

	int getStatus();

	int getMaxRank();

	ServerTime getServerTime();

	String getInfo();

	String getUserId();

	void showMessage(String info);

	void onPause();

	void onDestroy();

	void initSdk(GameMidlet gm);


}
