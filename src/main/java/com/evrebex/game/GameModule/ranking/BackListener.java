package com.evrebex.game.GameModule.ranking;

import android.view.MotionEvent;

import com.evrebex.game.common.UiSound;
import com.evrebex.sf.engine.GameEngine;

class BackListener implements javax.microedition.b.a.b {

    final RankingScreen screen;

    BackListener(RankingScreen rankingscreen)
    {
        super();
        screen = rankingscreen;
    }
	@Override
	public void a(MotionEvent event, int pointId) {

	}

	@Override
	public void b(MotionEvent event, int pointId) {
		// On b the click sound plays and the game goes to scene 2, the same scene the back key
		// opens in RankingScreen.
		UiSound.playClick();
		GameEngine.switchScreen(2);
	}

	@Override
	public void c(MotionEvent event, int pointId) {

	}

	@Override
	public void d(MotionEvent event, int pointId) {

	}

}
