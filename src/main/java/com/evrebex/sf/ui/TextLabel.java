package com.evrebex.sf.ui;

import javax.microedition.ui.Font;
import javax.microedition.ui.Graphics;

/**
 * A line of text on the canvas at a point with a J2ME anchor (e.g. 36 BOTTOM|LEFT, 33
 * BOTTOM|HCENTER), drawn on its layer like a sprite; a label given no layer lies over all of
 * them. With a width set, longer text breaks into lines of at most that width, going down.
 */
public class TextLabel {

	private String text;
	private final Font font;
	private int color;
	private int x;
	private int y;
	private int anchor = 20;
	private int width;
	int layer = Integer.MAX_VALUE;
	private boolean visible = true;

	public TextLabel(String text, Font font, int color) {
		this.text = text;
		this.font = font;
		this.color = color;
		Sprite.add(this);
	}

	public void setPosition(int x, int y, int anchor) {
		this.x = x;
		this.y = y;
		this.anchor = anchor;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** The widest a line may be; 0 for no limit. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** Takes the label off the canvas. */
	public void release() {
		Sprite.remove(this);
	}

	void paint(Graphics g) {
		if (!visible || text == null) {
			return;
		}
		g.setFont(font);
		g.setColor(color);
		String[] lines = TextBox.lines(text, font, width);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y + i * font.getHeight(), anchor);
		}
	}
}
