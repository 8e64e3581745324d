/*
 * Collects a password when a recharge answers "passwd", then retries the purchase with it. Keys go
 * through the shared Keypad, and while the keypad is shown each character it returns is appended
 * to a buffer of at most 16. The label meanwhile shows asterisks, with a blinking cursor placed
 * after them. Left and right toggle between submit (state 0) and close (state 1). Submit calls the
 * backend synchronously and, on success, hands the password to BuybackScreen and adds coins. Every
 * outcome opens a ResultDialog, and when it finishes update asks RechargeMenu to close this
 * screen.
 */
package com.evrebex.game.GameModule.recharge;

import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.billing.recharge.ResultDialog;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;
import com.evrebex.sf.util.keypad.Keypad;

import javax.microedition.ui.Font;

public class PasswordScreen implements Screen {

	/**
	 * The arguments are used only when this is null; destroy resets it.
	 */
	private static PasswordScreen instance;
	
	private static final int centerX = (GameEngine.getScreenWidth() >> 1);
	private static final int centerY = (GameEngine.getScreenHeight() >> 1);
	/**
	 * Index 0 is the submit button and index 1 the close button.
	 */
	private static final int[] buttonX = new int[] {centerX - 93, centerX + 92};
	private static final int buttonY = centerY + 77;
	/**
	 * These label coordinates are fixed values, not derived from the screen centre.
	 */
	private final int textX = 160;
	private final int textY = 240;
	
	private Sprite background;
	private Sprite selector;
	
	private int amount;
	/**
	 * This is the coin count added to the balance on success; the menu passes its item's price
	 * here.
	 */
	private int points;
	/**
	 * The same value is the selected button and the selector frame: 0 for submit, 1 for close.
	 */
	private int state;
	
	private Font font;
	private Keypad keypad;
	private int frameCounter;
	/**
	 * This holds a copy of inputBuffer's contents, and charCount tracks its length.
	 */
	private String input;
	private int charCount;
	private StringBuffer inputBuffer;
	private TextLabel inputText;
	private TextLabel cursorText;
	private ResultDialog resultDialog;
	
	public static PasswordScreen getInstance(int amount, int points) {
		if (instance == null) {
			instance = new PasswordScreen(amount, points);
		}
		return instance;
	}
	
	private PasswordScreen(int amount, int points) {
		this.amount = amount;
		this.points = points;
		
		state = 0;
		background = new Sprite("/sys/recharge/image/Game_BG_Lock.png", true);
		background.setAnchor(background.getWidth() >> 1, background.getHeight() >> 1);
		background.setPosition(centerX, centerY);
		background.setLayer(10000);
		
		selector = new Sprite("/sys/recharge/image/buy_confirm_h.png", 116, 48, true);
		selector.setAnchor(selector.getWidth() >> 1, selector.getHeight() >> 1);
		selector.setPosition(buttonX[0], buttonY);
		selector.setFrame(0);
		selector.setLayer(10000);

		input = "";
		charCount = 0;
		
		font = Font.getFont(0, 0, 0);
		
		// Keypad is a shared instance. It is placed relative to the centre and destroyed together
		// with this screen.
		keypad = Keypad.getInstance();
		keypad.setPosition(centerX - 165, centerY - 15);
		
		inputBuffer = new StringBuffer();
		inputText = new TextLabel(input, font, 0x000000);
		inputText.setPosition(textX, textY, 36);
		inputText.setLayer(10000);
		
		cursorText = new TextLabel("|", font, 0x000000);
		// The cursor x is textX plus the width of the shown text; the text starts empty, so the
		// cursor starts at textX.
		cursorText.setPosition(textX + font.stringWidth(input), textY, 36);
		cursorText.setLayer(10000);
		
	}
	
	// the label shows one '*' per entered character, at most 16
	private void appendChar(String c) {
		// A 17th character is dropped silently. The real characters go into the buffer, so after
		// "12" the buffer holds "12" and the label shows "**".
		if (charCount < 16) {
			charCount++;
			inputBuffer.append(c);
			input = inputBuffer.toString();
			inputText.setText(inputText.getText() + "*");
			updateCursor();
		}
	}
	
	private void deleteChar() {
		// On an empty buffer nothing happens; keyPressed closes the screen in that case instead.
		if (inputBuffer.length() > 0) {
			charCount--;
			inputBuffer.deleteCharAt(inputBuffer.length() - 1);
			input = inputBuffer.toString();
			// The last asterisk is removed so the label stays as long as the buffer.
			inputText.setText(inputText.getText().substring(0, inputText.getText().length() - 1));
			updateCursor();
		}
	}
	
	private void onConfirm() {
		// Confirm acts on whichever button the state currently selects.
		switch (state) {
			case 0:
				submitPassword();
				break;
			case 1:
				((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
				break;
		}
	}
	
	private void submitPassword() {
		// This is a synchronous backend call with the menu item's amount and the typed input,
		// using 0 as the second argument like the money path in BuybackScreen.
		String result = BackendFacade.recharge(amount, 0, input, null);
		if (result.equals("success")) {
			// Storing the password lets later BuybackScreen purchases send it.
			BuybackScreen.setPassword(input);
			resultDialog = ResultDialog.create(0, " ");
			RechargeMenu.setBalance(RechargeMenu.getBalance() + points);
		} else if (result.equals("passwd")) {
			// As with the other outcomes, the dialog's finish closes the screen, so the typed
			// input is not kept.
			resultDialog = ResultDialog.create(2, " ");
		} else {
			resultDialog = ResultDialog.create(1, result);
		}
	}
	
	/**
	 * This moves only from close to submit; when submit is already selected nothing happens.
	 */
	private void selectLeft() {
		switch (state) {
			case 1:
				state = 0;
				selector.setFrame(state);
				selector.setPosition(buttonX[0], buttonY);
			default:
				break;
		}
	}
	
	/**
	 * This moves only from submit to close; when close is already selected nothing happens.
	 */
	private void selectRight() {
		switch (state) {
			case 0:
				state = 1;
				selector.setFrame(state);
				selector.setPosition(buttonX[1], buttonY);
			default:
				break;
		}
	}
	
	public void updateCursor() {
		// The width is measured on the asterisk text, not on the raw input, so the cursor lines up
		// with what is drawn.
		cursorText.setPosition(textX + font.stringWidth(inputText.getText()), textY, 36);
	}
	
	@Override
	public void keyPressed(int key) {
		// While a result dialog is shown, every key is ignored.
		if (resultDialog != null)
			return;
		
		
		// Key 48 skips this branch even when isClearKey reports it, so it goes on to the keypad
		// handling below.
		if (KeyCodes.isClearKey(key) && key != 48) {
			// A clear key first hides the keypad. With the keypad already hidden, an empty buffer
			// closes the screen and otherwise one character is deleted.
			if (keypad.isShown()) {
				keypad.hide();
			} else {
				if (inputBuffer.length() == 0)
					((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
				else
					deleteChar();
			}
		} else {
			// While the keypad is shown, every non-clear key goes to it, and a null result appends
			// nothing.
			if (keypad.isShown()) {
				String c = keypad.handleKey(key);
				if (c != null) {
					appendChar(c);
				}
				return;
			}
			// With the keypad hidden, a digit is passed to it but the return value is ignored, so
			// this key adds no character.
			if (KeyCodes.isDigitKey(key)) {
				keypad.handleKey(key);
				return;
			}
			
			// Action 2 selects submit, action 5 selects close and action 8 confirms.
			switch (GameEngine.getGameAction(key)) {
			
				case 2:
					selectLeft();
					break;
				
				case 5:
					selectRight();
					break;
					
				case 8:
					onConfirm();
					break;
					
			}
		}
	}

	@Override
	public void keyReleased(int key) {
		
	}

	@Override
	public void destroy() {
		// The shared keypad is destroyed here, and resetting instance lets the next getInstance
		// build a fresh screen.
		background.release();
		background = null;
		selector.release();
		selector = null;
		keypad.destroy();
		inputBuffer = null;
		inputText.release();
		inputText = null;
		cursorText.release();
		cursorText = null;
		instance = null;
	}

	@Override
	public void update() {
		// blink the cursor every 16 frames
		frameCounter++;
		// The counter passes 15 on the 16th update, which toggles the cursor and resets it to 0,
		// so the on and off phases each last 16 frames.
		if (frameCounter > 15) {
			if (cursorText.isVisible())
				cursorText.setVisible(false);
			else
				cursorText.setVisible(true);
			frameCounter = 0;
		}
		
		// Whatever the result, the end of the dialog closes this screen through the menu.
		if (resultDialog != null && resultDialog.isFinished()) {
			resultDialog.destroy();
			resultDialog = null;
			((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

}
