/*
 * Keeps one shared popup: getInstance builds it on first use and keeps it until destroy() clears
 * the static. Closing through GameEngine.setPopup(null) makes the engine call destroy(), which
 * releases the sprites and labels, so the next getInstance builds a new popup.
 */
package com.evrebex.sf.billing.recharge;

import com.evrebex.sf.config.AppConfig;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;

/**
 * The recharge popup of a platform that offers no amounts in the game (mode 2, amount list "0"): it
 * sends the player to the platform's own recharge; back or FIRE closes it.
 */
public class AlternateRechargeScreen implements Screen {
	private static AlternateRechargeScreen instance;

	private Sprite background;
	private TextLabel message;
	private TextLabel hint;

	public static Screen getInstance() {
		if (instance == null) {
			instance = new AlternateRechargeScreen();
		}
		return instance;
	}

	private AlternateRechargeScreen() {
		// Halving the canvas size gives the centre, e.g. 640 x 526 gives (320, 263).
		int cx = GameEngine.getScreenWidth() >> 1;
		int cy = GameEngine.getScreenHeight() >> 1;
		Font font = Font.getFont(0, 1, 16);
		background = new Sprite("/sys/recharge/image/BG_chongzhi.png", true);
		// Anchoring at the image's middle centres the background on (cx, cy).
		background.setAnchor(background.getWidth() >> 1, background.getHeight() >> 1);
		background.setPosition(cx, cy);
		background.setLayer(10000);
		message = new TextLabel("请通过平台充值" + AppConfig.getCurrencyName(), font, 0xffffff);
		message.setPosition(cx, cy, 33);
		message.setLayer(10000);
		hint = new TextLabel("确定键返回", font, 0xffffff);
		hint.setPosition(cx, cy + 40, 33);
		hint.setLayer(10000);
	}

	public void keyPressed(int key) {
		// Game action 8 is FIRE, so the digit '5' closes the popup too.
		if (KeyCodes.isBackKey(key) || GameEngine.getGameAction(key) == 8) {
			GameEngine.setPopup(null);
		}
	}

	public void keyReleased(int key) {
	}

	public void update() {
	}

	public void destroy() {
		background.release();
		message.release();
		hint.release();
		// Its parts are released, so the next getInstance must not hand back this object.
		instance = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
