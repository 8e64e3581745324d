package com.evrebex.game.GameModule.fight;

import android.view.MotionEvent;

/**
 * Touch callback of the right pad: pressed, the player walks right; let go, he stops.
 */
class DpadRightListener implements javax.microedition.b.a.b {

	final FightScene scene;

	DpadRightListener(FightScene fightScene) {
		scene = fightScene;
	}

	public void a(MotionEvent motionevent, int i) {
		d(motionevent, i);
	}

	public void b(MotionEvent motionevent, int i) {
		scene.dpadRight.setAnimation("DPadR", 1);
		scene.resumeBoard();
	}

	public void c(MotionEvent motionevent, int i) {
	}

	public void d(MotionEvent motionevent, int i) {
		scene.dpadRight.setAnimation("DPadR", 0);
		scene.clearBoard();
	}
}
