package com.evrebex.game.GameModule.fight;

import static com.evrebex.game.GameModule.fight.FightSceneTest.enemies;
import static com.evrebex.game.GameModule.fight.FightSceneTest.enemyY;
import static com.evrebex.game.GameModule.fight.FightSceneTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.board.Board;
import com.evrebex.game.GameModule.fight.hud.Hud;
import com.evrebex.game.GameModule.fight.hud.Tables;
import com.evrebex.game.GameModule.fight.trap.TrapManager;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.engine.GameEngine;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The fight's rules: props, medals, the timed round and the stage's table. */
public class FightRulesTest extends GameRun {

	/** The music off, as in FightSceneTest. */
	private void startQuiet() {
		start(1);
		GameState.setMusic((byte) 0);
		UiSound.stop();
	}

	/** A fight on a cell, its first-fight bubble already seen, up to its daily panel. */
	private FightScene fight(int row, int column) {
		GameState.setItemFlag((byte) 0);
		GameState.setCurrentRow((byte) row);
		GameState.setCurrentColumn((byte) column);
		GameEngine.switchScreen(1);
		frames(600);
		return FightScene.getInstance();
	}

	/** Past the daily panel (FIRE: the usual round) or the stage's intro. */
	private FightScene play(FightScene scene) {
		key(FIRE);
		frames(3500);
		assertEquals(4, state());
		return scene;
	}

	private static int column(Object enemy) {
		return (ReflectionHelpers.<Integer>getField(enemy, "x") - Board.LEFT) / Board.CELL_W;
	}

	@Test
	public void propsTakeEffectOnlyWhereTheyCan() {
		startQuiet();
		FightScene scene = play(fight(0, 0));
		for (int i = 0; i < 40 && enemies().isEmpty(); i++)
			frames(100);
		TrapManager traps = ReflectionHelpers.getField(scene, "trapManager");
		int col = column(enemies().get(0));
		int other = (col + 1) % Board.COLS;

		assertEquals(0, traps.trigger((byte) 4, other, 5)); // missile: nothing in that column
		assertEquals(0, traps.trigger((byte) 3, col, 5)); // not a prop of the field

		assertEquals(1, traps.trigger((byte) 2, col, 5)); // confusion: the enemies stand still
		assertEquals(0, traps.trigger((byte) 2, col, 5));
		int y = enemyY(enemies().get(0));
		frames(500);
		assertEquals(y, enemyY(enemies().get(0)));

		assertEquals(1, traps.trigger((byte) 1, col, 5)); // a bomb, one per column
		assertEquals(0, traps.trigger((byte) 1, col, 5));
		assertEquals(1, traps.trigger((byte) 1, other, 5));
		frames(TrapManager.FUSE * 45 + 100);
		for (Object enemy : enemies()) // the blasts killed the columns' enemies, and scored
			assertTrue(column(enemy) != col && column(enemy) != other);
		assertTrue(GameState.getExp() >= 1);
		assertEquals(10 * GameState.getExp(), Hud.getInstance().getValue());
	}

	@Test
	public void medalsQueueAndShowOneAfterAnother() {
		startQuiet();
		fight(0, 0);
		MedalBar bar = new MedalBar();
		bar.add(3);
		bar.add(5);
		assertEquals(2, bar.getCount());
		for (int i = 0; i < 40; i++)
			bar.update();
		assertEquals(1, bar.getCount());
		for (int i = 0; i < 40; i++)
			bar.update();
		assertEquals(0, bar.getCount());
		bar.release();
	}

	/** The last cell of row 8 cleared, each row's cells summing to its table score (row 0 short by shortBy). */
	private void clearLastCell(int shortBy) {
		FightScene scene = play(fight(8, 14));
		for (int row = 0; row < 9; row++) {
			GameState.setCurrentRow((byte) row);
			GameState.setCurrentColumn((byte) 0);
			GameState.recordCellScore((short) (Tables.table[row][2] - (row == 0 ? shortBy : 0)));
		}
		GameState.setCurrentColumn((byte) 14);
		scene.endRound(1);
		frames(9000);
		assertEquals(10, state());
	}

	@Test
	public void allRowsMeetingTheirTableUnlockMedalTen() {
		startQuiet();
		clearLastCell(1);
		assertEquals(0, GameState.isSlotUnlocked(10));
		assertEquals(1, GameState.isSlotUnlocked(9)); // the final boss's medal
		clearLastCell(0);
		assertEquals(1, GameState.isSlotUnlocked(10));
		key(FIRE); // after the last stage only the ranking follows
		assertEquals(4, screen());
	}

	@Test
	public void theTimedRoundEndsWithItsClock() {
		startQuiet();
		fight(0, 0);
		key(LEFT); // the daily panel's timed round
		frames(2000);
		assertEquals(7, state());
		key(FIRE);
		assertEquals(8, state());
		GameState.setEnergy(40);
		frames(3000);
		assertEquals(8, state());
		// the clock runs with the game's frames: the round ends after its limit, and the shots
		// still in flight go with the stopped board
		frames((int) GameState.timeLimitFor((byte) 0) * 1000 - 4000);
		for (int i = 0; i < 20 && state() == 8; i++)
			tap(Board.cellX(0), Board.cellY(0));
		assertTrue(state() != 8);
		assertTrue(ReflectionHelpers.<Vector<?>>getField(Board.getInstance(), "bullets").isEmpty());
		frames(5000);
		assertEquals(10, state()); // hits cost nothing in a timed round: it is cleared
		assertEquals(40, GameState.getEnergy());
		assertEquals(1, GameState.getCurrentColumn());
	}
}
