package com.evrebex.game.GameModule.fight;

import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import java.util.Vector;

import javax.microedition.ui.Font;

/**
 * Shows the medals unlocked during the fight one after another: add queues a medal slot, update
 * shows the first for SHOW_FRAMES frames and then drops it; getCount counts the queue, the medal
 * on show included.
 */
public class MedalBar {
	private static final int SHOW_FRAMES = 40;
	private Vector queue = new Vector();
	private int timer;
	private Sprite medal;
	private TextLabel label;

	public MedalBar() {
		super();
	}

	public void add(int slot) {
		this.queue.addElement(Integer.valueOf(slot));
	}

	public int getCount() {
		return this.queue.size();
	}

	public void update() {
		if(this.queue.isEmpty()) {
			return;
		}
		int slot = ((Integer)this.queue.elementAt(0)).intValue();
		if(this.timer == 0) {
			if(this.medal == null) {
				this.medal = Sprite.create("Medal");
				this.medal.setAnchor(0, 0);
				this.medal.setPosition(250, 60);
				this.medal.setLayer(FightScene.medalLayer);
				this.label = new TextLabel("", Font.getFont(0, 0, 0), 0xffff00);
				this.label.setPosition(320, 128, 17);
				this.label.setLayer(FightScene.medalLayer + 1);
			}
			this.medal.setAnimation("medal", slot);
			this.medal.setVisible(true);
			this.label.setText("获得勋章 " + (slot + 1));
			this.label.setVisible(true);
		}
		if(++this.timer >= SHOW_FRAMES) {
			this.timer = 0;
			this.queue.removeElementAt(0);
			if(this.queue.isEmpty()) {
				this.release();
			}
		}
	}

	public void release() {
		this.queue.removeAllElements();
		if(this.medal != null) {
			this.medal.release();
			this.label.release();
			this.medal = null;
			this.label = null;
		}
	}
}
