package com.evrebex.game.GameModule.shop;

import android.view.MotionEvent;

import com.evrebex.game.common.UiSound;

/**
 * onPress moves focus to this control with focusMode 1. onClick waits 100 ms on the calling
 * thread, then calls purchaseWithPlatform.
 */
class StartButtonListener implements javax.microedition.b.a.TouchListener {

	final PropShop owner;

	StartButtonListener(PropShop owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.purchaseWithPlatform();
	}

	@Override
	public void onPress(MotionEvent event, int index) {
		owner.focusMode = 1;
		owner.refreshSelection();
		UiSound.playSelect();
	}

	@Override
	public void onDrag(MotionEvent event, int index) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int index) {
	}
}
