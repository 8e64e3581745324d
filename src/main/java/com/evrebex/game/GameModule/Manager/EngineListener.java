/*
 * Supplies the engine callback that MyMidlet registers: a single lazily created instance of a
 * class with an empty body.
 */
package com.evrebex.game.GameModule.Manager;

import com.evrebex.sf.callback.EngineCallback;

public class EngineListener implements EngineCallback {

	private static EngineCallback instance = null;
	private EngineListener() {
		super();
	}
	
	public static EngineCallback getInstance() {
		if (instance == null)
			instance = new EngineListener();
		return instance;
	}

}
