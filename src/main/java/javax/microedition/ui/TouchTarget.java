package javax.microedition.ui;

import android.view.MotionEvent;

/**
 * What the touch registry (javax.microedition.b.TouchRegistry) holds: something that can be hit at
 * a canvas point and is told of the touches that hit it.
 */
public interface TouchTarget {
	/** True when the canvas point (x, y) lies inside. */
	boolean contains(int x, int y);

	/** Press inside. */
	void pressed(MotionEvent event);

	/** Drag after a press inside. */
	void dragged(MotionEvent event);

	/** Release after a press inside: inside is false when the release lies outside. */
	void released(MotionEvent event, boolean inside);
}
