package javax.microedition.ui;

import java.io.IOException;

/**
 * Loads the layer's own images from the root of the class path.
 */
class ResourceLoader {

	/**
	 * The image, or null when it cannot be read.
	 */
	static Image load(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (IOException e) {
			Display.printError(e);
			return null;
		}
	}
}
