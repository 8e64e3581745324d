/*
 * Shows a static activity page. The constructor loads its animation script and plays the
 * ActivityBG sprite, and back keys or game action 8 return to screen 2. The engine callbacks
 * forward to public hooks, and only releaseResources does anything. It frees the sprite and clears
 * the cached instance, so getInstance builds a new screen next time.
 */
package com.evrebex.game.GameModule.activity;

import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.KeyCodes;

public class ActivityScreen implements Screen {

	private static ActivityScreen instance = null;
	private Sprite background;

	public ActivityScreen() {
		AnimLoader.load("/Activity/script/activity.anim");
		loadBackground();
	}

	public static ActivityScreen getInstance() {
		if (instance == null) {
			instance = new ActivityScreen();
		}
		return instance;
	}

	private void loadBackground() {
		background = Sprite.create("ActivityBG");
		background.play("ActivityBG");
	}
	
	private void goBack() {
		GameEngine.switchScreen(2);
	}
	
	private void goBackFromTouch() {
		GameEngine.switchScreen(2);
	}

	@Override
	public void keyPressed(int key) {
		handleKey(key);
	}

	@Override
	public void destroy() {
		releaseResources();
	}

	@Override
	public void keyReleased(int action) {
		onKeyAction(action);
	}

	@Override
	public void onPause() {
		pauseScreen();
	}

	/**
	 * Back keys and game action 8 both switch to screen 2; all other keys are ignored.
	 */
	public void handleKey(int keyCode) {
		boolean goback = KeyCodes.isBackKey(keyCode);
		if (!goback) {
			int key = GameEngine.getGameAction(keyCode);
			if (key == 8) {
				goBackFromTouch();
			}
		} else {
			goBack();
		}
	}

	public void onKeyAction(int action) {
	}

	@Override
	public void onResume() {
		resumeScreen();
	}

	@Override
	public void update() {
		// Runs every update, but startScreen is empty.
		startScreen();
	}

	public void pauseScreen() {
	}

	public void releaseResources() {

		if (background != null) {
			background.release();
			background = null;
		}
		instance = null;

	}

	public void resumeScreen() {
	}

	public void startScreen() {

	}
}
