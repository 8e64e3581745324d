package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to the back button. onPress sets its focused frame 1, and onClick leaves the menu.
 */
class BackListener implements javax.microedition.b.a.TouchListener {

	final SettingMenu owner;

	BackListener(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		owner.closeMenu();
	}

	@Override
	public void onPress(MotionEvent event, int index) {
		owner.backButton.setFrame(1);
	}

	@Override
	public void onDrag(MotionEvent event, int index) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int index) {
	}
}
