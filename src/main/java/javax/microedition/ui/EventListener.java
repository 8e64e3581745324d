package javax.microedition.ui;

import android.view.MotionEvent;

/**
 * Receives a canvas's pointer events, in canvas coordinates (Displayable.addListener).
 */
public interface EventListener {
	void pointerPressed(int x, int y, MotionEvent event);

	void pointerDragged(int x, int y, MotionEvent event);

	void pointerReleased(int x, int y, MotionEvent event);
}
