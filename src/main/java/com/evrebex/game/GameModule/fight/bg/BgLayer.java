package com.evrebex.game.GameModule.fight.bg;

import com.evrebex.game.GameModule.fight.board.Board;
import com.evrebex.sf.ui.Sprite;

/**
 * The field's back over the stage's background: the lanes of the board and the smoke that rises
 * where enemies fell. addSmoke starts (or restarts, growing from its smallest frame) a puff at a
 * kill; update lets the puffs grow and drift up; shift moves the whole layer while the screen shakes.
 */
public class BgLayer {
	private static final int LAYER = 10;
	private static final int PUFFS = 4;
	private static final int PUFF_TICKS = 8;
	private static final int PUFF_FRAMES = 4;
	private static BgLayer current;
	private Sprite lanes;
	private Sprite[] puffs = new Sprite[PUFFS];
	private int[] ages = new int[PUFFS];
	private int next;

	private BgLayer() {
		super();
		this.lanes = Sprite.create("Field");
		this.lanes.setAnimation("lanes", 0);
		this.lanes.setAnchor(0, 0);
		this.lanes.setPosition(Board.LEFT, Board.TOP);
		this.lanes.setLayer(LAYER);
		this.lanes.setVisible(true);
	}

	/** A new layer for a round; the previous round's layer is released. */
	public static BgLayer create() {
		if(current != null) {
			current.release();
		}
		current = new BgLayer();
		return current;
	}

	public void addSmoke(int x, int y) {
		if(this.puffs[this.next] == null) {
			this.puffs[this.next] = Sprite.create("Fx");
			this.puffs[this.next].setAnchor(30, 30);
			this.puffs[this.next].setLayer(LAYER + 1);
		}
		Sprite puff = this.puffs[this.next];
		puff.setAnimation("smoke", 0);
		puff.setPosition(x, y);
		puff.setVisible(true);
		this.ages[this.next] = 1;
		this.next = (this.next + 1) % PUFFS;
	}

	public void update() {
		for(int i = 0; i < PUFFS; ++i) {
			if(this.ages[i] == 0) {
				continue;
			}
			int frame = this.ages[i]++ / PUFF_TICKS;
			if(frame >= PUFF_FRAMES) {
				this.ages[i] = 0;
				this.puffs[i].setVisible(false);
			}
			else {
				this.puffs[i].setAnimation("smoke", frame);
				this.puffs[i].move(0, -1);
			}
		}
	}

	public void shift(int dx, int dy) {
		this.lanes.move(dx, dy);
		for(int i = 0; i < PUFFS; ++i) {
			if(this.puffs[i] != null) {
				this.puffs[i].move(dx, dy);
			}
		}
	}

	public void release() {
		this.lanes.release();
		for(int i = 0; i < PUFFS; ++i) {
			if(this.puffs[i] != null) {
				this.puffs[i].release();
				this.puffs[i] = null;
			}
		}
		if(current == this) {
			current = null;
		}
	}
}
