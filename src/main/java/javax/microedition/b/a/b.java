package javax.microedition.b.a;

import android.view.MotionEvent;

/**
 * Touch listener of a touch area (c); index is the one the area was registered with.
 */
public interface b {
	/** Release inside the area that was pressed: a click. */
	void a(MotionEvent event, int index);

	/** Press inside the area. */
	void b(MotionEvent event, int index);

	/** Drag after a press inside the area. */
	void c(MotionEvent event, int index);

	/** Release outside the area that was pressed. */
	void d(MotionEvent event, int index);
}
