package com.evrebex.game.GameModule.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The prop shop's items, the purchase through the SDK, item 8 by points, the start. */
public class PropShopTest extends GameRun {

	@Test
	public void browseBuyAndStart() {
		start(1);
		GameState.setCoins(100);
		GameState.setPoints(500);
		key(FIRE);
		key(FIRE);
		assertEquals(5, screen());
		PropShop shop = PropShop.getInstance();
		int[] owned = ReflectionHelpers.getField(shop, "itemOwned");
		assertEquals(1, owned[0]); // energy is full
		assertEquals(0, owned[1]);

		key(RIGHT);
		key(DOWN);
		assertEquals(3, GameState.bonus);
		key(UP);
		assertEquals(1, GameState.bonus);
		assertEquals(88, PropShop.getPrice(1));
		int bombs = GameState.getSetting((byte) 1);
		key(FIRE); // the SDK's stand-in answers unpaid: nothing is granted, its message shows
		frames(500);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(100, GameState.readCoins());
		assertEquals(bombs, GameState.getSetting((byte) 1));
		ShadowDialog.getLatestDialog().dismiss();

		tap(144, 413); // item 8, paid with points at once
		assertEquals(8, GameState.bonus);
		assertEquals(1, GameState.getSetting((byte) 5));
		assertEquals(200, GameState.getPoints());
		assertEquals(1, owned[8]);

		tap(294, 483); // the start button: the story of the stage
		assertEquals(9, screen());
	}
}
