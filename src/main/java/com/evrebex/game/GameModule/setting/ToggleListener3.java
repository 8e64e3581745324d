package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 3, which exists only with four items. a toggles slot 3.
 */
class ToggleListener3 implements javax.microedition.b.a.b {

	final SettingMenu owner;

	ToggleListener3(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		owner.activateItem(3);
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
