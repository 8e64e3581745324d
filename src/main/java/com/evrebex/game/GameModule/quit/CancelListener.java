package com.evrebex.game.GameModule.quit;

import android.view.MotionEvent;

import com.evrebex.sf.core.Game;
import com.evrebex.sf.scene.Screen;

class CancelListener implements javax.microedition.b.a.b {

	final QuitScreen screen;

	CancelListener(QuitScreen quitscreen)
	{
		super();
		screen = quitscreen;
	}

	@Override
	public void a(MotionEvent event, int pointId) {
		// Both branches only close the popup, so a cancel tap dismisses it whichever option is
		// highlighted.
		if (screen.quitSprite.getFrame() == 0) {
			Game.setPopup((Screen)null);
		} else {
			Game.setPopup((Screen)null);
		}
	}

	@Override
	public void b(MotionEvent event, int pointId) {
		//选中取消
		screen.quitSprite.setPosition((Game.getScreenWidth() >> 1) + 66, (Game.getScreenHeight() >> 1) + 33);
		// Frame 1 marks cancel as selected for the key handler and the confirm listener.
		screen.quitSprite.setFrame(1);
	}

	@Override
	public void c(MotionEvent event, int pointId) {

	}

	@Override
	public void d(MotionEvent event, int pointId) {

	}
	
}
