package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to the back button. b sets its focused frame 1, and a leaves the menu.
 */
class BackListener implements javax.microedition.b.a.b {

	final SettingMenu owner;

	BackListener(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		owner.exitGame();
	}

	@Override
	public void b(MotionEvent motionevent, int i) {
		owner.backButton.setFrame(1);
	}

	@Override
	public void c(MotionEvent motionevent, int i) {
	}

	@Override
	public void d(MotionEvent motionevent, int i) {
	}
}
