package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 3, which exists only with four items. onClick toggles slot 3.
 */
class ToggleListener3 implements javax.microedition.b.a.TouchListener {

	final SettingMenu owner;

	ToggleListener3(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		owner.activateItem(3);
	}

	@Override
	public void onPress(MotionEvent event, int index) {
	}

	@Override
	public void onDrag(MotionEvent event, int index) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int index) {
	}
}
