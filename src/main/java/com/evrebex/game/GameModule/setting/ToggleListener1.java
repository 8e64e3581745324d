package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 1 in bindTouch. onClick toggles slot 1, and the other callbacks do nothing.
 */
class ToggleListener1 implements javax.microedition.b.a.TouchListener {

	final SettingMenu owner;

	ToggleListener1(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		owner.activateItem(1);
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
