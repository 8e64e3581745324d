package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 0 in bindTouch. onClick toggles slot 0, and the other callbacks do nothing.
 */
class ToggleListener0 implements javax.microedition.b.a.TouchListener {

	final SettingMenu owner;

	ToggleListener0(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		owner.activateItem(0);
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
