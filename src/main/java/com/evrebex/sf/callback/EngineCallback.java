package com.evrebex.sf.callback;

/**
 * The game's listener on the engine, handed over through GameEngine.setEngineCallback.
 */
public interface EngineCallback {
}
