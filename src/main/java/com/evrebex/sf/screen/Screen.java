package com.evrebex.sf.screen;

/**
 * A game screen (or a popup over one): the engine hands it keys, calls update() every frame,
 * destroy() when it is switched away, and onPause()/onResume() with the activity.
 */
public interface Screen {

	void keyPressed(int key);

	void keyReleased(int key);

	void update();

	void destroy();

	void onPause();

	void onResume();
}
