package com.evrebex.game.GameModule.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import com.evrebex.sf.engine.GameEngine;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The recharge menu over the level map, the buyback, the password entry, the result. */
public class RechargeTest extends GameRun {

	private RechargeMenu openRecharge() {
		start(1);
		key(FIRE);
		GameState.setMaxColumn((byte) 2);
		GameState.setEnergy(0);
		GameEngine.switchScreen(3); // a failed stage: the continue costs 20 coins, there are none
		key(FIRE);
		return (RechargeMenu) ReflectionHelpers.getStaticField(GameEngine.class, "popup");
	}

	@Test
	public void buybackCreditsCoinsThenTheContinueIsPaid() {
		RechargeMenu menu = openRecharge();
		key(DOWN);
		key(UP);
		key(FIRE); // 10 yuan for 100 coins
		assertNotNull(menu.buybackScreen);
		controller.pause().resume(); // back from the background, the window's buttons take taps
		tap(BuybackScreen.buttonX[1], BuybackScreen.buttonY); // CANCEL
		assertNull(menu.buybackScreen);
		key(FIRE);
		controller.pause().resume();
		tap(BuybackScreen.buttonX[0], BuybackScreen.buttonY); // OK
		frames(300);
		assertEquals(100, GameState.readCoins());
		frames(3000); // the result dialog closes the subscreen
		assertNull(menu.buybackScreen);
		key(BACK);
		assertNull(ReflectionHelpers.getStaticField(GameEngine.class, "popup"));
		key(FIRE);
		assertEquals(80, GameState.readCoins());
		assertEquals(5, screen());
	}

	@Test
	public void passwordEntryShowsStars() {
		RechargeMenu menu = openRecharge();
		menu.openPasswordScreen(); // what the buyback does when the backend asks for a password
		PasswordScreen password = ReflectionHelpers.getField(menu, "passwordScreen");
		key(KeyEvent.KEYCODE_1);
		key(KeyEvent.KEYCODE_2);
		assertEquals("**", ReflectionHelpers.<com.evrebex.sf.ui.TextLabel>getField(password, "inputText").getText());
		key(BACK); // hides the keypad
		key(BACK); // deletes a character
		assertEquals("1", ReflectionHelpers.getField(password, "input"));
		key(FIRE);
		assertEquals(100, GameState.readCoins());
		frames(3000);
		assertNull(ReflectionHelpers.getField(menu, "passwordScreen"));
	}
}
