package com.evrebex.sf.ui;

import android.view.KeyEvent;

/**
 * Key codes as GameSurfaceView hands them to the canvas: back -31, the actions UP 1, LEFT 2,
 * RIGHT 5, DOWN 6 and FIRE 8, the digits '0'..'9', '*' and '#'; keys it does not map (menu,
 * volume) arrive with their Android codes.
 */
public class KeyCodes {

	private static final int BACK = -31;

	/** The phone's back key. */
	public static boolean isBackKey(int key) {
		return key == BACK;
	}

	/** '0'..'9'. */
	public static boolean isDigitKey(int key) {
		return key >= '0' && key <= '9';
	}

	/** The key that deletes input: back. */
	public static boolean isClearKey(int key) {
		return key == BACK;
	}

	/** The key that brings up the confirm (quit) popup: back. */
	public static boolean isConfirmKey(int key) {
		return key == BACK;
	}

	/** Keys the system owns and passes through unmapped: volume up/down (24, 25) and menu (82). */
	public static boolean isSystemKey(int key) {
		return key == KeyEvent.KEYCODE_VOLUME_UP || key == KeyEvent.KEYCODE_VOLUME_DOWN || key == KeyEvent.KEYCODE_MENU;
	}

	/** Keys a screen drops before it looks at game actions: the system keys. */
	public static boolean isFiltered(int key) {
		return isSystemKey(key);
	}

	/** The soft navigation keys '*' and '#' (no game action). */
	public static boolean isNavigationKey(int key) {
		return key == '*' || key == '#';
	}
}
