package javax.microedition.ui;

import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MidletActivity;

public abstract class BaseCanvas extends Displayable {
	// Writable object used as buffer
	private Image buffer;

	GameSurfaceView canvasView;

	private Graphics g;

	/**
	 * Subclasses should implement the <code>paint</code> method to draw the
	 * user interface.
	 * 
	 */
	protected abstract void paint(Graphics g);

	/**
	 * This is the default constructor of <code>Canvas</code> to create a new
	 * instance.
	 * 
	 */
	protected BaseCanvas() {

		// create low-level view
		if (canvasView == null) {
			// Every canvas gets its own surface view, which calls back into this canvas.
			canvasView = new GameSurfaceView(this);
		}
		if (buffer == null) {

			// minimum size.... 1024x1024
			buffer = Image.create(1024, 1024);
			g = buffer.getGraphics();
		}
	}

	/**
	 * Maps the given key code through the display, rejecting a code that
	 * maps to -1.
	 * 
	 * @param keyCode
	 */
	public int mapKey(int keyCode) {
		keyCode = Display.identity(keyCode);

		// Any code that maps to -1 is rejected; display identity mapping passes every other value
		// through.
		if (keyCode == -1) {
			throw new IllegalArgumentException();
		}

		return keyCode;
	}

	@Override
	void updateSuppression(int w, int h) {
		super.updateSuppression(w, h);

		// Size changes reach the subclass only while it is on screen, under the event lock; errors
		// are printed, not rethrown.
		if (!suppressed) {
			synchronized (Display.eventLock) {
				try {
					onSizeChanged(w, h);
				} catch (Throwable x) {
					Display.printError(x);
				}
			}
		}
	}

	/**
	 * Return the width of the canvas in pixels.
	 * 
	 */
	@Override
	public int getWidth() {
		// Size is the canvas space that the renderer shows, not bounds.
		return MidletActivity.getCanvasWidth();
	}

	/**
	 * Return the height of the canvas in pixels.
	 * 
	 */
	@Override
	public int getHeight() {
		return MidletActivity.getCanvasHeight();
	}

	/**
	 * Signals the toolkit of a repaint on a region of this canvas.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public final void repaintRegion(int x, int y, int width, int height) {
		synchronized (Display.renderLock) {
			// Region coordinates are relative to the canvas, so its origin is added first.
			dispatchRepaint(x + bounds[0], y + bounds[1], width, height, null);
		}
	}

	@Override
	void dispatchRepaint(int originX, int originY, int w, int h, Object data) {

		// for now just invalidate rect

		canvasView.markDirty(originX, originX + w, originY, originY + h);
	}

	/**
	 * Signals the toolkit of a repaint of this canvas.
	 */
	public final void repaintAll() {
		synchronized (Display.renderLock) {
			dispatchRepaint(bounds[0], bounds[1], bounds[2], bounds[3], null);
		}
	}

	/**
	 * Paints the canvas into the buffer and, when <code>s</code> is not zero,
	 * draws a demo label over it.
	 * 
	 * @param s
	 */
	public void paintDemo(long s) {

		// Clips drawing to the screen size inside the larger buffer.
		g.clipRect(0, 0, getWidth(), getHeight());
		paint(g);
		// A zero value skips the label.
		if (s != 0) {
			g.setFont(Font.getDefault());

			g.setColor(0x00000000);
			g.drawString(s + " DemoVersion", 10, 10, 0);

			g.setColor(0x00ffffff);
			// Drawn a second time at the same spot, so the white text ends up over the black.
			g.drawString(s + " DemoVersion", 10, 10, 0);
		}
	}

	protected void onShow() {
	}

	protected void onCommand(int command) {
	}

	protected void onKey(int n) {
	}

	protected void onKeyUp(int n) {
	}

	@Override
	protected void onSizeChanged(int width, int height) {
	}

	// Visible is the opposite of suspended, so the flag is passed on negated as the hidden state.
	public void setVisible(boolean b) {
		// Does nothing when already in the requested state; the hidden flag changes under the
		// render lock.
		if (b == this.suspended) {
			super.onHiddenChanged(!b);

			synchronized (Display.renderLock) {
				super.setHidden(!b);
			}
		}
	}

	/**
	 * Gets buffer.
	 * 
	 * @return buffer
	 */
	public Image getBuffer() {
		// This is the image the canvas paints into.
		return buffer;
	}

	public void handlePointerDragged(int x, int y, MotionEvent event) {

		synchronized (Display.eventLock) {
			// A failing listener is printed so the error does not escape into the view's touch
			// handling.
			try {
				super.pointerDragged(x, y, event);
			} catch (Throwable t) {
				Display.printError(t);
			}
		}

	}

	public void handlePointerPressed(int x, int y, MotionEvent event) {

		synchronized (Display.eventLock) {
			try {
				super.pointerPressed(x, y, event);
			} catch (Throwable t) {
				Display.printError(t);
			}
		}

	}

	public void handlePointerReleased(int x, int y, MotionEvent event) {

		synchronized (Display.eventLock) {
			try {
				super.pointerReleased(x, y, event);
			} catch (Throwable t) {
				Display.printError(t);
			}
		}

	}

	@Override
	public View getView() {
		return canvasView;
	}
}
