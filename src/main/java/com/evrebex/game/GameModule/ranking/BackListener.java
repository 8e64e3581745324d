package com.evrebex.game.GameModule.ranking;

import android.view.MotionEvent;

import com.evrebex.game.common.UiSound;
import com.evrebex.sf.engine.GameEngine;

class BackListener implements javax.microedition.b.a.TouchListener {

    final RankingScreen screen;

    BackListener(RankingScreen screen)
    {
        super();
        this.screen = screen;
    }
	@Override
	public void onClick(MotionEvent event, int pointId) {

	}

	@Override
	public void onPress(MotionEvent event, int pointId) {
		// On onPress the click sound plays and the game goes to scene 2, the same scene the back
		// key opens in RankingScreen.
		UiSound.playClick();
		GameEngine.switchScreen(2);
	}

	@Override
	public void onDrag(MotionEvent event, int pointId) {

	}

	@Override
	public void onReleaseOutside(MotionEvent event, int pointId) {

	}

}
