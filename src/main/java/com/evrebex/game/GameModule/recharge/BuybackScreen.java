/*
 * Shows a confirmation popup over RechargeMenu for buying a fixed number of coins at a given
 * price, with a buy button on the left and a cancel button on the right. Keys or the two touch
 * areas move a selector between the buttons. Confirming buy sets state to 0 and shows the loading
 * text, and update then runs the backend recharge on a later frame. The result opens a
 * ResultDialog or hands over to RechargeMenu's password screen. Once the dialog finishes, the menu
 * closes this subscreen, and destroy clears the static singleton.
 */
package com.evrebex.game.GameModule.recharge;

import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.backend.ChannelBackend;
import com.evrebex.sf.billing.recharge.ResultDialog;
import com.evrebex.sf.config.AppConfig;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;

public class BuybackScreen implements Screen {
	/**
	 * getInstance builds a new screen only while this is null, and destroy sets it back to null,
	 * so each new purchase gets its own amount and count.
	 */
	private static BuybackScreen instance;
	
	/**
	 * Computed once, from the engine's screen size, when the class loads.
	 */
	private static final int centerX = (GameEngine.getScreenWidth() >> 1);
	private static final int centerY = (GameEngine.getScreenHeight() >> 1);
	/**
	 * Index 0 is the buy button and index 1 the cancel button. Both the selector and the touch
	 * areas are centred on these x values, and the listener classes read them directly.
	 */
	static final int[] buttonX = new int[] {centerX - 102, centerX + 109};
	static final int buttonY = centerY + 103;
	private static final int textX = centerX - 80;
	private static final int textY = centerY - 8;
	private static final int priceX = textX;
	private static final int priceY = centerY + 36;
	private static final int gapX = centerX - 10;
	private static final int gapY = centerY - 65;
	
	/**
	 * This is the last password that PasswordScreen accepted and it is sent with every recharge
	 * from this screen. Being static, it outlives each instance, and it stays null until
	 * setPassword is first called.
	 */
	private static String password;
	
	private Sprite background;
	private TextLabel countText;
	private TextLabel amountText;
	private TextLabel extraText;
	private TextLabel loadingText;
	Sprite selector;
	/**
	 * 0 selects buy and 1 selects cancel; the same number is used as the selector frame.
	 */
	int selection;
	/**
	 * -1 means idle, and 0 means a purchase was requested. update counts up from 0 and runs the
	 * request once the value passes 1. While the value is 0 or more, keyPressed ignores every key.
	 */
	int state;
	private int count;
	private int amount;
	private ResultDialog resultDialog;
	javax.microedition.b.a.TouchArea leftButton;
	javax.microedition.b.a.TouchArea rightButton;
	
	/**
	 * When an instance already exists, the arguments are ignored.
	 */
	public static BuybackScreen getInstance(int amount, int originalCount) {
		if (instance == null) {
			instance = new BuybackScreen(amount, originalCount);
		}
		return instance;
	}
	
	/**
	 * @param amount price in yuan, or -1 to pay with 500 telecom points
	 * @param count number of coins bought
	 */
	private BuybackScreen(int amount, int count) {
		Font font = Font.getFont(0, 0, 16);
		this.amount = amount;
		this.count = count;
		
		// The screen opens with cancel selected: selection 1, frame 1, at buttonX[1].
		selection = 1;
		state = -1;
		background = new Sprite("/sys/recharge/image/Game_Buyback.png", true);
		background.setAnchor(background.getWidth() >> 1, background.getHeight() >> 1);
		background.setPosition(centerX, centerY);
		background.setLayer(10000);

		selector = new Sprite("/sys/recharge/image/buy_confirm_h.png", 116, 48, true);
		selector.setAnchor(selector.getWidth() >> 1, selector.getHeight() >> 1);
		selector.setPosition(buttonX[1], buttonY);
		selector.setFrame(1);
		selector.setLayer(10000);
		
		// Each area is 116 by 48, the size of a selector frame, and is offset by half of that (58,
		// 24) so it is centred on its button.
		leftButton = new javax.microedition.b.a.TouchArea(buttonX[0] - 58, buttonY - 24, 116, 48);
		rightButton = new javax.microedition.b.a.TouchArea(buttonX[1] - 58, buttonY - 24, 116, 48);
		
		countText = new TextLabel(AppConfig.getCurrencyName() + this.count + "个", font, 0xffffff);
		countText.setPosition(textX, textY, 36);
		countText.setLayer(10000);
		
		// An amount of -1 labels the price in telecom points rather than in yuan.
		if (this.amount == -1) {
			amountText = new TextLabel("电信500积分", font, 0xffffff);
		} else {
			amountText = new TextLabel(this.amount + "元", font, 0xffffff);
		}
		amountText.setPosition(priceX, priceY, 36);
		amountText.setLayer(10000);

		extraText = null;
		
		// The loading text starts hidden, and the listeners are bound only after both touch areas
		// exist.
		createLoadingText();
		bindButtons();
	}

	public static void setPassword(String password) {
		BuybackScreen.password = password;
	}
	
	private void bindButtons() {
		leftButton.setTouchListener(new LeftOptionListener(this));
		rightButton.setTouchListener(new RightOptionListener(this));
	}
	
	/**
	 * destroy and onPause call this. onResume calls it just before bindButtons.
	 */
	private void unbindButtons() {
		javax.microedition.b.TouchRegistry.unregister(leftButton);
		javax.microedition.b.TouchRegistry.unregister(rightButton);
	}
	
	private void createLoadingText() {
		Font font = Font.getFont(0, 0, 16);
		loadingText = new TextLabel("正在充值，请稍候...", font, 0xffffff);
		// Unlike the other labels, its y is the fixed value 340 rather than a value taken from
		// centerY.
		loadingText.setPosition(centerX, 340, 33);
		loadingText.setVisible(false);
		loadingText.setLayer(10000);
	}
	
	final void showLoading() {
		loadingText.setVisible(true);
	}
	
	private void hideLoading() {
		loadingText.setVisible(false);
	}
	
	@Override
	public void keyPressed(int key) {
		// Keys are dropped while a purchase is pending or a result dialog is on screen.
		if (state >= 0 || resultDialog != null)
			return;
		
		
		if (KeyCodes.isBackKey(key)) {
			((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
		} else if (KeyCodes.isSystemKey(key)) {
			// ignored
		} else {
			// Action 2 selects buy, action 5 selects cancel and action 8 confirms the current
			// selection.
			switch (GameEngine.getGameAction(key)) {
			
				case 2:
					selection = 0;
					selector.setPosition(buttonX[0], buttonY);
					selector.setFrame(selection);
					break;
				
				case 5:
					selection = 1;
					selector.setPosition(buttonX[1], buttonY);
					selector.setFrame(selection);
					break;
				
				case 8:
					// Confirming buy only marks the request and shows loading; the backend call
					// itself happens in update.
					if (selection == 0) {
						state = 0;
						showLoading();
						break;
					}
					if (selection == 1) {
						((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
						break;
					}
					
			}
		}
		
	}

	@Override
	public void destroy() {
		// The touch areas are unregistered before the sprites are released. The optional text and
		// dialog are released only if they exist.
		unbindButtons();
		background.release();
		background = null;
		selector.release();
		selector = null;
		countText.release();
		countText = null;
		amountText.release();
		amountText = null;
		loadingText.release();
		loadingText = null;
		if (extraText != null) {
			extraText.release();
			extraText = null;
		}
		if (resultDialog != null) {
			resultDialog.destroy();
			resultDialog = null;
		}
		// Resetting the singleton makes the next getInstance build a fresh screen with new
		// arguments.
		instance = null;
	}
	
	@Override
	public void keyReleased(int key) {		
	}

	@Override
	public void update() {
		// For example, confirm sets state to 0. The next update raises it to 1 and sends nothing,
		// and the update after that raises it to 2 and runs the request. The loading text is
		// therefore shown for at least one frame before the blocking call.
		if (state >= 0) {
			state++;
			// the request goes out one frame after the confirmation
			if (state > 1) {
				String result;
				if (amount == -1) {
					// The points balance is checked locally first. Below 500, a fixed message goes
					// to an error dialog and the backend is not called.
					if (ChannelBackend.getPoints() < 500) {
						result = "电信积分不足！";
					} else {
						// The points path passes 500 with 1 as its second argument, while the
						// money path below passes the amount with 0.
						result = BackendFacade.recharge(500, 1, password, null);
					}
				} else {
					result = BackendFacade.recharge(amount, 0, password, null);
				}
				
				// Only "success" and "passwd" are recognised. Any other string is shown as the
				// error text in dialog type 1.
				if (result.equals("success")) {
					resultDialog = ResultDialog.create(0, " ");
					hideLoading();
					if (amount == -1)
						ChannelBackend.setPoints(String.valueOf(ChannelBackend.getPoints() - 500));
					// The balance grows by count, the number of coins, not by the price.
					// setBalance also refreshes the menu's labels.
					RechargeMenu.setBalance(RechargeMenu.getBalance() + count);
				} else if (result.equals("passwd")) {
					// openPasswordScreen destroys this screen and opens PasswordScreen for the
					// menu's selected item.
					hideLoading();
					((RechargeMenu)RechargeMenu.getInstance()).openPasswordScreen();
				} else {
					resultDialog = ResultDialog.create(1, result);
					hideLoading();
				}
				 
				// Returning to -1 stops the request from repeating on later frames. Keys stay
				// blocked while resultDialog is set.
				state = -1;
			}
		}
		
		// When the dialog finishes, closeSubscreen destroys this screen and rebinds the menu's
		// item buttons.
		if (resultDialog != null && resultDialog.isFinished()) {
			resultDialog.destroy();
			resultDialog = null;
			((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
		}
	}

	@Override
	public void onPause() {
		// Pausing only unregisters the areas. onResume unregisters and then registers them again.
		unbindButtons();		
	}

	@Override
	public void onResume() {
		unbindButtons();
		bindButtons();
	}
	
}
