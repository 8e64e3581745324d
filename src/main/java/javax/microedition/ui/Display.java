/*
 * Hands out one display per MIDlet activity and tracks which screen is current. getDisplay caches
 * each instance in a static map under renderLock. setCurrent passes the new screen to
 * onShowScreenChange, which records it and starts it. The static initializer copies the device
 * size and capability values from DisplayConfig into static finals once per class load. renderLock
 * and eventLock are static monitors shared with the screen classes, so repaint work runs one at a
 * time across every display, and so does input work.
 */
package javax.microedition.ui;

import android.os.Message;

import java.util.HashMap;

import javax.microedition.midlet.MidletActivity;

public class Display {
	private boolean hasCurrent;

	private DisplayHandler handler = new DisplayHandler();

	/**
	 * Taken by getDisplay, setCurrent, notifyChange, command slot updates, canvas repaint requests
	 * and the ticker timer task.
	 */
	static final Object renderLock = new Object();

	/**
	 * Taken around pointer dispatch, listener list changes and canvas size-change callbacks.
	 */
	static final Object eventLock = new Object();

	// Map to manage display instances for MIDlets
	private static HashMap displays = new HashMap();

	static final int screenWidth;

	static final int fullScreenHeight;

	static final int screenHeight;

	static final int defaultHeight;

	static final int maxWidth;

	static final boolean hasTouch;

	static final boolean hasPointer;

	static final boolean hasKeyboard;

	static final boolean hasFlash;

	static final boolean hasSound;

	static final int minX;

	static final int minY;

	static final int displayHeight;

	static final int maxHeight;

	static final int colorCount;

	static final int alphaDepth;

	static final int maxDepth;

	static final int bitsPerPixel;

	static final int flags;

	private boolean visible;

	private boolean paused;

	private MidletActivity midlet;

	private static DisplayState state;

	private Displayable current;

	/**
	 * Numbers the current screen's commands from 0 upward, then continues the numbering for its
	 * item list's commands. Three screen commands and two item commands get slots 0 to 4. This
	 * needs current to be set.
	 */
	void updateCommands() {
		int count = current.getCommandCount();
		Command[] commands = current.getCommands();

		for (int i = 0; i < count; i++) {
			commands[i].setSlot(i);
		}

		Item list = current.getItemList();

		if (list != null) {
			int bias = count;
			commands = list.getCommands();
			count = list.getCommandCount();
			for (int i = 0; i < count; i++) {
				commands[i].setSlot(i + bias);
			}
		}
	}

	/**
	 * notifyRepaint, updateSuppression and notifyChanged all check this before doing any work.
	 */
	boolean isShowing(Displayable disp) {
		return (visible && !paused && current == disp);
	}

	private void setRunning(boolean running) {
	}

	/**
	 * The first call for an activity creates the display and stores it; later calls return the
	 * same instance.
	 */
	public static Display getDisplay(MidletActivity midlet) {
		synchronized (renderLock) {
			if (midlet == null) {
				throw new IllegalStateException(
						"No display created for given MIDlet");
			}

			Display display = null;

			if (displays.containsKey(midlet)) {
				display = (Display) displays.get(midlet);
			} else {
				display = new Display(midlet);
				displays.put(midlet, display);
			}

			return display;
		}
	}

	public static void showScreen(Displayable disp) {
		// Installs the screen's Android view as the activity's content view; Android expects view
		// changes on its UI thread.
		MidletActivity.context.setContentView(disp.getView());
	}

	static void printError(Throwable x) {
		x.printStackTrace();
	}

	private Display(MidletActivity p) {
		midlet = p;
		setRunning(false);
	}

	public Displayable getCurrent() {
		return current;
	}

	void onShowScreenChange(Displayable disp) {

		// A null screen only clears hasCurrent and leaves current pointing at the previous screen.
		hasCurrent = disp != null;

		if (hasCurrent) {
			// Re-showing the current screen does nothing. A Container that is also a BaseCanvas
			// gets onShow directly, while a plain BaseCanvas is queued to the handler.
			if (disp != current) {
				current = disp;
				if (disp instanceof Container) {
					if (current instanceof BaseCanvas) {
						((BaseCanvas) current).onShow();
					}
				} else if (disp instanceof BaseCanvas) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = current;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Returns without acting while the display is paused or not visible.
	 */
	void notifyChange(Displayable disp, int originX, int originY, int width,
			int height, Object data) {

		synchronized (renderLock) {
			if (paused) {
				return;
			}

			if (!visible) {
				return;
			}

			if (disp == current) {
			}
		}
	}

	public void setCurrent(Displayable x) {
		synchronized (renderLock) {
			// A Dialog first records the screen it replaces as its next screen, so that screen can
			// follow it.
			if (x instanceof Dialog) {
				((Dialog) x).setNextScreen(current);
				current = x;
			}

			onShowScreenChange(x);
		}
	}

	/**
	 * Returns the key code unchanged, so BaseCanvas.mapKey rejects only -1 itself.
	 */
	static int identity(int keyCode) {
		return keyCode;
	}

	static {
		DisplayConfig config = new DisplayConfig();
		screenWidth = config.screenWidth;
		fullScreenHeight = config.fullScreenHeight;
		screenHeight = config.screenHeight;
		defaultHeight = config.defaultHeight;
		maxWidth = config.maxWidth;
		hasTouch = config.hasTouch;
		hasPointer = config.hasPointer;
		hasKeyboard = config.hasKeyboard;
		hasFlash = config.hasFlash;
		hasSound = config.hasSound;
		// The origin is fixed at 0,0, and displayHeight starts from defaultHeight rather than
		// screenHeight.
		minX = minY = 0;
		displayHeight = defaultHeight;
		maxHeight = config.maxHeight;
		colorCount = config.colorCount;
		alphaDepth = config.alphaDepth;
		maxDepth = config.maxDepth;
		bitsPerPixel = config.bitsPerPixel;
		flags = config.flags;

		state = new DisplayState();
	}
}
