/*
 * Runs the recharge popup. It lists up to four configured amounts as RechargeItem buttons, above a
 * back button in slot 4, and hosts BuybackScreen or PasswordScreen as a subscreen. The constructor
 * parses the amounts into static arrays sorted from largest to smallest, builds the items and
 * binds touch listeners. Keys and touches move selectedIndex and confirm it. In mode 0 confirming
 * calls the backend directly with this as the callback; otherwise it opens BuybackScreen. While a
 * subscreen is open, keys, update, pause and resume go to it, and closeSubscreen and
 * openPasswordScreen swap between the subscreens.
 */
package com.evrebex.game.GameModule.recharge;

import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.backend.ChannelBackend;
import com.evrebex.sf.billing.recharge.AlternateRechargeScreen;
import com.evrebex.sf.storage.coin.CoinStore;
import com.evrebex.sf.config.AppConfig;
import com.evrebex.sf.log.Logger;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;
import com.evrebex.sf.util.text.StringUtils;
import com.billing.sdk.client.api.Callback;

import javax.microedition.ui.Font;

public class RechargeMenu implements Callback, Screen {
	/**
	 * This is typed as Screen and cast wherever menu members are needed. getInstance can return
	 * AlternateRechargeScreen without touching it.
	 */
	protected static Screen instance;

	private Sprite background;
	private TextLabel titleText;
	private TextLabel balanceText;
	int selectedIndex;
	
	private static final int centerX = (GameEngine.getScreenWidth() >> 1);
	private static final int centerY = (GameEngine.getScreenHeight() >> 1);
	private static final int titleX = centerX;
	private static final int titleY = centerY - 130;
	private static final int balanceX = centerX;
	private static final int balanceY = centerY + 130;
	private static final int itemX = centerX;
	private static final int itemStartY = centerY - 70;
	/**
	 * These arrays are static, shared and overwritten by each parseAmounts call; -1 marks an
	 * unused slot.
	 */
	private static int[] amounts = new int[4];
	private static int[] prices = new int[4];
	/**
	 * This counts the parsed entries, and the constructor forces it to 2 in points mode.
	 */
	private static int validCount = 0;
	
	BuybackScreen buybackScreen;
	private PasswordScreen passwordScreen;
	RechargeItem[] items;
	public javax.microedition.b.a.TouchListener listener;
	
	public static Screen getInstance() {
		// In mode 2, an amount setting of exactly "0" routes to the alternate screen instead of
		// this menu.
		if (com.evrebex.sf.backend.BackendFacade.mode == 2 && AppConfig.getRechargeAmounts().equals("0"))
			return AlternateRechargeScreen.getInstance();
		if (instance == null) {
			instance = new RechargeMenu();
		}
		return instance;
	}

	/**
	 * Unlike setBalance, this writes the store without refreshing any label.
	 */
	public static void applyBalance(int n) {
		CoinStore.setCoins(n);
	}
	
	/**
	 * The labels are refreshed only while a menu exists, and the points label only when it was
	 * created.
	 */
	public static void setBalance(int n) {
		CoinStore.setCoins(n);
		if (instance != null) {
			((RechargeMenu)instance).titleText.setText("当前" + AppConfig.getCurrencyName() + "数量：" + getBalance());
			if (((RechargeMenu)instance).balanceText != null) {
				((RechargeMenu)instance).balanceText.setText("当前电信积分：" + ChannelBackend.getPoints());
			}
		}
	}
	
	/**
	 * Reads up to four "/"-separated amounts; unused slots are set to -1.
	 */
	public static boolean parseAmounts() {
		// The method returns true only if every entry parsed. On an exception the arrays may be
		// left partly filled; the constructor ignores the result.
		boolean result = false;
		validCount = 0;
		try {
			String[] strings = StringUtils.split(AppConfig.getRechargeAmounts(), "/");
			// Entries after the fourth are ignored.
			for (int i = 0; i < 4; i++) {
				if (i < strings.length) {
					amounts[i] = Integer.parseInt(strings[i]);
					// each yuan buys ten coins
					prices[i] = Integer.parseInt(strings[i]) * 10;
					validCount++;
				} else {
					amounts[i] = -1;
					prices[i] = -1;
				}
			}
			// reorder the amounts, keeping each price with its amount
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					// The full i-by-j pass with a swap whenever amounts[i] > amounts[j] sorts the
					// amounts in descending order. For "6/30" it gives amounts [30,6,-1,-1] and
					// prices [300,60,-1,-1], so unused slots move to the end.
					if (amounts[i] > amounts[j]) {
						int k = amounts[j];
						amounts[j] = amounts[i];
						amounts[i] = k;
						
						k = prices[j];
						prices[j] = prices[i];
						prices[i] = k;
					}
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(e);
		}
		return result;
	}
	
	public static int getBalance() {
		return CoinStore.getCoins();
	}
	
	protected RechargeMenu() {
		listener = new RechargeMenuListener(this);
		
		
		parseAmounts();
		
		// These values carry over between loop iterations, so the back button in slot 4 and the
		// points item get the last configured amount and price, for example 6 and 60.
		int amount = 0;
		int price = 0;
		Font font = Font.getFont(0, 1, 16);

		background = new Sprite("/sys/recharge/image/BG_chongzhi.png", true);
		background.setAnchor(background.getWidth() >> 1, background.getHeight() >> 1);
		background.setPosition(centerX, centerY);
		background.setLayer(10000);
		titleText = new TextLabel("当前" + AppConfig.getCurrencyName() + "数量：" + getBalance(), font, 0xffffff);
		titleText.setPosition(titleX, titleY, 33);
		titleText.setLayer(10000);
		
		// Slots whose amount is -1 stay null; after sorting they sit at the end of slots 0 to 3.
		items = new RechargeItem[5];
		
		// slots 0-3 hold the configured amounts, slot 4 is the back button
		String buttonText = "";
		for (int i = 0; i < 5; i++) {
			if (i < 4) {
				if (amounts[i] == -1)
					continue;
				amount = amounts[i];
				price = prices[i];
				
				buttonText = amount + "元" + price +"个" + AppConfig.getCurrencyName();
			} else {
				buttonText = "返     回";
			}
			// Rows are placed by slot index, 60 pixels apart, so the back button always sits at
			// centerY + 170.
			items[i] = new RechargeItem(this, buttonText, amount, price, itemX, itemStartY + i * 60);
		}
		
		// telecom points replace the second item
		if ((com.evrebex.sf.backend.BackendFacade.mode == 4 || com.evrebex.sf.backend.BackendFacade.mode == 0) && AppConfig.isPointsEnabled()) {
			balanceText = new TextLabel("当前电信积分：" + ChannelBackend.getPoints(), font, 0xffffff);
			balanceText.setPosition(balanceX, balanceY, 33);
			balanceText.setLayer(10000);
			
			items[1] = new RechargeItem(this, "500积分" + "50个" + AppConfig.getCurrencyName(), amount, price, itemX, itemStartY + 1 * 60);
			validCount = 2;
		}
		
		// If no amount was configured, slot 0 is null and the back button starts selected.
		if (items[0] != null) {
			items[0].select();
			selectedIndex = 0;
		} else {
			items[4].select();
			selectedIndex = 4;
		}

		bindItemListeners();
	}
	
	/**
	 * Each listener id equals its slot index, which RechargeMenuListener's onPress uses as the new
	 * selectedIndex.
	 */
	private void bindItemListeners() {
		if (items[0] != null)
			items[0].buttonImage.setTouchListener(listener, 0);
		if (items[1] != null)
			items[1].buttonImage.setTouchListener(listener, 1);
		if (items[2] != null)
			items[2].buttonImage.setTouchListener(listener, 2);
		if (items[3] != null)
			items[3].buttonImage.setTouchListener(listener, 3);
		items[4].buttonImage.setTouchListener(listener, 4);
	}
	
	final void unbindItemListeners() {
		if (items[0] != null)
			javax.microedition.b.TouchRegistry.unregister(items[0].buttonImage);
		if (items[1] != null)
			javax.microedition.b.TouchRegistry.unregister(items[1].buttonImage);
		if (items[2] != null)
			javax.microedition.b.TouchRegistry.unregister(items[2].buttonImage);
		if (items[3] != null)
			javax.microedition.b.TouchRegistry.unregister(items[3].buttonImage);
		javax.microedition.b.TouchRegistry.unregister(items[4].buttonImage);
	}
	
	/**
	 * This blocks the calling thread for 100 ms.
	 */
	final void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void keyPressed(int key) {
		
		// An open subscreen takes every key, and buyback is checked first.
		if (buybackScreen != null) {
			buybackScreen.keyPressed(key);			
		} else if (passwordScreen != null) {
			passwordScreen.keyPressed(key);
		} else if (KeyCodes.isBackKey(key)) {
			GameEngine.setPopup(null);
		} else {
			// Digit keys do nothing in the menu.
			if (KeyCodes.isDigitKey(key))
				return;
			switch (GameEngine.getGameAction(key)) {
				
				// Moving up from the back button jumps to the last item, validCount - 1; with
				// validCount 2 it goes from 4 to 1. At slot 0 nothing happens.
				case 1:
					if (selectedIndex > 0) {
						items[selectedIndex].deselect();
						if (selectedIndex != 4) {
							selectedIndex--;
						} else {
							selectedIndex = validCount - 1;
						}
						items[selectedIndex].select();
					}
					break;
					
				// Moving down steps through 0 to validCount - 1 and then jumps to 4; with
				// validCount 3 the sequence is 0, 1, 2, 4. At 4 nothing happens.
				case 6:
					if (selectedIndex < validCount - 1) {
						items[selectedIndex].deselect();
						selectedIndex++;
						items[selectedIndex].select();
					} else if (selectedIndex != 4) {
						items[selectedIndex].deselect();
						selectedIndex = 4;
						items[selectedIndex].select();
					}
					break;
					
				case 8:
					if (selectedIndex == 4) {
						GameEngine.setPopup(null);
					} else {
						// In mode 0 no subscreen opens; the backend reports through onResult.
						if (BackendFacade.mode == 0) {
							BackendFacade.recharge(items[selectedIndex].getAmount(), 0, null, this);
						} else {
							// In mode 4, slot 1 is the points item, so BuybackScreen gets -1 for
							// the price and 50 for the coins.
							if (BackendFacade.mode == 4 && selectedIndex == 1) {
								buybackScreen = BuybackScreen.getInstance(-1, 50);
							} else {
								buybackScreen = BuybackScreen.getInstance(items[selectedIndex].getAmount(), items[selectedIndex].getPrice());
							}
						}
					}
					break;
				
			}
		}
		
	}

	@Override
	public void onResult(int id) {
		// On id 1 the coins added are the price of the item selected when the callback runs.
		if (id == 1)
			setBalance(getBalance() + items[selectedIndex].getPrice()); 
	}
	
	@Override
	public void destroy() {
		// Touch listeners are removed before the sprites and items are released, and any open
		// subscreen is destroyed.
		unbindItemListeners();
		if (this.background != null) {
			this.background.release();
			this.background = null;
		}
		if (this.titleText != null) {
			this.titleText.release();
			this.titleText = null;
		}
		if (this.balanceText != null) {
			this.balanceText.release();
			this.balanceText = null;
		}
		
		if (this.items != null) {
			for (int i = 0; i < 5; i++) {
				if (this.items[i] != null) {
					this.items[i].destroy();
					this.items[i] = null;
				}
			}
			this.items = null;
		}
		
		if (buybackScreen != null) {
			buybackScreen.destroy();
			buybackScreen = null;
		}

		if (passwordScreen != null) {
			passwordScreen.destroy();
			passwordScreen = null;
		}
		// Resetting instance makes the next getInstance rebuild the menu and parse the amounts
		// again.
		instance = null;
	}
	
	@Override
	public void keyReleased(int key) {
	}

	@Override
	public void update() {
		if (buybackScreen != null )
			buybackScreen.update();
		if (passwordScreen != null)
			passwordScreen.update();
	}

	@Override
	public void onPause() {
		unbindItemListeners();
		if (buybackScreen != null)
			buybackScreen.onPause();
		if (passwordScreen != null)
			passwordScreen.onPause();
	}

	@Override
	public void onResume() {
		// The item listeners are unregistered before they are bound again.
		unbindItemListeners();
		bindItemListeners();
		// The open subscreen's buttons go back on top of the items.
		if (buybackScreen != null)
			buybackScreen.onResume();
		if (passwordScreen != null)
			passwordScreen.onResume();
	}
	
	public void closeSubscreen() {
		// Only the buyback branch rebinds the item listeners, after waiting.
		if (buybackScreen != null) {
			buybackScreen.destroy();
			buybackScreen = null;
			// wait 8 x 100 ms before the item buttons take touches again
			for (int i = 0; i < 8; i++) {
				pause();
			}
			bindItemListeners();
		}
		// Closing the password screen leaves the item touch listeners as they are.
		if (passwordScreen != null) {
			passwordScreen.destroy();
			passwordScreen = null;
		}
	}
	
	public void openPasswordScreen() {
		// Any buyback screen is destroyed first. PasswordScreen then takes its amount and price
		// from the currently selected item.
		if (buybackScreen != null) {
			buybackScreen.destroy();
			buybackScreen = null;
		}
		if (passwordScreen == null) {
			passwordScreen = PasswordScreen.getInstance(items[selectedIndex].getAmount(), items[selectedIndex].getPrice());
		}
	}
}
