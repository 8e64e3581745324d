package javax.microedition.ui;

import javax.microedition.midlet.MidletActivity;

/**
 * The display's properties, read once by Display: the canvas space of MidletActivity.
 * colorDepth is the screen width, lineHeight the full-screen height, baseline the height with the
 * screen's bars (none here), as Displayable reads them.
 */
class DisplayConfig {
	final int colorDepth = MidletActivity.getCanvasWidth();

	final int lineHeight = MidletActivity.getCanvasHeight();

	final int baseline = MidletActivity.getCanvasHeight();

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
