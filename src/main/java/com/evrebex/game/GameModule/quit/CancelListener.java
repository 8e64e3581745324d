/*
 * Handles touches on the quit popup's cancel area. A press moves the shared highlight sprite onto
 * the cancel slot and shows frame 1. A click closes the popup through GameEngine.setPopup(null),
 * whichever frame is showing.
 */
package com.evrebex.game.GameModule.quit;

import android.view.MotionEvent;

import com.evrebex.sf.engine.GameEngine;

class CancelListener implements javax.microedition.b.a.TouchListener {

	final QuitScreen screen;

	CancelListener(QuitScreen screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(MotionEvent event, int pointId) {
		if (screen.quitSprite.getFrame() == 0) {
			GameEngine.setPopup(null);
		} else {
			GameEngine.setPopup(null);
		}
	}

	@Override
	public void onPress(MotionEvent event, int pointId) {
		//选中取消
		screen.quitSprite.setPosition((GameEngine.getScreenWidth() >> 1) + 66, (GameEngine.getScreenHeight() >> 1) + 33);
		screen.quitSprite.setFrame(1);
	}

	@Override
	public void onDrag(MotionEvent event, int pointId) {

	}

	@Override
	public void onReleaseOutside(MotionEvent event, int pointId) {

	}
	
}
