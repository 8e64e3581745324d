/*
 * Drives the level map through GameRun: FIRE on the menu (screen 2) opens it as screen 3, and a
 * stage opens the shop (screen 5). Most tests set GameState, then call GameEngine.switchScreen(3)
 * so the map is shown with that state. Keys and taps then decide the next screen, and the tests
 * check the energy, coins and mode left afterwards.
 */
package com.evrebex.game.GameModule.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.recharge.RechargeMenu;
import com.evrebex.game.common.PaymentDialog;
import com.evrebex.sf.engine.GameEngine;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The level map's locks, restart mode, paid continue and recharge. */
public class LevelMapSceneTest extends GameRun {

	private void openMap() {
		start(1);
		key(FIRE);
		assertEquals(3, screen());
	}

	@Test
	public void lockedStagesRefuseAndOpenOnesLeadToTheShop() {
		openMap();
		key(RIGHT); // stage 2 is locked
		key(FIRE);
		assertEquals(3, screen());
		tap(127, 116); // stage 1
		assertEquals(5, screen());
		assertEquals(0, GameState.getCurrentRow());
		key(BACK);
		assertEquals(3, screen());
		key(BACK);
		assertEquals(2, screen());
	}

	@Test
	public void restartModeContinuesFromTheFurthestCell() {
		openMap();
		GameState.advanceRow((byte) 1);
		GameState.setMaxColumn((byte) 3);
		GameState.setEnergy(100);
		GameEngine.switchScreen(3);
		key(FIRE);
		assertEquals(5, screen());
		assertEquals(1, GameState.getCurrentRow());
		assertEquals(3, GameState.getCurrentColumn());
		// Continuing adds 50 to the energy set before it, so 100 becomes 150; the failed-stage
		// test shows the same rise from 0 to 50.
		assertEquals(150, GameState.getEnergy());
	}

	@Test
	public void afterAFailedStageAContinueCostsTwentyCoins() {
		openMap();
		GameState.setMaxColumn((byte) 2);
		GameState.setEnergy(0);
		GameState.setCoins(30);
		GameEngine.switchScreen(3);
		LevelMapScene map = LevelMapScene.getInstance();
		assertEquals(1, map.mode);
		controller.pause().resume(); // back from the background, the panel takes taps
		tap(262, 296); // CONTINUE
		// 30 coins less the 20 of a continue leave 10.
		assertEquals(10, GameState.readCoins());
		assertEquals(5, screen());
		assertEquals(50, GameState.getEnergy());

		GameState.setEnergy(0);
		// With 10 coins, FIRE on the map opens RechargeMenu as the popup instead of continuing,
		// and BACK closes it with the coins untouched.
		key(BACK); // to the map: 10 coins are too few
		key(FIRE);
		assertTrue(ReflectionHelpers.getStaticField(GameEngine.class, "popup") instanceof RechargeMenu);
		key(BACK);
		assertEquals(10, GameState.readCoins());

		key(RIGHT); // restart the stage instead
		key(FIRE);
		// Restarting the stage sets the map's mode back to 0 and clears the furthest column to 0.
		assertEquals(0, LevelMapScene.getInstance().mode);
		assertEquals(0, GameState.getMaxColumn());
	}

	@Test
	public void inModeThreeTheContinueIsPaidThroughThePaymentDialog() {
		// In mode 3 the continue is paid through PaymentDialog rather than from coins, so no coins
		// are set here.
		start(3);
		key(FIRE);
		GameState.setMaxColumn((byte) 2);
		GameState.setEnergy(0);
		GameEngine.switchScreen(3);
		key(FIRE); // the payment dialog opens over the map
		assertTrue(PaymentDialog.isShowing());
		key(FIRE); // confirmed: the backend in use charges
		frames(500);
		assertEquals(5, screen());
		assertEquals(50, GameState.getEnergy());
	}
}
