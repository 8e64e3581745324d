package com.evrebex.game.GameModule.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.Manager.MyMidlet;
import com.evrebex.game.GameModule.quit.QuitScreen;
import com.evrebex.game.common.BillingHelper;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.engine.GameEngine;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The start shows the menu with its music; keys and taps open its entries. */
public class MainMenuTest extends GameRun {

	@Test
	public void menuMovesWithoutWrapAndOpensEntries() {
		start(1);
		assertEquals(2, screen());
		assertEquals("menu.ogg", ReflectionHelpers.getStaticField(UiSound.class, "playingFile"));
		List<Object[]> texts = ReflectionHelpers.getField(MyMidlet.textLayer, "texts");
		assertEquals(MainMenu.getInstance().versionName, texts.get(0)[0]);

		key(UP);
		assertEquals(0, MainMenu.selectedIndex);
		keys(DOWN, 7);
		assertEquals(5, MainMenu.selectedIndex);
		keys(UP, 2);
		key(FIRE);
		assertEquals(8, screen());
		key(BACK);
		assertEquals(2, screen());

		// a tap on the ranking button (x 555, y 190 + 4 * 56) selects and opens it
		tap(555, 414);
		assertEquals(4, screen());
		assertEquals(4, MainMenu.selectedIndex);
		key(BACK);
		assertEquals(2, screen());
		key(BACK);
		assertTrue(ReflectionHelpers.getStaticField(GameEngine.class, "popup") instanceof QuitScreen);
	}

	@Test
	public void inModeThreeATapOpensWhatItsButtonNames() {
		start(3); // five buttons: START, HELP, MEDALS, RANKING, QUIT
		tap(555, 190 + 2 * 56);
		assertEquals(8, screen());
		key(BACK);
		tap(555, 190 + 4 * 56);
		assertTrue(ReflectionHelpers.getStaticField(GameEngine.class, "popup") instanceof QuitScreen);
	}

	@Test
	public void billingDialogOfModeTwoTakesTapsNotKeys() {
		start(2);
		key(DOWN);
		key(FIRE);
		frames(100);
		assertTrue(BillingHelper.isOpen());
		key(DOWN);
		assertEquals(1, MainMenu.selectedIndex);
		// the dialog's confirm button: the payment is queried and the menu is built anew
		tap(230, 325);
		frames(200);
		assertFalse(BillingHelper.isOpen());
		assertEquals(2, screen());
	}
}
