package com.evrebex.game.common;

import android.view.MotionEvent;

import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

/**
 * The platform's dialog over the current screen: kind 1 shows a message (showMessage), kind 2 asks
 * to confirm a payment with two buttons, which are tapped (the screen keeps the keys from it).
 * One dialog at a time: getInstance opens it, close ends it.
 */
public class BillingHelper implements javax.microedition.b.a.TouchListener {

	private static final int WIDTH = 400, HEIGHT = 200, LAYER = 20000;

	private static BillingHelper instance;

	private Sprite panel;
	private TextLabel titleText;
	private TextLabel messageText;
	private TextLabel[] buttonTexts;
	private javax.microedition.b.a.TouchArea[] buttons;
	private int confirmState;
	private int cancelState;

	private BillingHelper(byte kind) {
		int cx = GameEngine.getScreenWidth() >> 1, cy = GameEngine.getScreenHeight() >> 1;
		int left = cx - WIDTH / 2, top = cy - HEIGHT / 2;
		Image image = Image.create(WIDTH, HEIGHT);
		panel = Sprite.panel(image, left, top, LAYER);
		Graphics g = image.getGraphics();
		Font font = Font.getFont(0, 0, 0);
		titleText = new TextLabel("", font, 0xFFE080);
		titleText.setPosition(cx, top + 20, 17);
		titleText.setLayer(LAYER + 1);
		messageText = new TextLabel("", font, 0xFFFFFF);
		messageText.setPosition(cx, top + 80, 17);
		messageText.setLayer(LAYER + 1);
		if (kind == 2) {
			showMessage("充值", "请在平台完成支付后按确定");
			String[] names = { "确定", "取消" };
			buttons = new javax.microedition.b.a.TouchArea[2];
			buttonTexts = new TextLabel[2];
			for (int i = 0; i < 2; i++) {
				int bx = cx - 150 + i * 180;
				int by = top + HEIGHT - 60;
				g.setColor(i == 0 ? 0x30A040 : 0xA03030);
				g.fillRect(bx - left, by - top, 120, 44);
				buttonTexts[i] = new TextLabel(names[i], font, 0xFFFFFF);
				buttonTexts[i].setPosition(bx + 60, by + 8, 17);
				buttonTexts[i].setLayer(LAYER + 1);
				buttons[i] = new javax.microedition.b.a.TouchArea(bx, by, 120, 44);
				buttons[i].setTouchListener(this, i);
			}
		}
	}

	/** The open dialog, opening one of the given kind if none is open. */
	public static BillingHelper getInstance(byte kind) {
		if (instance == null)
			instance = new BillingHelper(kind);
		return instance;
	}

	public static boolean isOpen() {
		return instance != null;
	}

	/** 1 once the confirm button was tapped. */
	public int getConfirmState() {
		return confirmState;
	}

	/** 1 once the cancel button was tapped. */
	public int getCancelState() {
		return cancelState;
	}

	public void showMessage(String title, String text) {
		titleText.setText(title);
		messageText.setText(text);
	}

	public void close() {
		if (buttons != null) {
			for (int i = 0; i < 2; i++) {
				javax.microedition.b.TouchRegistry.unregister(buttons[i]);
				buttonTexts[i].release();
			}
			buttons = null;
		}
		panel.release();
		titleText.release();
		messageText.release();
		if (instance == this)
			instance = null;
	}

	public void onClick(MotionEvent event, int index) {
		if (index == 0)
			confirmState = 1;
		else
			cancelState = 1;
	}

	public void onPress(MotionEvent event, int index) {
	}

	public void onDrag(MotionEvent event, int index) {
	}

	public void onReleaseOutside(MotionEvent event, int index) {
	}
}
