package com.evrebex.game.GameModule;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrebex.game.GameModule.Manager.MyMidlet;
import com.evrebex.game.GameModule.Manager.ScreenFactory;
import com.evrebex.game.GameModule.mainmenu.MainMenu;
import com.evrebex.game.GameModule.purchase.PurchaseManager;
import com.evrebex.sf.backend.BackendFacade;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.J2meTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs MyMidlet as the start does (a 640 x 526 screen, so device pixels are canvas points) and
 * plays it: keys to the canvas view, taps through the activity, frames of the main looper.
 * The game's packages are instrumented, so their System.currentTimeMillis() is the looper's clock.
 */
@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w640dp-h526dp-land-mdpi", instrumentedPackages = { "com.evrebex.game", "com.evrebex.sf" })
public abstract class GameRun {

	protected ActivityController<MyMidlet> controller;
	protected MyMidlet midlet;

	/** Starts the game in a backend mode with a fresh save, as on a first start. */
	protected void start(int mode) {
		BackendFacade.mode = mode;
		ScreenFactory.initialScreen = 1;
		ReflectionHelpers.setStaticField(MainMenu.class, "selectedIndex", 0);
		ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		GameState.setMusic((byte) 1);
		GameState.setEffects((byte) 1);
		GameState.setVibration((byte) 1);
		GameState.setCurrentRow((byte) 0);
		GameState.setCurrentColumn((byte) 0);
		launch();
	}

	/** Creates the activity (again) and lets it run. */
	protected void launch() {
		controller = Robolectric.buildActivity(MyMidlet.class).setup();
		midlet = controller.get();
		frames(200);
	}

	protected void restart() {
		controller.pause().stop().destroy();
		launch();
	}

	@After
	public void end() {
		if (controller != null)
			controller.pause().stop().destroy();
		BackendFacade.mode = 1;
	}

	public static void frames(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Presses and releases a key (an Android key code) on the game's view. */
	protected void key(int code) {
		midlet.canvas.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(100);
		midlet.canvas.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(100);
	}

	protected void keys(int code, int times) {
		for (int i = 0; i < times; i++)
			key(code);
	}

	protected static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			FIRE = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK;

	/** Taps the canvas point x, y. */
	protected void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(50);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(150);
	}

	/** Taps the middle of a touch area (a sprite or a plain area). */
	protected void tapOn(javax.microedition.b.a.TouchArea area) {
		int x = ReflectionHelpers.<Integer>getField(area, "areaX") + ReflectionHelpers.<Integer>getField(area, "areaWidth") / 2;
		int y = ReflectionHelpers.<Integer>getField(area, "areaY") + ReflectionHelpers.<Integer>getField(area, "areaHeight") / 2;
		tap(x, y);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x + 0.5f, y + 0.5f, 0);
		midlet.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static int screen() {
		return ScreenFactory.getCurrentScreen();
	}
}
