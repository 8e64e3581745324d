package com.evrebex.game.GameModule.fight.view;

import com.evrebex.sf.ui.Sprite;

/**
 * A number drawn with digit sprites: frame d of the action shows digit d. The digits stand left to
 * right from x, spacing pixels apart; at most digitCount of them (the lowest ones of a longer
 * number).
 */
public class NumberSprite {

	private final String spriteName;
	private final String action;
	private final Sprite[] digits;
	private int x, y, spacing;
	private boolean zeroPadded;

	public NumberSprite(String spriteName, String action, int digitCount) {
		this.spriteName = spriteName;
		this.action = action;
		digits = new Sprite[digitCount];
	}

	/**
	 * Shows value at x, y; zeroPadded fills every digit place, leading zeros included.
	 */
	public void show(int value, int x, int y, int spacing, boolean zeroPadded) {
		this.x = x;
		this.y = y;
		this.spacing = spacing;
		this.zeroPadded = zeroPadded;
		setNumber(value);
	}

	/** Shows value (also after hide). */
	public void setNumber(int value) {
		String text = String.valueOf(value < 0 ? 0 : value);
		while (zeroPadded && text.length() < digits.length)
			text = "0" + text;
		if (text.length() > digits.length)
			text = text.substring(text.length() - digits.length);
		for (int i = 0; i < digits.length; i++) {
			if (i < text.length()) {
				if (digits[i] == null) {
					digits[i] = Sprite.create(spriteName);
					digits[i].setLayer(2);
				}
				digits[i].setAnimation(action, text.charAt(i) - '0');
				digits[i].setPosition(x + i * spacing, y);
				digits[i].setVisible(true);
			} else if (digits[i] != null) {
				digits[i].setVisible(false);
			}
		}
	}

	public void hide() {
		for (int i = 0; i < digits.length; i++)
			if (digits[i] != null)
				digits[i].setVisible(false);
	}

	public void release() {
		for (int i = 0; i < digits.length; i++)
			if (digits[i] != null) {
				digits[i].release();
				digits[i] = null;
			}
	}
}
