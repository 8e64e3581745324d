package javax.microedition.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A J2ME font on an Android typeface. Face: 0 system, 32 monospace, 64 proportional. Style: 0
 * plain, 1 bold, 2 italic, 3 both. Size: 8 small, 0 medium, 16 large, in
 * canvas pixels 18, 22 and 28.
 */
public class Font {

	private static final Font DEFAULT = new Font(0, 0, 0);

	private final int size;

	private final Typeface typeface;

	private final Paint paint = new Paint();

	private Font(int face, int style, int size) {
		this.size = size == 8 ? 18 : size == 16 ? 28 : 22;
		Typeface base = face == 32 ? Typeface.MONOSPACE
				: face == 64 ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		// Android's BOLD (1) and ITALIC (2) have the J2ME values.
		typeface = Typeface.create(base, style & 3);
		paint.setTypeface(typeface);
		paint.setTextSize(this.size);
	}

	public static Font getDefault() {
		return DEFAULT;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	/**
	 * The line height: from the top of the highest glyph to the bottom of the lowest.
	 */
	public int getHeight() {
		Paint.FontMetrics m = paint.getFontMetrics();
		return (int) Math.ceil(m.descent - m.ascent);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	/**
	 * The text size in canvas pixels.
	 */
	public int getSize() {
		return size;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
