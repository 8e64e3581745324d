/*
 * Drives the static GameEngine with probe screens that log every call into one shared list. The
 * order of entries is then compared with the expected order. A 45 ms interval turns looper time
 * into a known number of frames, and teardown resets the engine between tests. The tests cover
 * screen switching and going back, the popup taking input, keys dropped by pause or clearKeys, the
 * frame loop stopping while the activity is away, and the key mapping tables.
 */
package com.evrebex.sf.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.J2meTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.screen.ScreenProvider;
import com.evrebex.sf.ui.KeyCodes;

/** The engine's rules: switching, the popup, key routing and the frame loop. */
@RunWith(J2meTestRunner.class)
public class GameEngineTest {

	/**
	 * Filled in call order by the provider and every probe.
	 */
	private final List<String> log = new ArrayList<String>();

	/** Screen n logs what the engine does to it as "n:event". */
	private class Probe implements Screen {
		final String name;

		Probe(String name) {
			this.name = name;
		}

		public void keyPressed(int key) {
			log.add(name + ":down" + key);
		}

		public void keyReleased(int key) {
			log.add(name + ":up" + key);
		}

		public void update() {
			log.add(name + ":update");
		}

		public void destroy() {
			log.add(name + ":destroy");
		}

		public void onPause() {
			log.add(name + ":pause");
		}

		public void onResume() {
			log.add(name + ":resume");
		}
	}

	@Before
	public void setUp() {
		// The provider logs each creation and returns null for id 0, so the tests can check the
		// case with no screen.
		GameEngine.setScreenProvider(new ScreenProvider() {
			public Screen createScreen(int id) {
				log.add("create" + id);
				return id == 0 ? null : new Probe("s" + id);
			}
		});
		// At 45 ms a frame, frames(45) gives one update and frames(450) gives ten.
		GameEngine.setInterval(45L);
		GameEngine.init();
	}

	@After
	public void tearDown() {
		// The engine's state is static, so it is destroyed after each test to keep tests apart.
		GameEngine.onDestroy();
	}

	private static void frames(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private int count(String entry) {
		int n = 0;
		for (String s : log)
			if (s.equals(entry))
				n++;
		return n;
	}

	@Test
	public void switchingDestroysTheCurrentScreenAndGoBackReturns() {
		GameEngine.switchScreen(1);
		GameEngine.switchScreen(2);
		// The old screen is destroyed before the new one is created.
		assertEquals("[create1, s1:destroy, create2]", log.toString());
		// A provider that builds nothing leaves no screen: keys and frames reach nobody.
		GameEngine.switchScreen(0);
		GameEngine.start();
		GameEngine.keyPressed(8);
		frames(100);
		assertEquals("[create1, s1:destroy, create2, s2:destroy, create0]", log.toString());
		// goBack brings back screen 2 (create2); refresh then destroys it and builds it again,
		// which gives entries 5 to 7.
		GameEngine.goBack();
		GameEngine.refresh();
		assertEquals("create2", log.get(5));
		assertEquals("s2:destroy", log.get(6));
		assertEquals("create2", log.get(7));
	}

	@Test
	public void popupTakesKeysAndFramesUntilClosed() {
		GameEngine.switchScreen(1);
		GameEngine.start();
		Probe popup = new Probe("p");
		GameEngine.setPopup(popup);
		// The char '5' is logged as its code, 53.
		GameEngine.keyPressed('5');
		GameEngine.keyReleased('5');
		// One frame updates only the popup; s1 gets no key and no update.
		frames(45);
		assertEquals("[create1, p:down53, p:up53, p:update]", log.toString());
		// The same popup again stays; null closes (destroys) it and the screen has the keys again.
		GameEngine.setPopup(popup);
		GameEngine.setPopup(null);
		GameEngine.keyPressed(-31);
		frames(45);
		assertEquals("[create1, p:down53, p:up53, p:update, p:destroy, s1:down-31, s1:update]",
				log.toString());
	}

	@Test
	public void modalPauseForgetsPendingKeysButKeysAndFramesGoOn() {
		GameEngine.switchScreen(1);
		GameEngine.start();
		// The key pressed before the pause is dropped, but the one pressed during the pause still
		// arrives at the next frame.
		GameEngine.keyPressed(6);
		GameEngine.pause();
		GameEngine.keyPressed(1);
		frames(45);
		GameEngine.resume();
		GameEngine.keyPressed(6);
		// clearKeys drops the pending 6, so only 2 reaches the screen.
		GameEngine.clearKeys();
		GameEngine.keyPressed(2);
		frames(45);
		assertEquals("[create1, s1:down1, s1:update, s1:down2, s1:update]", log.toString());
	}

	@Test
	public void frameLoopRunsAtTheIntervalAndStopsWhileTheActivityIsAway() {
		GameEngine.switchScreen(1);
		GameEngine.start();
		frames(450);
		assertEquals(10, count("s1:update"));
		// After 10 updates, onPause stops the loop: 450 ms more adds none, and the screen gets a
		// single pause.
		GameEngine.onPause();
		frames(450);
		assertEquals(10, count("s1:update"));
		assertEquals(1, count("s1:pause"));
		GameEngine.onResume();
		// After resume, 90 ms gives two frames, so the count goes from 10 to 12.
		frames(90);
		assertEquals(1, count("s1:resume"));
		assertEquals(12, count("s1:update"));
	}

	@Test
	public void gameActionsAndKeyClasses() {
		// Digit keys map to actions: '2' to 1, '4' to 2, '6' to 5, '8' to 6, and '5' to 8 like the
		// raw code 8; '7' has no action.
		assertEquals(1, GameEngine.getGameAction('2'));
		assertEquals(2, GameEngine.getGameAction('4'));
		assertEquals(5, GameEngine.getGameAction('6'));
		assertEquals(6, GameEngine.getGameAction('8'));
		assertEquals(8, GameEngine.getGameAction('5'));
		assertEquals(8, GameEngine.getGameAction(8));
		assertEquals(0, GameEngine.getGameAction('7'));
		// FIRE is neither a confirm (back) nor a navigation key, so a fight reaches its action 8.
		assertFalse(KeyCodes.isConfirmKey(8) || KeyCodes.isNavigationKey(8));
		// The code -31 counts as confirm, back and clear at once.
		assertTrue(KeyCodes.isConfirmKey(-31) && KeyCodes.isBackKey(-31) && KeyCodes.isClearKey(-31));
		assertTrue(KeyCodes.isDigitKey('0') && !KeyCodes.isDigitKey('*'));
		assertTrue(KeyCodes.isNavigationKey('#') && KeyCodes.isFiltered(82) && !KeyCodes.isFiltered(8));
	}
}
