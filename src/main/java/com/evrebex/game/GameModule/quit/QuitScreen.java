/*
 * Builds a single quit-confirmation popup: a centred background, a highlight sprite whose frame
 * marks the choice (0 confirm, 1 cancel), and two 116 by 48 touch areas wired to ConfirmListener
 * and CancelListener. Keys and touches share quitSprite, so both paths move the same highlight and
 * read its frame to decide. Confirming exits the game when returnScene is noScene and otherwise
 * switches to returnScene. Cancelling, or the back key, just clears the popup. destroy() releases
 * the sprites and drops the instance.
 */
package com.evrebex.game.GameModule.quit;

import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;

import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.TouchTarget;
import javax.microedition.b.a.TouchArea;

/**
 * 退出界面
 *
 */
public class QuitScreen implements Screen {
	
	//没有可返回的场景
	public static int noScene = -1;

	//退出界面的背景
	private Sprite backgroundSprite;
	
	/**
	 * Package-private so both listeners can move it and read its frame. It starts on frame 1, so
	 * cancel is chosen until something selects confirm.
	 */
	Sprite quitSprite;
	
	//返回退出前的哪个场景标记
	public static int returnScene;
	
	private static Screen instance;
	
	private TouchArea yesButton;
	
	private TouchArea noButton;
	
	private QuitScreen() {
		//创建背景精灵
		backgroundSprite = new Sprite("/sys/quit/image/BG_quit.png", true);
		//将退出界面背景精灵放置到屏幕中央
		backgroundSprite.setAnchor(backgroundSprite.getWidth() >> 1, backgroundSprite.getHeight() >> 1);
		backgroundSprite.setPosition(GameEngine.getScreenWidth() >> 1, GameEngine.getScreenHeight() >> 1);
		//在更新和绘制列表中，将精灵顺序绘制位置由低到高设置为10000
		backgroundSprite.setLayer(10000);
		
		//创建quitSprite
		quitSprite = new Sprite("/sys/quit/image/OT_quit.png", 116, 48, true);
		//将精灵锚点放置在图像中央
		quitSprite.setAnchor(quitSprite.getWidth() >> 1, quitSprite.getHeight() >> 1);
		//将精灵放置到quit界面的下方
		quitSprite.setPosition((GameEngine.getScreenWidth() >> 1) + 66, (GameEngine.getScreenHeight() >> 1) + 33);
		//设置精灵以第几帧显示
		quitSprite.setFrame(1);
		//将退出界面设定为10000
		quitSprite.setLayer(10000);
			
		// Each area is 116 wide. With centre x cx, yes spans cx-124 to cx-8 and no spans cx+8 to
		// cx+124, so their middles at cx-66 and cx+66 match the two quitSprite positions.
		yesButton = new TouchArea((GameEngine.getScreenWidth() >> 1) - 124, (GameEngine.getScreenHeight() >> 1) + 9, 116, 48);
		noButton = new TouchArea((GameEngine.getScreenWidth() >> 1) + 8, (GameEngine.getScreenHeight() >> 1) + 9, 116, 48);		
		
		registerButtons();
	}
	
	public static Screen getInstance() {
		if (instance == null) {
			// destroy() nulls instance, so the next call builds new sprites and listeners.
			instance = new QuitScreen();
		}
		return instance;
	}
	
	private void unregisterButtons() {
		if (yesButton != null && yesButton instanceof TouchTarget) {
			TouchRegistry.unregister(yesButton);
		}
		if (noButton != null && noButton instanceof TouchTarget) {
			TouchRegistry.unregister(noButton);
		}
	}
	
	private void registerButtons() {
		yesButton.setTouchListener(new ConfirmListener(this));
		noButton.setTouchListener(new CancelListener(this));
	}

	@Override
	public void keyPressed(int keyPressed) {
		//手机面板点击返回键
		if (KeyCodes.isBackKey(keyPressed)) {
			// Back closes the popup without looking at which choice is highlighted.
			GameEngine.setPopup(null);
			return;
		}
		switch(GameEngine.getGameAction(keyPressed)) {
		case 2:
			//选中确认
			quitSprite.setPosition((GameEngine.getScreenWidth() >> 1) - 66, (GameEngine.getScreenHeight() >> 1) + 33);
			quitSprite.setFrame(0);
			break;
			
		case 5:
			//选中取消
			quitSprite.setPosition((GameEngine.getScreenWidth() >> 1) + 66, (GameEngine.getScreenHeight() >> 1) + 33);
			quitSprite.setFrame(1);
			break;
			
		case 8:
			// Acts on whichever frame is showing, so the outcome matches a touch click on the
			// highlighted choice.
			if (quitSprite.getFrame() == 0) {
				//从quit界面返回主场景
				if (returnScene == noScene) {
					GameEngine.exit();		//关闭游戏
				} else {
					GameEngine.setPopup(null);
					GameEngine.switchScreen(returnScene);
				}
			} else {
				GameEngine.setPopup(null);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void keyReleased(int keyPressed) {
		
	}

	@Override
	public void destroy() {
		// Listeners read quitSprite, so the touch areas are unregistered before the sprite is
		// released and set to null.
		unregisterButtons();
		backgroundSprite.release();
		backgroundSprite = null;
		quitSprite.release();
		quitSprite = null;
		
		//把QuitScreen实例设为null
		instance = null;
	}

	@Override
	public void update() {
		
	}

	@Override
	public void onResume() {
		// do nothing
		
	}

	@Override
	public void onPause() {
		// do nothing
		
	}

}
