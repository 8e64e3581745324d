/*
 * Checks which backend the facade picks. Offline, the mock answers; online, mode 3 uses
 * GameService and other modes use ScoreService. Each backend is told apart by the user id it
 * returns.
 */
package com.evrebex.sf.backend;

import static org.junit.Assert.*;

import com.evrebex.sf.config.AppConfig;

import org.junit.After;
import org.junit.Test;

public class BackendFacadeTest {
	/**
	 * The online flag and the mode are static, so they are reset after every test.
	 */
	@After
	public void restore() {
		AppConfig.setOnline(false);
		BackendFacade.mode = 1;
	}

	@Test
	public void offlineUsesMockElseGameServiceInMode3ElseScoreService() {
		ScoreService.setUserId("score-user");
		GameService.setUserId("game-user");
		AppConfig.setOnline(false);
		BackendFacade.mode = 3;
		assertEquals("", BackendFacade.getUserId());
		// Offline, a recharge answers "success" even with null arguments.
		assertEquals("success", BackendFacade.recharge(5, 0, null, null));
		AppConfig.setOnline(true);
		assertEquals("game-user", BackendFacade.getUserId());
		// Still online, switching to mode 2 moves the id lookup to ScoreService.
		BackendFacade.mode = 2;
		assertEquals("score-user", BackendFacade.getUserId());
	}
}
