package com.evrebex.game.GameModule.story;

import static org.junit.Assert.assertEquals;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.sf.engine.GameEngine;

import org.junit.Test;

/** The story leads into the fight by FIRE, a tap on start, or the end of its scroll. */
public class LoadingSceneTest extends GameRun {

	private void openStory() {
		start(1);
		key(FIRE);
		key(FIRE);
		tap(294, 483); // the shop's start button
		assertEquals(9, screen());
	}

	@Test
	public void fireOpensTheFight() {
		openStory();
		key(FIRE);
		assertEquals(1, screen());
	}

	@Test
	public void tapOnStartOpensTheFight() {
		openStory();
		tap(351, 440);
		assertEquals(1, screen());
	}

	@Test
	public void theEndOfTheScrollOpensTheFight() {
		openStory();
		frames(20000);
		assertEquals(9, screen());
		frames(30000);
		assertEquals(1, screen());
		GameEngine.switchScreen(2);
	}
}
