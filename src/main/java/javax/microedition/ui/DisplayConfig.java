package javax.microedition.ui;

import javax.microedition.midlet.MidletActivity;

/**
 * The display's properties, read once by Display: the canvas space of MidletActivity.
 * screenHeight is the height with the screen's bars (none here), so it equals fullScreenHeight.
 */
class DisplayConfig {
	final int screenWidth = MidletActivity.getCanvasWidth();

	final int fullScreenHeight = MidletActivity.getCanvasHeight();

	final int screenHeight = MidletActivity.getCanvasHeight();

	final int defaultHeight = MidletActivity.getCanvasHeight();

	final int maxWidth = MidletActivity.getCanvasWidth();

	final int maxHeight = MidletActivity.getCanvasHeight();

	final boolean hasTouch = true;

	final boolean hasPointer = true;

	final boolean hasKeyboard = true;

	final boolean hasFlash = false;

	final boolean hasSound = true;

	final int colorCount = 1 << 24;

	final int alphaDepth = 256;

	final int maxDepth = 24;

	final int bitsPerPixel = 32;

	final int flags = 0;
}
