/*
 * Entry activity that sets global configuration, wires the engine and starts the game. configure
 * sets debug flags, backend options and resource paths. loadResources registers the callback and
 * screen provider, opens screen 2 (MainMenu in ScreenFactory), starts the menu music and starts
 * the engine. The lifecycle callbacks pause, resume and stop the music, and touch events are
 * forwarded to the canvas.
 */
package com.evrebex.game.GameModule.Manager;

import android.view.MotionEvent;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.backend.GameService;
import com.evrebex.sf.backend.ScoreService;
import com.evrebex.sf.backend.ServerConfig;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.midlet.GameMidlet;

public class MyMidlet extends GameMidlet
{
	public static GameState gameContext = null;
	
	/**
	 * Monitor used only for the short wait in onTouchEvent.
	 */
	private Object touchLock = new Object();

	@Override
	protected void loadResources()
	{
		if (com.evrebex.sf.config.AppConfig.debug)
		{
			ScoreService.setUserId("YOUR_TEST_USER_ID");
		}
		GameEngine.setEngineCallback(EngineListener.getInstance());
		GameEngine.setScreenProvider(ScreenFactory.getInstance());
		
		// ScreenFactory.createScreen maps id 2 to MainMenu.
		GameEngine.switchScreen(2);
		GameEngine.setInterval(45L);
		
		if (BackendFacade.mode == 3) {
			GameService.setProductCode("YOUR_PRODUCT_CODE");
			GameService.setGameId("YOUR_GAME_ID");
		}
		
		UiSound.loadMusic("menu.ogg");
		UiSound.playMusic();
		GameEngine.init();
		GameEngine.start();
	}

	@Override
	protected void configure()
	{
		// debug is forced on just before the check, so the debug branch below always runs.
		com.evrebex.sf.config.AppConfig.debug = true;
		// 调试模式下的测试配置
		if (com.evrebex.sf.config.AppConfig.debug)
		{
			com.evrebex.sf.config.AppConfig.debugLevel = -1;
			GameService.setUserId("YOUR_DEBUG_USER_ID");

			com.evrebex.sf.config.AppConfig.setOnline(false);
			com.evrebex.sf.config.AppConfig.setValidation(true);
			com.evrebex.sf.config.AppConfig.setAmountList("1/2/5/10");
			com.evrebex.sf.config.AppConfig.setScale(true);

			ServerConfig.baseUrl = "http://203.0.113.10:8089/examples/test/BFHeroRes";
		}

		// These settings apply in every mode, outside the debug branch.
		com.evrebex.sf.config.AppConfig.setPageStatsDebug(false);
		com.evrebex.sf.config.AppConfig.setCurrencyName("元宝");

		/**
		 * 资源文件相对路径
		 */
		ServerConfig.resourceDir = "ExampleVendor/BFHeroRes";

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UiSound.pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiSound.resumeMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiSound.stopMusic();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to int and passed on together with the raw event.
		int ex = (int) event.getX();
    	int ey = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canvas.onTouchDown(ex, ey, event);
			break;
		case MotionEvent.ACTION_MOVE:
			canvas.onTouchMove(ex, ey, event);
			break;
		case MotionEvent.ACTION_UP:
			canvas.onTouchUp(ex, ey, event);
			break;
		default :
			break;
		}
		
		// After dispatching, the thread waits up to 20 ms on touchLock. The field is private and
		// nothing here notifies it, so each touch event is held for the full timeout.
		synchronized(this.touchLock) {
			try {
				touchLock.wait(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Returns true for every action, including unhandled ones, marking the event as consumed.
		return true;
	}
}
