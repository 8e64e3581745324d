package com.evrebex.game.GameModule.fight;

import android.view.MotionEvent;

/**
 * Touch callback of the left pad: pressed, the player walks left; let go, he stops.
 */
class DpadLeftListener implements javax.microedition.b.a.TouchListener {

	final FightScene scene;

	DpadLeftListener(FightScene fightScene) {
		scene = fightScene;
	}

	public void onClick(MotionEvent event, int index) {
		onReleaseOutside(event, index);
	}

	public void onPress(MotionEvent event, int index) {
		scene.dpadLeft.setAnimation("DPadL", 1);
		scene.walkLeft();
	}

	public void onDrag(MotionEvent event, int index) {
	}

	public void onReleaseOutside(MotionEvent event, int index) {
		scene.dpadLeft.setAnimation("DPadL", 0);
		scene.releaseControls();
	}
}
