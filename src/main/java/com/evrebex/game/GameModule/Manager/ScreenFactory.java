/*
 * Maps numeric screen ids to screen singletons and records the last requested id in currentScreen.
 * GameEngine receives it through getInstance, and createScreen turns an id into a Screen. Id 12
 * exits the engine instead of building a screen, and id 6 or any unlisted id yields null.
 */
package com.evrebex.game.GameModule.Manager;

import com.evrebex.game.GameModule.about.AboutScreen;
import com.evrebex.game.GameModule.activity.ActivityScreen;
import com.evrebex.game.GameModule.fight.FightScene;
import com.evrebex.game.GameModule.level.LevelMapScene;
import com.evrebex.game.GameModule.story.LoadingScene;
import com.evrebex.game.GameModule.mainmenu.MainMenu;
import com.evrebex.game.GameModule.medal.MedalScreen;
import com.evrebex.game.GameModule.notice.NoticeScreen;
import com.evrebex.game.GameModule.ranking.RankingScreen;
import com.evrebex.game.GameModule.shop.PropShop;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.screen.ScreenProvider;

public class ScreenFactory implements ScreenProvider {
	private static ScreenProvider instance;
	private static int currentScreen;
	public static byte initialScreen = 1;
	public static byte pendingScreen = 0;
	
	private ScreenFactory() {
		super();
		// Resets the static currentScreen; this runs once, because getInstance caches the
		// instance.
		currentScreen = 0;
	}
	
	public static ScreenProvider getInstance() {
		if (instance == null) {
			instance = new ScreenFactory();
		}
		return instance;
	}
	
	public static int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public Screen createScreen(int screenId) {
		Screen screen = null;
		// Recorded before the switch, so getCurrentScreen still reports ids that yield null or
		// exit.
		currentScreen = screenId;
		switch (screenId) {
			case 1:
				screen = FightScene.getInstance();
				break;
			case 2:
				screen = MainMenu.getInstance();
				break;
			case 3:
				screen = LevelMapScene.getInstance();
				break;
			case 4:
				screen = RankingScreen.getInstance();
				break;
			case 5:
				screen = PropShop.getInstance();
				break;
			case 7:
				screen = AboutScreen.getInstance();
				break;
			case 8:
				screen = MedalScreen.getInstance();
				break;
			case 9:
				screen = LoadingScene.getInstance();
				break;
			case 10:
				screen = ActivityScreen.getInstance();
				break;
			case 11:
				screen = NoticeScreen.getInstance((byte) 1);
				break;
			case 12:
				// Exits the engine and returns null.
				GameEngine.exit();
				break;
			// Id 6 and every other unlisted id fall through to null.
			default :
				break;
		}
		return screen;
	}

}
