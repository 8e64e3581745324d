/*
 * Hosts the game on an Android GL view. The constructor gives it a GameRenderer that draws from
 * the same canvas, keeps the screen on and makes the view focusable so it receives keys. Presses
 * and releases are translated by mapKeyCode and passed to the canvas, with a fast repeat routed to
 * onCommand instead of onKey. markDirty gathers one screen-space rectangle covering every canvas
 * region reported to it, and the renderer reads showFps on each frame.
 */
package javax.microedition.ui;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import javax.microedition.midlet.MidletActivity;

/**
 * GL surface that shows the canvas buffer and passes mapped key codes to the canvas.
 */
public class GameSurfaceView extends GLSurfaceView {

	private SurfaceHolder holder = null;
	BaseCanvas canvas;
	/**
	 * Union of all regions passed to markDirty, in screen pixels; null until the first call.
	 */
	private Rect dirtyRect;
        /**
         * When true the renderer passes a frames-per-second figure to paintDemo; otherwise it
         * passes 0.
         */
        boolean showFps = false;

	/**
	 * Codes not listed are returned unchanged, so any other Android key reaches the canvas with
	 * its own number. DPAD_CENTER and ENTER both give 8. The digit, pound and star keys give the
	 * character code of their symbol, e.g. KEYCODE_5 gives '5', which is 53.
	 */
	private int mapKeyCode(int keyCode){
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    keyCode = -31;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyCode = 1;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyCode = 6;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyCode = 2;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyCode = 5;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    keyCode = 8;
                    break;
                case KeyEvent.KEYCODE_A:
                    keyCode = 9;
                    break;
                case KeyEvent.KEYCODE_B:
                    keyCode = 10;
                    break;
                case KeyEvent.KEYCODE_C:
                    keyCode = 11;
                    break;
                case KeyEvent.KEYCODE_D:
                    keyCode = 12;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    keyCode = 8;
                    break;
                case KeyEvent.KEYCODE_0:
                    keyCode = '0';
                    break;
                case KeyEvent.KEYCODE_1:
                    keyCode = '1';
                    break;
                case KeyEvent.KEYCODE_2:
                    keyCode = '2';
                    break;
                case KeyEvent.KEYCODE_3:
                    keyCode = '3';
                    break;
                case KeyEvent.KEYCODE_4:
                    keyCode = '4';
                    break;
                case KeyEvent.KEYCODE_5:
                    keyCode = '5';
                    break;
                case KeyEvent.KEYCODE_6:
                    keyCode = '6';
                    break;
                case KeyEvent.KEYCODE_7:
                    keyCode = '7';
                    break;
                case KeyEvent.KEYCODE_8:
                    keyCode = '8';
                    break;
                case KeyEvent.KEYCODE_9:
                    keyCode = '9';
                    break;
                case KeyEvent.KEYCODE_POUND:
                    keyCode = '#';
                    break;
                case KeyEvent.KEYCODE_STAR:
                    keyCode = '*';
                    break;
            }
            return keyCode;
            }

    public GameSurfaceView(BaseCanvas canvas) {
        super(MidletActivity.context);
        this.canvas = canvas;

        holder = this.getHolder();

        holder.setKeepScreenOn(true);

        // The view is both the owner whose canvas is drawn and the GLSurfaceView whose size sets
        // the viewport.
        setRenderer(new GameRenderer(this, this));
        setFocusable(true);
    }

    /**
     * Arguments are the two x edges, then the two y edges, in canvas pixels. Each is scaled by
     * screen size over canvas size and truncated: with a 240-wide canvas on a 480-wide screen, x1
     * = 10 becomes 20.
     */
    public void markDirty(int x1, int x2, int y1, int y2) {
        int nex1 = (int) (((float) x1 * MidletActivity.getScreenWidth()) / MidletActivity.getCanvasWidth());
        int nex2 = (int) (((float) x2 * MidletActivity.getScreenWidth()) / MidletActivity.getCanvasWidth());
        int ney1 = (int) (((float) y1 * MidletActivity.getScreenHeight()) / MidletActivity.getCanvasHeight());
        int ney2 = (int) (((float) y2 * MidletActivity.getScreenHeight()) / MidletActivity.getCanvasHeight());
        if (dirtyRect == null) {
            dirtyRect = new Rect(nex1, ney1, nex2, ney2);
        } else {
            // Each edge only moves outward, so the rectangle grows to cover the new region as well
            // as the old.
            if (nex1 < dirtyRect.left) {
                dirtyRect.left = nex1;
            }
            if (nex2 > dirtyRect.right) {
                dirtyRect.right = nex2;
            }
            if (ney1 < dirtyRect.top) {
                dirtyRect.top = ney1;
            }
            if (ney2 > dirtyRect.bottom) {
                dirtyRect.bottom = ney2;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // MENU reaches neither canvas method, yet true is still returned below, so it is consumed
        // like every other key.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            long time = msg.getEventTime() - msg.getDownTime();
            // A repeat count above 1 with an event time within 20 ms of the press goes to
            // onCommand. Any other press, including the first, goes to onKey.
            if (time < 20 && msg.getRepeatCount() > 1) {
                canvas.onCommand(mapKeyCode(keyCode));
            } else {
                canvas.onKey(mapKeyCode(keyCode));
            }
        }
        // Returning true marks each key as handled, so Android takes no action on it, BACK
        // included.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Unlike onKeyDown, every key is forwarded here, MENU included.
        canvas.onKeyUp(mapKeyCode(keyCode));
        return true;
    }
}
