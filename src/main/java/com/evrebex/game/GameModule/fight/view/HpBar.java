package com.evrebex.game.GameModule.fight.view;

import com.evrebex.sf.ui.Sprite;

import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

/**
 * An energy bar: the frame (frame 0 of the sprite's action) with a fill of fillWidth x fillHeight
 * at fillX, fillY inside it, filled in proportion to hp / max.
 */
public class HpBar {

	private final String spriteName;
	private final String action;
	private final int fillX, fillY, fillWidth, fillHeight;
	private Sprite frame;
	private Sprite fill;
	private Image fillImage;
	private int max;

	public HpBar(String spriteName, String action, int fillX, int fillY, int fillWidth, int fillHeight) {
		this.spriteName = spriteName;
		this.action = action;
		this.fillX = fillX;
		this.fillY = fillY;
		this.fillWidth = fillWidth;
		this.fillHeight = fillHeight;
	}

	/** Shows the bar with its top-left corner at x, y. */
	public void init(int hp, int max, int x, int y) {
		frame = Sprite.create(spriteName);
		frame.setAnimation(action, 0);
		frame.setAnchor(0, 0);
		frame.setPosition(x, y);
		frame.setLayer(1);
		fillImage = Image.create(fillWidth, fillHeight);
		fill = new Sprite(fillImage, fillWidth, fillHeight);
		fill.setAnchor(0, 0);
		fill.setPosition(x + fillX, y + fillY);
		fill.setLayer(2);
		setHpAndMax(hp, max);
	}

	public void setHp(int hp) {
		setHpAndMax(hp, max);
	}

	public void setHpAndMax(int hp, int max) {
		this.max = max;
		int w = max <= 0 ? 0 : fillWidth * Math.max(0, Math.min(hp, max)) / max;
		Graphics g = fillImage.getGraphics();
		g.setColor(0x402020);
		g.fillRect(0, 0, fillWidth, fillHeight);
		g.setColor(0xE03020);
		g.fillRect(0, 0, w, fillHeight);
	}

	public void release() {
		if (frame != null) {
			frame.release();
			frame = null;
		}
		if (fill != null) {
			fill.release();
			fill = null;
		}
	}
}
