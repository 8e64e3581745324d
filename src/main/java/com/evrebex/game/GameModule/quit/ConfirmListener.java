/*
 * Handles touches on the quit popup's confirm area. A press moves the shared highlight sprite onto
 * the confirm slot, 66 pixels left of centre, and shows frame 0. A click then acts on the frame
 * that is showing.
 */
package com.evrebex.game.GameModule.quit;

import android.view.MotionEvent;

import com.evrebex.sf.engine.GameEngine;

class ConfirmListener implements javax.microedition.b.a.TouchListener {

	final QuitScreen screen;

	ConfirmListener(QuitScreen screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(MotionEvent event, int pointId) {
		// Frame 0 means confirm is chosen. It exits when QuitScreen.returnScene equals noScene;
		// otherwise it closes the popup and switches to returnScene.
		if (screen.quitSprite.getFrame() == 0) {
			//从quit界面返回主场景
			if(QuitScreen.returnScene==QuitScreen.noScene){
				GameEngine.exit();		//关闭游戏
			}else{
				GameEngine.setPopup(null);
				GameEngine.switchScreen(QuitScreen.returnScene);
			}
		} else {
			GameEngine.setPopup(null);
		}
	}

	@Override
	public void onPress(MotionEvent event, int pointId) {
		//选中确认
		screen.quitSprite.setPosition((GameEngine.getScreenWidth() >> 1) - 66, (GameEngine.getScreenHeight() >> 1) + 33);
		screen.quitSprite.setFrame(0);
	}

	@Override
	public void onDrag(MotionEvent event, int pointId) {

	}

	@Override
	public void onReleaseOutside(MotionEvent event, int pointId) {

	}

}
