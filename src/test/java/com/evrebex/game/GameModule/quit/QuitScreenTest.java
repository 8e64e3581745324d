/*
 * Drives the quit popup through the shared game harness and checks the results. The popup is read
 * from the engine's static field after each step. It is opened with BACK and closed by FIRE on
 * cancel, by BACK, or by a tap on cancel, and each close leaves screen 2 running. Confirm, by key
 * or tap, finishes the activity. The music player is held across a pause and is released when the
 * activity is destroyed.
 */
package com.evrebex.game.GameModule.quit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.engine.GameEngine;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The quit popup's cancel, back and confirm, by keys and taps. */
public class QuitScreenTest extends GameRun {

	/**
	 * Reads the engine's private static popup by reflection, so every assertion sees what the
	 * engine holds at that moment.
	 */
	private static Object popup() {
		return ReflectionHelpers.getStaticField(GameEngine.class, "popup");
	}

	@Test
	public void cancelBackAndConfirm() {
		start(1);
		key(BACK);
		assertTrue(popup() instanceof QuitScreen);
		key(FIRE); // cancel is picked first
		assertNull(popup());
		key(BACK);
		// LEFT then RIGHT moves the choice away from cancel and back to it; the BACK after that
		// closes the popup without confirming.
		key(LEFT);
		key(RIGHT);
		key(BACK);
		assertNull(popup());
		key(BACK);
		tap(386, 296); // the cancel button
		assertNull(popup());
		// No close path changes the screen, so the game is still on screen 2.
		assertEquals(2, screen());
		assertFalse(midlet.isFinishing());

		key(BACK);
		key(LEFT);
		// LEFT moves the choice from cancel to confirm, which then switches to screen 12.
		key(FIRE); // confirm: the return screen 12 exits
		assertNull(popup());
		assertEquals(12, screen());
		assertTrue(midlet.isFinishing());
	}

	@Test
	public void theMusicHoldsWhilePausedAndEndsWithTheGame() {
		start(1);
		MediaPlayer music = ReflectionHelpers.getStaticField(UiSound.class, "player");
		assertTrue(music.isPlaying());
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
		key(BACK);
		key(LEFT);
		key(FIRE); // confirm: the activity finishes
		// The activity is torn down by hand, and the field is cleared, before the test checks that
		// the static player has been released.
		controller.pause().stop().destroy();
		controller = null;
		assertNull(ReflectionHelpers.getStaticField(UiSound.class, "player"));
	}

	@Test
	public void tapOnConfirmExits() {
		start(1);
		key(BACK);
		tap(258, 296);
		assertTrue(midlet.isFinishing());
	}

	@Test
	public void fireOnConfirmWithNoSceneToReturnToExits() {
		start(1);
		key(BACK);
		// The popup is already open when its return scene is replaced, so confirm finds no scene
		// to go back to.
		QuitScreen.returnScene = QuitScreen.noScene;
		key(LEFT);
		key(FIRE);
		assertTrue(midlet.isFinishing());
	}
}
