package com.evrebex.game.GameModule.setting;

import android.view.MotionEvent;

/**
 * Bound to hit area 2, which exists only with four items. a toggles slot 2.
 */
class ToggleListener2 implements javax.microedition.b.a.b {

	final SettingMenu owner;

	ToggleListener2(SettingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		owner.activateItem(2);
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
