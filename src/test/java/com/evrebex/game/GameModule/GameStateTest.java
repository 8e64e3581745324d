package com.evrebex.game.GameModule;

import static org.junit.Assert.assertEquals;

import com.evrebex.game.GameModule.Manager.ScreenFactory;
import com.evrebex.sf.storage.coin.CoinStore;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The save survives a restart of the activity; the record's layout round trip. */
public class GameStateTest extends GameRun {

	@Test
	public void saveSurvivesARestart() {
		start(1);
		GameState.setCoins(321);
		GameState.advanceRow((byte) 2);
		GameState.setMaxColumn((byte) 4);
		GameState.unlockSlot(7);
		GameState.setEffects((byte) 0);
		key(FIRE); // the level map, in restart mode
		key(FIRE); // the shop
		key(BACK); // leaving it saves
		// a new process: nothing in memory, the menu loads the save
		ReflectionHelpers.setStaticField(GameState.class, "maxRow", (byte) 0);
		ReflectionHelpers.setStaticField(GameState.class, "unlockSlots", new byte[11]);
		GameState.setEffects((byte) 1);
		ScreenFactory.initialScreen = 1;
		restart();
		assertEquals(2, screen());
		assertEquals(321, GameState.readCoins());
		assertEquals(2, GameState.getMaxRow());
		assertEquals(4, GameState.getMaxColumn());
		assertEquals(1, GameState.isSlotUnlocked(7));
		assertEquals(0, GameState.getEffects());
	}

	@Test
	public void recordRoundTripAndCoinStoreWins() {
		start(1);
		GameState.setPoints(1234);
		GameState.setSetting((byte) 5, 3);
		GameState.setSetting((byte) 8, 2);
		GameState.setRank((byte) 2);
		GameState.setEnergy(530);
		GameState.setCurrentRow((byte) 1);
		GameState.setCurrentColumn((byte) 2);
		GameState.recordCellScore((short) 700);
		GameState.setCoins(50);
		GameState.addProgress((byte) 90);
		GameState.addProgress((byte) 50); // capped, not wrapped past a byte
		GameState.save();
		CoinStore.setCoins(75); // a recharge since: the store's coins win
		GameState.setPoints(0);
		GameState.setSetting((byte) 5, 0);
		GameState.setSetting((byte) 8, 0);
		GameState.setEnergy(1);
		assertEquals(1, GameState.load());
		assertEquals(1234, GameState.getPoints());
		assertEquals(3, GameState.getSetting((byte) 5));
		assertEquals(2, GameState.getSetting((byte) 8));
		assertEquals(530, GameState.getEnergy());
		assertEquals(700, GameState.cellAt(1, 2));
		assertEquals(100, GameState.getProgress());
		assertEquals(75, GameState.readCoins());
	}
}
