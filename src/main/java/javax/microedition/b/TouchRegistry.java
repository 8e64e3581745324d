package javax.microedition.b;

import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.ui.Displayable;
import javax.microedition.ui.EventListener;
import javax.microedition.ui.TouchTarget;

/**
 * The touch registry. It listens to the canvas's pointer events (a Displayable listener, in
 * canvas coordinates) and hit-tests the registered areas: a press goes to the area registered
 * last that contains it, and that area alone gets the drags and the release that follow.
 */
public class TouchRegistry implements EventListener {

	private static final TouchRegistry INSTANCE = new TouchRegistry();

	private static final ArrayList<TouchTarget> targets = new ArrayList<TouchTarget>();

	/** The area that took the current press; null when none did. */
	private static volatile TouchTarget pressed;

	/**
	 * Registers a target; registering it again moves it on top.
	 */
	public static void register(TouchTarget target) {
		synchronized (TouchRegistry.class) {
			targets.remove(target);
			targets.add(target);
		}
		// Outside the registry's lock: addListener takes the event lock, which a touch holds
		// while it waits for the registry.
		if (!Displayable.listeners.contains(INSTANCE)) {
			Displayable.addListener(INSTANCE);
		}
	}

	/**
	 * Unregisters one target.
	 */
	public static synchronized void unregister(TouchTarget target) {
		targets.remove(target);
		if (pressed == target) {
			pressed = null;
		}
	}

	/**
	 * Unregisters every target.
	 */
	public static synchronized void unregisterAll() {
		targets.clear();
		pressed = null;
	}

	public void pointerPressed(int x, int y, MotionEvent event) {
		TouchTarget target = null;
		synchronized (TouchRegistry.class) {
			for (int i = targets.size() - 1; i >= 0 && target == null; i--) {
				if (targets.get(i).contains(x, y)) {
					target = targets.get(i);
				}
			}
			pressed = target;
		}
		if (target != null) {
			target.pressed(event);
		}
	}

	public void pointerDragged(int x, int y, MotionEvent event) {
		TouchTarget target = pressed;
		if (target != null) {
			target.dragged(event);
		}
	}

	public void pointerReleased(int x, int y, MotionEvent event) {
		TouchTarget target = pressed;
		pressed = null;
		if (target != null) {
			target.released(event, target.contains(x, y));
		}
	}
}
