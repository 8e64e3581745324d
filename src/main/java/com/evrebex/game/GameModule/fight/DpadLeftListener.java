package com.evrebex.game.GameModule.fight;

import android.view.MotionEvent;

/**
 * Touch callback of the left pad: pressed, the player walks left; let go, he stops.
 */
class DpadLeftListener implements javax.microedition.b.a.b {

	final FightScene scene;

	DpadLeftListener(FightScene fightScene) {
		scene = fightScene;
	}

	public void a(MotionEvent motionevent, int i) {
		d(motionevent, i);
	}

	public void b(MotionEvent motionevent, int i) {
		scene.dpadLeft.setAnimation("DPadL", 1);
		scene.pauseBoard();
	}

	public void c(MotionEvent motionevent, int i) {
	}

	public void d(MotionEvent motionevent, int i) {
		scene.dpadLeft.setAnimation("DPadL", 0);
		scene.clearBoard();
	}
}
