package com.evrebex.game.GameModule.about;

import static org.junit.Assert.assertEquals;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.Manager.ScreenFactory;

import org.junit.Test;

/** The about, activity and notice screens show and return to the menu. */
public class AboutScreenTest extends GameRun {

	@Test
	public void aboutAndActivityReturn() {
		start(1);
		keys(DOWN, 2);
		key(FIRE);
		assertEquals(7, screen());
		key(FIRE);
		assertEquals(2, screen());
		key(FIRE);
		tap(323, 501); // the about screen's back button
		assertEquals(2, screen());
		keys(UP, 1);
		key(FIRE);
		assertEquals(10, screen());
		key(BACK);
		assertEquals(2, screen());
	}

	@Test
	public void noticeOfModeThree() {
		ScreenFactory.pendingScreen = 1;
		try {
			start(3);
			key(FIRE); // closes the notice shown at the start
			key(DOWN);
			key(FIRE);
			assertEquals(11, screen());
			key(FIRE);
			assertEquals(2, screen());
		} finally {
			ScreenFactory.pendingScreen = 0;
		}
	}
}
