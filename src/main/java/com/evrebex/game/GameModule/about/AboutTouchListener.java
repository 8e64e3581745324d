package com.evrebex.game.GameModule.about;

import android.view.MotionEvent;

import com.evrebex.game.common.UiSound;

import javax.microedition.b.a.b;

/**
 * Only a navigates back and b plays the click sound; c and d ignore their events.
 */
class AboutTouchListener implements b {

	final AboutScreen owner;
	AboutTouchListener(AboutScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void d(MotionEvent event, int i) {

	}

	@Override
	public void c(MotionEvent event, int i) {
		
	}

	@Override
	public void a(MotionEvent event, int i) {
		owner.goBackFromTouch();
	}

	@Override
	public void b(MotionEvent event, int i) {
		UiSound.playClick();
	}

}
