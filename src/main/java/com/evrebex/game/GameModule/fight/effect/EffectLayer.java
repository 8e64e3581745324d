package com.evrebex.game.GameModule.fight.effect;

import com.evrebex.sf.ui.Sprite;

import java.util.Vector;

/**
 * The fight's effects: explosions, sparks and prop blasts play once over the field and go. The
 * board and the props start them with play; the layer FightScene made last shows them.
 */
public class EffectLayer {
	private static final int LAYER = 400;
	private static final int FRAME_TICKS = 3;
	private static EffectLayer current;
	private Vector effects = new Vector();

	private static class Effect {
		Sprite sprite;
		String action;
		int frames;
		int tick;
	}

	private EffectLayer() {
		super();
	}

	/** A new layer for a round; the previous round's layer is released. */
	public static EffectLayer create() {
		if(current != null) {
			current.release();
		}
		current = new EffectLayer();
		return current;
	}

	/**
	 * Plays an action of the "Fx" sprite centred on (x, y): boom (4 frames), spark (2), blast (4),
	 * missile (2), daze (2). Nothing shows while no layer exists.
	 */
	public static void play(String action, int x, int y) {
		if(current == null) {
			return;
		}
		Effect effect = new Effect();
		effect.action = action;
		effect.frames = action.equals("boom") || action.equals("blast") ? 4 : 2;
		effect.sprite = Sprite.create("Fx");
		effect.sprite.setAnimation(action, 0);
		effect.sprite.setAnchor(30, 30);
		effect.sprite.setPosition(x, y);
		effect.sprite.setLayer(LAYER);
		effect.sprite.setVisible(true);
		current.effects.addElement(effect);
	}

	public void update() {
		for(int i = this.effects.size() - 1; i >= 0; --i) {
			Effect effect = (Effect)this.effects.elementAt(i);
			++effect.tick;
			int frame = effect.tick / FRAME_TICKS;
			if(frame >= effect.frames) {
				effect.sprite.release();
				this.effects.removeElementAt(i);
			}
			else {
				effect.sprite.setAnimation(effect.action, frame);
			}
		}
	}

	public void release() {
		for(int i = 0; i < this.effects.size(); ++i) {
			((Effect)this.effects.elementAt(i)).sprite.release();
		}
		this.effects.removeAllElements();
		if(current == this) {
			current = null;
		}
	}
}
