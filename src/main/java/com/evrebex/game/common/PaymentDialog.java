package com.evrebex.game.common;

import com.evrebex.game.GameModule.shop.PropShop;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

/**
 * The payment dialog of the platform in mode 3: the item, its price and a message, with a confirm
 * and a cancel button picked by the screen's keys. handleAction(0) opens it (or picks confirm),
 * 1 picks cancel, 2 acts on the pick: the order goes to the backend (2 paid: the dialog stays in
 * state 1 until the next action) or the dialog closes (3).
 */
public class PaymentDialog {

	private static final int WIDTH = 460, HEIGHT = 240, LAYER = 20000;

	private static PaymentDialog current;

	private Sprite panel;
	private Sprite selector;
	private TextLabel itemText;
	private TextLabel priceText;
	private TextLabel messageText;
	private TextLabel[] buttonTexts = new TextLabel[2];
	private final int[] buttonX = new int[2];
	private int buttonY;
	private boolean showing;
	private int selection;
	private int state;
	/** The order: the fee's index and the product (PropShop's product codes). */
	private int fee;
	private int product;

	private PaymentDialog() {
		int cx = GameEngine.getScreenWidth() >> 1, cy = GameEngine.getScreenHeight() >> 1;
		int left = cx - WIDTH / 2, top = cy - HEIGHT / 2;
		Image image = Image.create(WIDTH, HEIGHT);
		panel = Sprite.panel(image, left, top, LAYER);
		panel.setVisible(false);
		Image mark = Image.create(130, 50);
		Graphics g = mark.getGraphics();
		g.setColor(0xFFD000);
		g.fillRect(0, 0, 130, 50);
		selector = new Sprite(mark, 130, 50);
		selector.setAnchor(65, 25);
		selector.setLayer(LAYER + 1);
		selector.setVisible(false);
		Font font = Font.getFont(0, 0, 0);
		itemText = label("", cx, top + 20, font);
		priceText = label("", cx, top + 70, font);
		messageText = label("", cx, top + 120, font);
		buttonY = top + HEIGHT - 40;
		String[] names = { "确认", "取消" };
		for (int i = 0; i < 2; i++) {
			buttonX[i] = cx - 90 + i * 180;
			g = image.getGraphics();
			g.setColor(0x305080);
			g.fillRect(buttonX[i] - left - 60, buttonY - top - 20, 120, 40);
			buttonTexts[i] = label(names[i], buttonX[i], buttonY - 14, font);
			buttonTexts[i].setLayer(LAYER + 2);
		}
	}

	private TextLabel label(String text, int x, int y, Font font) {
		TextLabel l = new TextLabel(text, font, 0xFFFFFF);
		l.setPosition(x, y, 17);
		l.setLayer(LAYER + 2);
		l.setVisible(false);
		return l;
	}

	/** A new dialog, closed until handleAction(0); it replaces the one open before. */
	public static PaymentDialog create() {
		if (current != null)
			current.release();
		current = new PaymentDialog();
		return current;
	}

	public static boolean isShowing() {
		return current != null && current.showing;
	}

	/** name, and the price in units (e.g. 1 元). */
	public void setItem(String name, int price, String unit) {
		itemText.setText(name);
		priceText.setText("资费：" + price + unit);
	}

	/** The order of a paid service (the level map's continue): fee index and product. */
	public void setPrice(int fee, int product) {
		this.fee = fee;
		this.product = product;
	}

	/** The order of a shop item: fee index and the item's product. */
	public void setReward(int fee, int product) {
		this.fee = fee;
		this.product = product;
	}

	public void setMessage(String text) {
		messageText.setText(text);
	}

	/**
	 * 0 opens the dialog and picks confirm, 1 picks cancel, 2 acts on the pick: 2 when the
	 * order is paid, 3 when the dialog closed (cancelled or refused); -1 otherwise. After a paid
	 * order any action closes it (3).
	 */
	public int handleAction(int action) {
		int result = -1;
		if (state == 1) {
			setShowing(false);
			result = 3;
		} else if (action == 0 || action == 1) {
			if (action == 0 && !showing)
				setShowing(true);
			selection = action;
			selector.setPosition(buttonX[selection], buttonY);
		} else if (action == 2) {
			if (selection == 1) {
				setShowing(false);
				result = 3;
			} else {
				String answer = BackendFacade.recharge(fee, product, PropShop.productCodes[product], null);
				if ("success".equals(answer)) {
					state = 1;
					setMessage("支付成功！");
					result = 2;
				} else {
					setShowing(false);
					result = 3;
				}
			}
		}
		return result;
	}

	/** 1 once the order is paid. */
	public int getState() {
		return state;
	}

	private void setShowing(boolean show) {
		showing = show;
		panel.setVisible(show);
		selector.setVisible(show);
		itemText.setVisible(show);
		priceText.setVisible(show);
		messageText.setVisible(show);
		buttonTexts[0].setVisible(show);
		buttonTexts[1].setVisible(show);
	}

	public void release() {
		panel.release();
		selector.release();
		itemText.release();
		priceText.release();
		messageText.release();
		buttonTexts[0].release();
		buttonTexts[1].release();
		if (current == this)
			current = null;
	}
}
