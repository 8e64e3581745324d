package javax.microedition.ui;

import android.graphics.Canvas;

/**
 * Graphics that draws into a mutable image's bitmap.
 */
class ImageGraphics extends Graphics {

	ImageGraphics(Image image) {
		super(image.getWidth(), image.getHeight());
		this.image = image;
		canvas = new Canvas(image.getBitmap());
	}
}
