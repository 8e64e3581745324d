package com.evrebex.sf.util.keypad;

import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;

/**
 * An on-screen keypad of twelve keys (1-9, *, 0, #), shown when made. While shown, a digit, '*' or
 * '#' key gives its character, the direction keys move the highlight and FIRE gives the highlighted
 * key's character; while hidden, any key shows it again.
 */
public class Keypad {
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
	private static final int CELL_W = 40;
	private static final int CELL_H = 32;

	private static Keypad instance;

	private TextLabel[] labels = new TextLabel[KEYS.length];
	private int x;
	private int y;
	private int cursor;
	private boolean shown = true;

	public static Keypad getInstance() {
		if (instance == null) {
			instance = new Keypad();
		}
		return instance;
	}

	private Keypad() {
		Font font = Font.getFont(0, 1, 16);
		for (int i = 0; i < KEYS.length; i++) {
			labels[i] = new TextLabel(KEYS[i], font, 0xffffff);
			labels[i].setLayer(10001);
		}
		place();
	}

	/** The keypad's top left corner. */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		place();
	}

	public boolean isShown() {
		return shown;
	}

	public void hide() {
		shown = false;
		place();
	}

	/** The character the key gives, or null. */
	public String handleKey(int key) {
		if (!shown) {
			shown = true;
			place();
			return null;
		}
		if (KeyCodes.isDigitKey(key) || key == '*' || key == '#') {
			return String.valueOf((char) key);
		}
		switch (GameEngine.getGameAction(key)) {
		case 1:
			if (cursor >= 3)
				cursor -= 3;
			break;
		case 6:
			if (cursor < KEYS.length - 3)
				cursor += 3;
			break;
		case 2:
			if (cursor % 3 > 0)
				cursor--;
			break;
		case 5:
			if (cursor % 3 < 2)
				cursor++;
			break;
		case 8:
			return KEYS[cursor];
		}
		place();
		return null;
	}

	public void destroy() {
		for (int i = 0; i < labels.length; i++) {
			labels[i].release();
		}
		instance = null;
	}

	private void place() {
		for (int i = 0; i < labels.length; i++) {
			labels[i].setPosition(x + (i % 3) * CELL_W + CELL_W / 2, y + (i / 3 + 1) * CELL_H, 33);
			labels[i].setColor(i == cursor ? 0xffff00 : 0xffffff);
			labels[i].setVisible(shown);
		}
	}
}
