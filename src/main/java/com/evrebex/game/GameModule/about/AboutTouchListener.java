package com.evrebex.game.GameModule.about;

import android.view.MotionEvent;

import com.evrebex.game.common.UiSound;

import javax.microedition.b.a.TouchListener;

/**
 * Only onClick navigates back and onPress plays the click sound; onDrag and onReleaseOutside
 * ignore their events.
 */
class AboutTouchListener implements TouchListener {

	final AboutScreen owner;
	AboutTouchListener(AboutScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReleaseOutside(MotionEvent event, int pointId) {

	}

	@Override
	public void onDrag(MotionEvent event, int pointId) {
		
	}

	@Override
	public void onClick(MotionEvent event, int pointId) {
		owner.goBackFromTouch();
	}

	@Override
	public void onPress(MotionEvent event, int pointId) {
		UiSound.playClick();
	}

}
