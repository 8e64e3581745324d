package com.evrebex.game.GameModule.fight.trap;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.board.Board;
import com.evrebex.game.GameModule.fight.effect.EffectLayer;
import com.evrebex.sf.ui.Sprite;

import java.util.Vector;

/**
 * The props the player sets off on the board at his cell. trigger(item, col, row) returns 1 when
 * the prop takes effect there, 0 when it does not:
 * 1 bomb pack: a bomb is laid at the cell and blows up FUSE frames later, killing every enemy of
 *   its column; refused while a bomb already lies in that column.
 * 2 confusion: the enemies stand still for GameState.rewardFor(2) ms; refused while they do.
 * 4 missile: hits the lowest enemy of the column; refused when the column is empty.
 */
public class TrapManager {
	public static final int FUSE = 10;
	private static final int LAYER = 150;
	private static TrapManager current;
	private Vector bombs = new Vector();

	private static class Bomb {
		Sprite sprite;
		int col;
		int row;
		int fuse;
	}

	private TrapManager() {
		super();
	}

	/** A new manager for a round; the previous round's bombs are released. */
	public static TrapManager create() {
		if(current != null) {
			current.release();
		}
		current = new TrapManager();
		return current;
	}

	public int trigger(byte item, int col, int row) {
		Board board = Board.getInstance();
		if(board == null) {
			return 0;
		}
		if(item == 1) {
			for(int i = 0; i < this.bombs.size(); ++i) {
				if(((Bomb)this.bombs.elementAt(i)).col == col) {
					return 0;
				}
			}
			Bomb bomb = new Bomb();
			bomb.col = col;
			bomb.row = row;
			bomb.fuse = FUSE;
			bomb.sprite = Sprite.create("Fx");
			bomb.sprite.setAnimation("bomb", 0);
			bomb.sprite.setAnchor(30, 30);
			bomb.sprite.setPosition(Board.cellX(col), Board.cellY(row));
			bomb.sprite.setLayer(LAYER);
			bomb.sprite.setVisible(true);
			this.bombs.addElement(bomb);
			return 1;
		}
		if(item == 2) {
			if(!board.freeze((int)(GameState.rewardFor(item) / Board.FRAME_MS))) {
				return 0;
			}
			EffectLayer.play("daze", Board.cellX(col), Board.cellY(0));
			return 1;
		}
		if(item == 4) {
			if(!board.hitLowest(col)) {
				return 0;
			}
			EffectLayer.play("missile", Board.cellX(col), Board.cellY(row));
			return 1;
		}
		return 0;
	}

	public void update() {
		for(int i = this.bombs.size() - 1; i >= 0; --i) {
			Bomb bomb = (Bomb)this.bombs.elementAt(i);
			if(--bomb.fuse > 0) {
				bomb.sprite.setAnimation("bomb", (bomb.fuse >> 1) & 1);
				continue;
			}
			bomb.sprite.release();
			this.bombs.removeElementAt(i);
			EffectLayer.play("blast", Board.cellX(bomb.col), Board.cellY(bomb.row));
			Board board = Board.getInstance();
			if(board != null) {
				board.killColumn(bomb.col);
			}
		}
	}

	public void release() {
		for(int i = 0; i < this.bombs.size(); ++i) {
			((Bomb)this.bombs.elementAt(i)).sprite.release();
		}
		this.bombs.removeAllElements();
		if(current == this) {
			current = null;
		}
	}
}
