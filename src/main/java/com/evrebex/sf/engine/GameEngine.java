package com.evrebex.sf.engine;

import java.util.ArrayList;

import javax.microedition.midlet.MidletActivity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrebex.sf.callback.EngineCallback;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.screen.ScreenProvider;
import com.evrebex.sf.ui.Sprite;

/**
 * The engine: the current screen (built by the ScreenProvider from an id), the popup over it,
 * the keys waiting for the next frame, and the frame loop, which runs on a Handler of the main
 * Looper every interval: it hands the pending keys to the popup (if any) else the screen,
 * updates that one and steps the playing sprites.
 */
public class GameEngine {

	private static EngineCallback callback;
	private static ScreenProvider provider;

	private static Screen screen;
	private static Screen popup;
	private static int screenId = -1;
	private static int previousId = -1;

	private static long interval = 50L;
	private static Handler handler;
	/** start() was called and the activity is not paused: the loop is posted. */
	private static boolean running;
	/** The activity went to the background (onPause) while the loop ran. */
	private static boolean suspended;
	/** A modal dialog is up: the sprites' animations hold; keys and frames go on. */
	private static boolean paused;

	/** Pending key events in arrival order: {code, 1 pressed / 0 released}. */
	private static final ArrayList<int[]> keys = new ArrayList<int[]>();

	private static final Runnable frame = new Runnable() {
		public void run() {
			if (running) {
				handler.postDelayed(this, interval);
				tick();
			}
		}
	};

	public static void setEngineCallback(EngineCallback engineCallback) {
		callback = engineCallback;
	}

	public static void setScreenProvider(ScreenProvider screenProvider) {
		provider = screenProvider;
	}

	/** Milliseconds between frames. */
	public static void setInterval(long ms) {
		interval = ms;
	}

	/** Binds the loop to the main looper and forgets pending keys. */
	public static void init() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		paused = false;
		clearKeys();
	}

	/** Starts the frame loop (the first frame comes one interval later). */
	public static void start() {
		if (handler == null) {
			init();
		}
		handler.removeCallbacks(frame);
		running = true;
		suspended = false;
		handler.postDelayed(frame, interval);
	}

	/** Finishes the activity; its onDestroy ends the loop and the screens. */
	public static void exit() {
		Activity activity = MidletActivity.context;
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Destroys the current screen and shows the one the provider builds for id (none if it
	 * builds null). The popup, if any, stays.
	 */
	public static void switchScreen(int id) {
		Screen old = screen;
		screen = null;
		if (old != null) {
			old.destroy();
		}
		previousId = screenId;
		screenId = id;
		if (provider != null) {
			screen = provider.createScreen(id);
		}
	}

	/** Builds the current screen anew. */
	public static void refresh() {
		switchScreen(screenId);
	}

	/** Returns to the screen shown before the current one. */
	public static void goBack() {
		if (previousId >= 0) {
			switchScreen(previousId);
		}
	}

	/**
	 * Shows s over the current screen: it takes the keys and the updates until it is replaced
	 * or closed with null. The one it replaces is destroyed.
	 */
	public static void setPopup(Screen s) {
		Screen old = popup;
		popup = s;
		if (old != null && old != s) {
			old.destroy();
		}
	}

	/**
	 * The game action of a key: the action codes UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8 as they
	 * are, the digits '2' UP, '4' LEFT, '6' RIGHT, '8' DOWN, '5' FIRE; 0 for any other key.
	 */
	public static int getGameAction(int key) {
		switch (key) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 8:
			return key;
		case '2':
			return 1;
		case '4':
			return 2;
		case '6':
			return 5;
		case '8':
			return 6;
		case '5':
			return 8;
		default:
			return 0;
		}
	}

	/** Forgets the keys not yet handed on. */
	public static void clearKeys() {
		keys.clear();
	}

	/**
	 * A modal dialog is up: pending keys are forgotten and the sprites' animations hold until
	 * resume(); the screen, which drives the dialog, still gets keys and frames.
	 */
	public static void pause() {
		paused = true;
		clearKeys();
	}

	public static void resume() {
		paused = false;
	}

	/** A key went down: handed on at the next frame. */
	public static void keyPressed(int key) {
		keys.add(new int[] { key, 1 });
	}

	public static void keyReleased(int key) {
		keys.add(new int[] { key, 0 });
	}

	/** The canvas's size: the game's 640 x 526 space. */
	public static int getScreenWidth() {
		return MidletActivity.getCanvasWidth();
	}

	public static int getScreenHeight() {
		return MidletActivity.getCanvasHeight();
	}

	/** The activity goes to the background: the loop stops, the screens are told. */
	public static void onPause() {
		if (running) {
			running = false;
			suspended = true;
			handler.removeCallbacks(frame);
		}
		if (popup != null) {
			popup.onPause();
		}
		if (screen != null) {
			screen.onPause();
		}
	}

	/** The activity is back after onPause: the screens are told, the loop goes on. */
	public static void onResume() {
		if (suspended) {
			if (screen != null) {
				screen.onResume();
			}
			if (popup != null) {
				popup.onResume();
			}
			start();
		}
	}

	/** The activity ends: the loop stops, popup and screen are destroyed. */
	public static void onDestroy() {
		running = false;
		suspended = false;
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
		clearKeys();
		setPopup(null);
		Screen old = screen;
		screen = null;
		screenId = -1;
		previousId = -1;
		if (old != null) {
			old.destroy();
		}
	}

	/** One frame: pending keys, then the update of the popup or else the screen, then the sprites. */
	private static void tick() {
		while (!keys.isEmpty()) {
			int[] k = keys.remove(0);
			Screen target = popup != null ? popup : screen;
			if (target != null) {
				if (k[1] == 1) {
					target.keyPressed(k[0]);
				} else {
					target.keyReleased(k[0]);
				}
			}
		}
		Screen target = popup != null ? popup : screen;
		if (target != null) {
			target.update();
		}
		if (!paused) {
			Sprite.animateAll();
		}
	}
}
