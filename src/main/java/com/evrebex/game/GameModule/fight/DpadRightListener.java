package com.evrebex.game.GameModule.fight;

import android.view.MotionEvent;

/**
 * Touch callback of the right pad: pressed, the player walks right; let go, he stops.
 */
class DpadRightListener implements javax.microedition.b.a.TouchListener {

	final FightScene scene;

	DpadRightListener(FightScene fightScene) {
		scene = fightScene;
	}

	public void onClick(MotionEvent event, int index) {
		onReleaseOutside(event, index);
	}

	public void onPress(MotionEvent event, int index) {
		scene.dpadRight.setAnimation("DPadR", 1);
		scene.walkRight();
	}

	public void onDrag(MotionEvent event, int index) {
	}

	public void onReleaseOutside(MotionEvent event, int index) {
		scene.dpadRight.setAnimation("DPadR", 0);
		scene.releaseControls();
	}
}
