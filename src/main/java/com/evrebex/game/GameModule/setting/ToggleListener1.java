package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 1 in bindTouch. a toggles slot 1, and the other callbacks do nothing.
 */
class ToggleListener1 implements javax.microedition.b.a.b {

	final SettingMenu owner;

	ToggleListener1(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		owner.activateItem(1);
	}

	@Override
	public void b(MotionEvent motionevent, int i) {
	}

	@Override
	public void c(MotionEvent motionevent, int i) {
	}

	@Override
	public void d(MotionEvent motionevent, int i) {
	}
}
