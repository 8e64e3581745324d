/*
 * Opens the medal screen from the menu (three DOWNs, then FIRE, giving screen 8) and reads its
 * private fields by reflection: the three icon sprites, the page index and the right arrow. Each
 * icon's animation action name shows whether its medal is unlocked.
 */
package com.evrebex.game.GameModule.medal;

import static org.junit.Assert.assertEquals;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import com.evrebex.sf.ui.Sprite;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Eleven medals, three at a time, wrapping both ways; unlocked ones shown so. */
public class MedalScreenTest extends GameRun {

	/**
	 * Follows the sprite's action field to its name: "MedalH" for an unlocked medal, "Medal" for a
	 * locked one, as the assertions use them.
	 */
	private static String action(Sprite s) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(s, "action"), "name");
	}

	@Test
	public void medalsWrapAndShowUnlocked() {
		start(1);
		GameState.unlockSlot(10);
		keys(DOWN, 3);
		key(FIRE);
		assertEquals(8, screen());
		MedalScreen medals = MedalScreen.getInstance();
		Sprite[] icons = ReflectionHelpers.getField(medals, "medalIcons");
		assertEquals("MedalH", action(icons[0])); // medal 10 left of medal 0
		assertEquals("Medal", action(icons[1]));
		key(LEFT);
		// LEFT from page 0 wraps to page 10, and the right arrow wraps back to 0.
		assertEquals(10, (int) ReflectionHelpers.<Integer>getField(medals, "pageIndex"));
		assertEquals("MedalH", action(icons[1]));
		Sprite next = ReflectionHelpers.getField(medals, "rightArrow");
		tapOn(next);
		assertEquals(0, (int) ReflectionHelpers.<Integer>getField(medals, "pageIndex"));
		key(BACK);
		assertEquals(2, screen());
	}
}
