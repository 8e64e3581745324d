package com.evrebex.game.GameModule.shop;

import android.view.MotionEvent;

import com.evrebex.game.common.UiSound;

/**
 * b moves focus to this control with focusMode 1. a waits 100 ms on the calling thread, then calls
 * purchaseWithPlatform.
 */
class RetryListener implements javax.microedition.b.a.b {

	final PropShop owner;

	RetryListener(PropShop owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
		owner.purchaseWithPlatform();
	}

	@Override
	public void b(MotionEvent motionevent, int i) {
		owner.focusMode = 1;
		owner.refreshSelection();
		UiSound.playSelect();
	}

	@Override
	public void c(MotionEvent motionevent, int i) {
	}

	@Override
	public void d(MotionEvent motionevent, int i) {
	}
}
