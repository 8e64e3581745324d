package com.evrebex.game.GameModule.fight.view;

import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;

/**
 * A one-line hint of the controls along the top edge of a screen, on its own layer.
 */
public class HintView {

	private static final String HINT = "方向键选择    确认键确定    返回键返回";

	private TextLabel label;

	public HintView() {
		this(900);
	}

	public HintView(int layer) {
		label = new TextLabel(HINT, Font.getFont(0, 0, 8), 0xFFFFFF);
		// 17: TOP | HCENTER
		label.setPosition(GameEngine.getScreenWidth() >> 1, 2, 17);
		label.setLayer(layer);
	}

	public void release() {
		if (label != null) {
			label.release();
			label = null;
		}
	}
}
