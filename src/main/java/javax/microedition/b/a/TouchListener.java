package javax.microedition.b.a;

import android.view.MotionEvent;

/**
 * Touch listener of a touch area (TouchArea); index is the one the area was registered with.
 */
public interface TouchListener {
	/** Release inside the area that was pressed: a click. */
	void onClick(MotionEvent event, int index);

	/** Press inside the area. */
	void onPress(MotionEvent event, int index);

	/** Drag after a press inside the area. */
	void onDrag(MotionEvent event, int index);

	/** Release outside the area that was pressed. */
	void onReleaseOutside(MotionEvent event, int index);
}
