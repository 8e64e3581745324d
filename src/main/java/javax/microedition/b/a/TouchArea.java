package javax.microedition.b.a;

import android.view.MotionEvent;

import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.TouchTarget;

/**
 * A rectangular touch area in canvas coordinates. <code>setTouchListener(listener)</code> or
 * <code>setTouchListener(listener, index)</code> registers it with the touch registry
 * (TouchRegistry), which then hands it the touches that hit it;
 * <code>TouchRegistry.unregister(area)</code> unregisters it.
 * <p>
 * A subclass (a sprite) moves and resizes the area by writing the protected fields
 * <code>areaX</code>, <code>areaY</code> (top-left corner), <code>areaWidth</code> and
 * <code>areaHeight</code>, or by calling <code>setArea(x, y, width, height)</code>; it may
 * override <code>contains(x, y)</code>, e.g. to take no touches while hidden.
 */
public class TouchArea implements TouchTarget {

	protected int areaX;

	protected int areaY;

	protected int areaWidth;

	protected int areaHeight;

	private TouchListener listener;

	private int index;

	public TouchArea(int x, int y, int width, int height) {
		setArea(x, y, width, height);
	}

	protected void setArea(int x, int y, int width, int height) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
	}

	/**
	 * Registers this area with the listener, index 0.
	 */
	public void setTouchListener(TouchListener listener) {
		setTouchListener(listener, 0);
	}

	/**
	 * Registers this area; the listener is called with the given index.
	 */
	public void setTouchListener(TouchListener listener, int index) {
		this.listener = listener;
		this.index = index;
		TouchRegistry.register(this);
	}

	public boolean contains(int x, int y) {
		return x >= areaX && x < areaX + areaWidth && y >= areaY
				&& y < areaY + areaHeight;
	}

	public void pressed(MotionEvent event) {
		listener.onPress(event, index);
	}

	public void dragged(MotionEvent event) {
		listener.onDrag(event, index);
	}

	public void released(MotionEvent event, boolean inside) {
		if (inside) {
			listener.onClick(event, index);
		} else {
			listener.onReleaseOutside(event, index);
		}
	}
}
