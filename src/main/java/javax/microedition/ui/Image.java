package javax.microedition.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image held in an Android bitmap. Images made by <code>create</code> are mutable and can be
 * drawn on through <code>getGraphics</code>; images read from a resource are drawn with.
 */
public class Image {

	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A mutable, fully transparent image of the given size.
	 */
	public static Image create(int width, int height) {
		return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Reads an image from a class path resource such as <code>/loading/BG_Loading01.png</code>.
	 */
	public static Image createImage(String path) throws IOException {
		InputStream in = Image.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("No image resource " + path);
		}
		try {
			Bitmap bmp = BitmapFactory.decodeStream(in);
			if (bmp == null) {
				throw new IOException("Not an image: " + path);
			}
			return new Image(bmp);
		} finally {
			in.close();
		}
	}

	/**
	 * A new Graphics that draws into this image.
	 */
	public Graphics getGraphics() {
		return Graphics.create(this);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
