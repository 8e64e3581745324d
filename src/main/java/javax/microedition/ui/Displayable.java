/*
 * Base for every screen. It keeps the screen's bounds as x, y, width and height, a hidden flag
 * named suspended, a suppressed flag and an optional title and ticker. setHidden redoes layout in
 * a fixed order: relayout, command slots, suppression, then a full repaint. It also starts or
 * stops the ticker timer. setTitle does the same, minus the command step, when a title appears or
 * disappears. Pointer events go to one static listener list shared by all screens. Repaints pass
 * through dispatchRepaint to the attached Display.
 */
package javax.microedition.ui;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public abstract class Displayable {
	Command[] commands;

	/**
	 * Holds x, y, width and height. The height is the full-screen height while suspended and the
	 * normal screen height otherwise.
	 */
	int[] bounds;

	int commandCount;

	boolean suspended;

	boolean suppressed;

	Display display;

	private String title;

	private Ticker ticker;

	private RepaintTask repaintTask;

	/**
	 * Assigned only at the end of the constructor, so it is still null while initBounds and init
	 * run.
	 */
	Displayable self;

	private int scrollX = 0;

	private int scrollY = 100;

	/**
	 * Shared by every screen; changes to it are made under eventLock.
	 */
	public static List listeners = new ArrayList();

	/**
	 * A single timer thread runs ticker repaints for all screens.
	 */
	private static final Timer timer = new Timer();

	void notifyRepaint() {
		// Only while this screen is showing, asks for a repaint of a full-width strip at y 2 with
		// the ticker's height, passing the ticker as data.
		if (display != null && display.isShowing(self)) {
			display.notifyChange(self, 0, 2, bounds[2],
					Container.tickerHeight, ticker);
		}
	}

	/**
	 * Stops any running task first, so each screen has at most one. The new task fires at once and
	 * then every 250 ms.
	 */
	private void startRepaint() {
		if (ticker != null) {
			if (!suspended) {
				stopRepaint();
				repaintTask = new RepaintTask(this);
				timer.schedule(repaintTask, 0, 250);
			}
		}
	}

	private void stopRepaint() {
		if (repaintTask != null) {
			repaintTask.cancel();
			repaintTask = null;
		}
	}

	Displayable() {
		initBounds();

		init();

		self = this;
	}

	public static void addListener(EventListener listener) {
		synchronized (Display.eventLock) {
			listeners.add(listener);
		}
	}

	public static void removeListener(EventListener listener) {
		synchronized (Display.eventLock) {
			listeners.remove(listener);
		}
	}

	public static void clearListeners() {
		synchronized (Display.eventLock) {
			listeners.clear();
		}
	}

	private void initBounds() {
		if (bounds == null) {
			bounds = new int[4];
		}

		bounds[1] = 0;
		bounds[0] = 0;
		bounds[2] = Display.screenWidth;
		bounds[3] = suspended ? Display.fullScreenHeight
				: Display.screenHeight;

	}

	private void init() {
	}

	void relayout() {
		initBounds();
		init();
	}

	protected void onSizeChanged(int newWidth, int newHeight) {
	}

	private void onUpdate() {
	}

	void dispatchRepaint(int originX, int originY, int w, int h, Object data) {
		if (display != null) {
			display.notifyChange(self, originX, originY, w, h, data);
		}
	}

	/**
	 * BaseCanvas calls this under eventLock, the same lock that addListener and removeListener
	 * take.
	 */
	void pointerDragged(int x, int y, MotionEvent event) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			((EventListener) iterator.next()).pointerDragged(x, y, event);
		}

	}

	void pointerPressed(int x, int y, MotionEvent event) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			((EventListener) iterator.next()).pointerPressed(x, y, event);
		}

	}

	void pointerReleased(int x, int y, MotionEvent event) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.pointerReleased(x, y, event);
		}

	}

	void onHiddenChanged(boolean b) {

	}

	void setTitle(String s) {
		// Returns early when the titles are equal, including when both are null.
		if (title == s || title != null && title.equals(s)) {
			return;
		}

		String old = title;
		title = s;

		// While suspended, only the field changes; layout is left alone.
		if (suspended) {
			return;
		}

		// Layout is redone only when a title appears or disappears; changing the text of an
		// existing title just calls onUpdate.
		if (old == null && title != null || old != null && title == null) {
			relayout();
			updateSuppression(bounds[2], bounds[3]);
			repaint();
		} else {
			onUpdate();
		}
	}

	void setHidden(boolean b) {
		if (suspended == b) {
			return;
		}

		// Setting the flag before relayout makes initBounds pick the height for the new state, so
		// suppression and repaint then see the new bounds.
		suspended = b;
		relayout();
		notifyChanged();

		updateSuppression(bounds[2], bounds[3]);
		repaint();
		if (suspended) {
			stopRepaint();
		} else {
			startRepaint();
		}
	}

	void updateSuppression(int width, int height) {
		// The screen is suppressed unless it is attached to a display that is currently showing
		// it.
		suppressed = display == null || !display.isShowing(this);
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract View getView();

	Command[] getCommands() {
		return commands;
	}

	int getCommandCount() {
		return commandCount;
	}

	/**
	 * A base screen has no item list, so updateCommands numbers only the screen's own commands.
	 */
	Item getItemList() {
		return null;
	}

	void notifyChanged() {
		synchronized (Display.renderLock) {
			if (display != null && display.isShowing(this)) {
				display.updateCommands();
			}
		}
	}

	final void repaint() {
		// Covers everything from the origin to the far corner. Bounds of 0, 20, 240, 300 give a
		// region 240 wide and 320 high.
		dispatchRepaint(0, 0, bounds[0] + bounds[2],
				bounds[1] + bounds[3], null);
	}
}
