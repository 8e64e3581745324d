package com.evrebex.sf.billing.recharge;

import android.os.SystemClock;

import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;
import javax.microedition.ui.Image;

/**
 * The outcome of a recharge, shown over the recharge screens: kind 0 success, 1 a failure with its
 * message, 2 a wrong password. It shows for two seconds; then isFinished() is true.
 */
public class ResultDialog {
	private static final long SHOW_MS = 2000;

	private Sprite panel;
	private TextLabel label;
	private long until;

	public static ResultDialog create(int kind, String text) {
		return new ResultDialog(kind, text);
	}

	private ResultDialog(int kind, String text) {
		String message = kind == 0 ? "充值成功！" : kind == 2 ? "密码错误！" : text;
		Font font = Font.getFont(0, 1, 16);
		int cx = GameEngine.getScreenWidth() >> 1, cy = GameEngine.getScreenHeight() >> 1;
		// A panel of its own, over the window below, that the message is drawn on.
		int width = font.stringWidth(message) + 60, height = font.getHeight() + 40;
		panel = Sprite.panel(Image.create(width, height), cx - width / 2, cy - height / 2, 10001);
		label = new TextLabel(message, font, kind == 0 ? 0x40ff40 : 0xff6040);
		label.setPosition(cx, cy + font.getHeight() / 2, 33);
		label.setLayer(10001);
		until = SystemClock.uptimeMillis() + SHOW_MS;
	}

	public boolean isFinished() {
		return SystemClock.uptimeMillis() >= until;
	}

	public void destroy() {
		panel.release();
		label.release();
	}
}
