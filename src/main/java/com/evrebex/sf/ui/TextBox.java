package com.evrebex.sf.ui;

import java.util.ArrayList;

import javax.microedition.ui.Font;
import javax.microedition.ui.Graphics;

/**
 * A block of text whose top-left corner is (x, y): its lines go down from there, lineSpacing
 * pixels apart beyond the font's height. Lines break at '\n', and, with wrap on, wherever the
 * next character would pass the width.
 */
public class TextBox {

	private final String text;
	private final Font font;
	private final int color;
	private int x;
	private int y;
	private final int width;
	private boolean wrap;
	private int lineSpacing;
	int layer;
	private boolean visible = true;
	/** The laid-out lines, made at the first paint after a change. */
	private String[] laid;

	/**
	 * @param height the height the text is laid out for (it is not cut)
	 * @param layer the layer the box is drawn on
	 */
	public TextBox(String text, Font font, int color, int x, int y, int width, int height,
			int layer) {
		this.text = text;
		this.font = font;
		this.color = color;
		this.x = x;
		this.y = y;
		this.width = width;
		this.layer = layer;
		Sprite.add(this);
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		laid = null;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public int getY() {
		return y;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Takes the box off the canvas. */
	public void release() {
		Sprite.remove(this);
	}

	void paint(Graphics g) {
		if (!visible || text == null) {
			return;
		}
		g.setFont(font);
		g.setColor(color);
		if (laid == null) {
			laid = lines(text, font, wrap ? width : 0);
		}
		String[] lines = laid;
		int step = font.getHeight() + lineSpacing;
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y + i * step, 20);
		}
	}

	/** text cut at '\n' and, for a width above 0, before any character that would pass it. */
	static String[] lines(String text, Font font, int width) {
		ArrayList<String> lines = new ArrayList<String>();
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			while (width > 0 && rest.length() > 1 && font.stringWidth(rest) > width) {
				int end = 1;
				while (end < rest.length() && font.stringWidth(rest.substring(0, end + 1)) <= width) {
					end++;
				}
				lines.add(rest.substring(0, end));
				rest = rest.substring(end);
			}
			lines.add(rest);
		}
		return lines.toArray(new String[lines.size()]);
	}
}
