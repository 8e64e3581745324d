package com.evrebex.game.GameModule.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.board.Board;
import com.evrebex.game.GameModule.fight.hud.Hud;
import com.evrebex.game.common.UiSound;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A stage played through FightScene, from the level map on. */
public class FightSceneTest extends GameRun {

	/** Menu, level map (stage 1), shop, story, fight. */
	private FightScene openFight() {
		startQuiet();
		key(FIRE);
		key(FIRE);
		tap(294, 483);
		key(FIRE);
		assertEquals(1, screen());
		return FightScene.getInstance();
	}

	/** Starts the game with the music off: a looped player under Robolectric slows long runs down. */
	private void startQuiet() {
		start(1);
		GameState.setMusic((byte) 0);
		UiSound.stop();
	}

	static int state() {
		return ReflectionHelpers.<Integer>getStaticField(FightScene.class, "state");
	}

	static int flags(FightScene scene) {
		return ReflectionHelpers.<Integer>getField(scene, "pauseFlags");
	}

	static Board board() {
		return Board.getInstance();
	}

	static Vector<?> enemies() {
		return ReflectionHelpers.getField(board(), "enemies");
	}

	static int enemyY(Object enemy) {
		return ReflectionHelpers.<Integer>getField(enemy, "y10") / 10;
	}

	/** Taps at the lowest enemy (the cell under it takes the tap and fires at it). */
	private void shootLowest() {
		Object lowest = null;
		for (Object enemy : enemies())
			if (lowest == null || enemyY(enemy) > enemyY(lowest))
				lowest = enemy;
		if (lowest == null)
			frames(200);
		else
			tap(ReflectionHelpers.<Integer>getField(lowest, "x"), enemyY(lowest) + 10);
	}

	/** The daily panel, its usual round, the first-fight bubble closed by a tap. */
	private void startUsualRound(FightScene scene) {
		frames(600);
		assertEquals(2, state());
		key(FIRE);
		frames(300);
		assertEquals(4, state());
		assertEquals(1, flags(scene)); // the controls bubble holds the board
		tap(355, 325);
		assertEquals(0, flags(scene));
	}

	@Test
	public void aStageIsPlayedFromItsIntroToItsEnd() {
		FightScene scene = openFight();
		GameState.setSetting((byte) 1, 2);
		startUsualRound(scene);

		int x = ReflectionHelpers.<Integer>getField(board(), "playerX");
		key(LEFT);
		assertTrue(ReflectionHelpers.<Integer>getField(board(), "playerX") < x);
		tap(100, 520); // the left pad
		assertEquals(0, ReflectionHelpers.<Integer>getField(board(), "moveDir").intValue());

		for (int i = 0; i < 40 && GameState.getEnergy() == 500; i++) // the first enemy reaches the line
			frames(450);
		assertEquals(460, GameState.getEnergy());

		key(KeyEvent.KEYCODE_9); // pause: nothing moves
		assertEquals(2, flags(scene));
		int y = enemyY(enemies().get(0));
		frames(900);
		assertEquals(y, enemyY(enemies().get(0)));
		key(KeyEvent.KEYCODE_9);
		assertEquals(0, flags(scene));

		key(FIRE); // a bomb pack: laid at the player's cell, it blows up his column
		assertEquals(1, GameState.getSetting((byte) 1));

		for (int i = 0; i < 100 && Hud.getInstance().getValue() == 0; i++)
			shootLowest();
		assertTrue(GameState.getExp() >= 1);
		assertEquals(1, GameState.isSlotUnlocked(0)); // medal 1: the first kill

		for (int i = 0; i < 200 && state() == 4; i++)
			shootLowest();
		frames(4500);
		assertEquals(10, state());
		int score = Hud.getInstance().getValue();
		assertTrue(score > 0);
		assertEquals(score, GameState.cellAt(0, 0));
		assertEquals(1, GameState.getCurrentColumn());

		key(LEFT);
		key(FIRE);
		assertEquals(5, screen()); // on to the shop; the fight saved on leaving
		restart();
		assertEquals(score, GameState.cellAt(0, 0));
		assertEquals(1, GameState.isSlotUnlocked(0));
	}

	@Test
	public void energyZeroFailsTheStage() {
		FightScene scene = openFight();
		GameState.setEnergy(40);
		startUsualRound(scene);
		for (int i = 0; i < 40 && state() == 4; i++)
			frames(450);
		frames(4500);
		assertEquals(10, state());
		assertEquals(0, GameState.getEnergy());
		assertEquals(0, GameState.getCurrentColumn());
		assertEquals(0, GameState.cellAt(0, 0));
		key(RIGHT);
		key(FIRE);
		assertEquals(4, screen());
	}
}
