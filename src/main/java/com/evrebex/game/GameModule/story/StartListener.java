package com.evrebex.game.GameModule.story;

import android.view.MotionEvent;

/**
 * Touch handler for the story's start button: a tap (release inside) opens the fight.
 */
class StartListener implements javax.microedition.b.a.b {

	final LoadingScene scene;

	StartListener(LoadingScene scene) {
		this.scene = scene;
	}

	@Override
	public void a(MotionEvent event, int index) {
		scene.goToNextScene();
	}

	@Override
	public void b(MotionEvent event, int index) {
	}

	@Override
	public void c(MotionEvent event, int index) {
	}

	@Override
	public void d(MotionEvent event, int index) {
	}
}
