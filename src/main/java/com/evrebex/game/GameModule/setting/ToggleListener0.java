package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 0 in bindTouch. a toggles slot 0, and the other callbacks do nothing.
 */
class ToggleListener0 implements javax.microedition.b.a.b {

	final SettingMenu owner;

	ToggleListener0(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		owner.activateItem(0);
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
