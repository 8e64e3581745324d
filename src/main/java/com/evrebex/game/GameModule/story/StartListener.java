package com.evrebex.game.GameModule.story;

import android.view.MotionEvent;

/**
 * Touch handler for the story's start button: a tap (release inside) opens the fight.
 */
class StartListener implements javax.microedition.b.a.TouchListener {

	final LoadingScene scene;

	StartListener(LoadingScene scene) {
		this.scene = scene;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		scene.goToNextScene();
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
