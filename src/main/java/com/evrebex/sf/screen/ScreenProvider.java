package com.evrebex.sf.screen;

/**
 * Builds the screen for an id; GameEngine.switchScreen asks it. null leaves no screen.
 */
public interface ScreenProvider {

	Screen createScreen(int screenId);
}
