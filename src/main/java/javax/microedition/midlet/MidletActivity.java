package javax.microedition.midlet;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The running activity of the program. It keeps itself in <code>context</code> while it lives and
 * gives the two sizes the J2ME layer works with: the screen (the pixels of its content view) and
 * the canvas (the game's own 640 x 526 space, the part of the buffer that GameRenderer shows).
 */
public class MidletActivity extends Activity {

	private static final int CANVAS_WIDTH = 640;

	private static final int CANVAS_HEIGHT = 526;

	/**
	 * The activity that was created last; null before any is created.
	 */
	public static MidletActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context == this) {
			context = null;
		}
	}

	/**
	 * The width in pixels of the activity's content view; the display's width while no view is
	 * laid out.
	 */
	public static int getScreenWidth() {
		View view = getContentView();
		if (view != null && view.getWidth() > 0) {
			return view.getWidth();
		}
		return getMetrics().widthPixels;
	}

	/**
	 * The height in pixels of the activity's content view; the display's height while no view is
	 * laid out.
	 */
	public static int getScreenHeight() {
		View view = getContentView();
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		return getMetrics().heightPixels;
	}

	public static int getCanvasWidth() {
		return CANVAS_WIDTH;
	}

	public static int getCanvasHeight() {
		return CANVAS_HEIGHT;
	}

	private static View getContentView() {
		MidletActivity activity = context;
		// peekDecorView does not create the window's views, so asking early changes nothing.
		View decor = activity == null || activity.getWindow() == null ? null
				: activity.getWindow().peekDecorView();
		return decor == null ? null : decor.findViewById(android.R.id.content);
	}

	private static DisplayMetrics getMetrics() {
		MidletActivity activity = context;
		return activity != null ? activity.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
	}
}
