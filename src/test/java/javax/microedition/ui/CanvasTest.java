/*
 * Runs a BaseCanvas subclass inside a Robolectric MidletActivity with native graphics, so pixels
 * drawn through Graphics can be read back from real Bitmaps. The tests cover buffer painting and
 * clipping, image anchors, filled text, visibility, the FPS frame path, Android key mapping and
 * touch dispatch through TouchRegistry.
 */
package javax.microedition.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.b.TouchRegistry;
import javax.microedition.b.a.TouchListener;
import javax.microedition.b.a.TouchArea;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MidletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.J2meTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A canvas paints into its buffer, gets mapped keys, and passes touches to areas. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

	/**
	 * Keys are recorded in arrival order, and a release is stored as -1000 minus its code, so one
	 * list shows both presses and releases.
	 */
	static class TestCanvas extends BaseCanvas {
		final List<Integer> keys = new ArrayList<Integer>();
		Image sprite;

		@Override
		protected void paint(Graphics g) {
			g.setColor(0xff0000);
			g.fillRect(10, 10, 50, 20);
			g.setColor(0xffffff);
			g.drawString("Score", 100, 40, 20);
			// Anchor 20 puts the sprite's top-left corner at (300, 200), so it covers 300..339 by
			// 200..229, which contains the green pixel at (320, 215) below.
			g.drawImage(sprite, 300, 200, 20);
			// beyond the 640 x 526 canvas: clipped away
			g.fillRect(650, 10, 20, 20);
		}

		@Override
		protected void onKey(int n) {
			keys.add(n);
		}

		@Override
		protected void onKeyUp(int n) {
			keys.add(-1000 - n);
		}
	}

	/** Records listener calls as "kind index". */
	static class Recorder implements TouchListener {
		final List<String> calls = new ArrayList<String>();

		public void onClick(MotionEvent e, int i) { calls.add("click" + i); }
		public void onPress(MotionEvent e, int i) { calls.add("press" + i); }
		public void onDrag(MotionEvent e, int i) { calls.add("drag" + i); }
		public void onReleaseOutside(MotionEvent e, int i) { calls.add("outside" + i); }
	}

	private TestCanvas canvas;

	@Before
	public void setUp() {
		// The registry is static, so it is emptied here; otherwise areas left by an earlier test
		// could take this test's touches.
		Robolectric.buildActivity(MidletActivity.class).setup();
		canvas = new TestCanvas();
		TouchRegistry.unregisterAll();
	}

	@Test
	public void paintsTextShapesAndImagesIntoItsBuffer() throws Exception {
		canvas.sprite = Image.create(40, 30);
		Graphics sg = canvas.sprite.getGraphics();
		sg.setColor(0x00ff00);
		sg.fillRect(0, 0, 40, 30);

		canvas.paintDemo(0);

		Bitmap buf = canvas.getBuffer().getBitmap();
		// The red fill covers 10..59 by 10..29, so (30, 20) is red. The 0 at (660, 20) shows that
		// the rectangle starting past x 640 was clipped away.
		assertEquals(0xffff0000, buf.getPixel(30, 20));
		assertEquals(0xff00ff00, buf.getPixel(320, 215));
		assertEquals(0, buf.getPixel(660, 20));
		int lit = 0;
		// The text is checked only loosely: more than 20 lit pixels in an 80 by 50 box at its
		// anchor, since glyph shapes depend on the font.
		for (int x = 100; x < 180; x++) {
			for (int y = 20; y < 70; y++) {
				if (buf.getPixel(x, y) != 0) lit++;
			}
		}
		assertTrue("text drawn", lit > 20);
		// The extent covers the image's far corner and the rectangle past the clip.
		Graphics bg = canvas.getBuffer().getGraphics();
		bg.drawImage(canvas.sprite, 300, 200, 20);
		bg.fillRect(5, 5, 10, 400);
		// 300 + 40 = 340 across comes from the sprite, and 5 + 400 = 405 down comes from the thin
		// rectangle.
		assertEquals(340, extent(bg, "contentWidth"));
		assertEquals(405, extent(bg, "contentHeight"));
	}

	@Test
	public void clipsNestAnchorsPlaceImagesAndTextIsFilled() {
		Image target = Image.create(200, 200);
		Graphics tg = target.getGraphics();
		Bitmap px = target.getBitmap();
		// Nested clips intersect: 0..99 and 50..149 leave 50..99 on each axis, so (75, 75) is red,
		// while (40, 60) is left of the second clip.
		tg.clipRect(0, 0, 100, 100);
		tg.clipRect(50, 50, 100, 100);
		tg.setColor(0xff0000);
		tg.fillRect(0, 0, 200, 200);
		assertEquals(0, px.getPixel(40, 60));
		assertEquals(0xffff0000, px.getPixel(75, 75));
		assertEquals(0, px.getPixel(120, 120)); // outside the first clip

		Image sprite = Image.create(40, 30);
		Graphics sg = sprite.getGraphics();
		sg.setColor(0x00ff00);
		sg.fillRect(0, 0, 40, 30);
		Graphics g2 = Image.create(200, 200).getGraphics();
		g2.drawImage(sprite, 100, 100, 3); // HCENTER | VCENTER: 80..120 x 85..115
		g2.drawImage(sprite, 100, 100, 40); // BOTTOM | RIGHT: 60..100 x 70..100
		Bitmap b2 = g2.image.getBitmap();
		// (115, 112) lies only in the centred copy, (62, 72) only in the bottom-right copy, and
		// (125, 118) in neither.
		assertEquals(0xff00ff00, b2.getPixel(115, 112));
		assertEquals(0xff00ff00, b2.getPixel(62, 72));
		assertEquals(0, b2.getPixel(125, 118));

		// across the stem of a large bold I, every pixel between its edges is lit
		Graphics g3 = Image.create(100, 100).getGraphics();
		// Anchor 68 is BASELINE | LEFT, so the glyph sits above y 60 and row 50 crosses its stem.
		g3.setFont(Font.getFont(0, 1, 16));
		g3.setColor(0xffffff);
		g3.drawString("I", 20, 60, 68);
		Bitmap b3 = g3.image.getBitmap();
		int first = -1, last = -1;
		for (int x = 0; x < 100; x++) {
			if (b3.getPixel(x, 50) != 0) {
				if (first < 0) first = x;
				last = x;
			}
		}
		assertTrue("stem found", last - first >= 2);
		for (int x = first; x <= last; x++)
			assertTrue("filled at " + x, b3.getPixel(x, 50) != 0);
	}

	@Test
	public void setVisibleShowsAndHides() {
		canvas.setVisible(true);
		assertEquals(false, canvas.suspended);
		canvas.setVisible(false);
		assertEquals(true, canvas.suspended);
		canvas.setVisible(true);
		assertEquals(false, canvas.suspended);
	}

	@Test
	@Config(instrumentedPackages = "javax.microedition.ui") // the frames' clock stands still
	public void frameRateOfTwoFramesInOneMillisecond() {
		// The test has no assertion: it passes when two frames in a row with showFps on do not
		// throw. The GL10 proxy's handler returns null for each call.
		GameSurfaceView view = (GameSurfaceView) canvas.getView();
		view.showFps = true;
		canvas.sprite = Image.create(1, 1);
		GameRenderer renderer = new GameRenderer(view, view);
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> null);
		renderer.onDrawFrame(gl);
		renderer.onDrawFrame(gl);
	}

	private static int extent(Graphics g, String name) throws Exception {
		Field f = Graphics.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(g);
	}

	@Test
	public void deviceKeysReachTheCanvasMapped() {
		// BACK maps to -31, the d-pad keys to 1, 2, 5 and 6, the centre to 8, and 5, * and # to
		// their characters 53, 42 and 35. The ENTER release gives -1000 - 8 = -1008.
		int[] device = {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT,
				KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
				KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND};
		for (int code : device) {
			canvas.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		}
		canvas.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("[-31, 1, 2, 5, 6, 8, 53, 42, 35, -1008]", canvas.keys.toString());
	}

	@Test
	public void touchesReachTheAreaTheyHit() {
		Recorder back = new Recorder();
		Recorder cells = new Recorder();
		// whole lies beneath both cells. The one-argument setTouchListener reports index 0, as
		// back's press0 below shows.
		TouchArea whole = new TouchArea(0, 0, 640, 526);
		TouchArea cell1 = new TouchArea(100, 100, 50, 50);
		TouchArea cell2 = new TouchArea(200, 100, 50, 50);
		whole.setTouchListener(back);
		cell1.setTouchListener(cells, 1);
		cell2.setTouchListener(cells, 2);
		MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);

		// press, drag and release on cell 2: only the area on top gets them
		canvas.handlePointerPressed(210, 120, ev);
		canvas.handlePointerDragged(215, 125, ev);
		canvas.handlePointerReleased(220, 130, ev);
		// press on cell 1, release outside it
		canvas.handlePointerPressed(120, 120, ev);
		// (400, 400) lies outside cell 1 (100..149), so the release is reported as outside1. whole
		// contains the point but hears nothing.
		canvas.handlePointerReleased(400, 400, ev);
		assertEquals("[press2, drag2, click2, press1, outside1]", cells.calls.toString());
		assertEquals("[]", back.calls.toString());

		// an unregistered area takes nothing: the press falls through to the one below
		TouchRegistry.unregister(cell2);
		canvas.handlePointerPressed(210, 120, ev);
		canvas.handlePointerReleased(210, 120, ev);
		assertEquals("[press0, click0]", back.calls.toString());

		// unregistering during a press drops its release
		canvas.handlePointerPressed(120, 120, ev);
		TouchRegistry.unregisterAll();
		canvas.handlePointerReleased(120, 120, ev);
		// With the registry empty, this press is not delivered either; the one trailing press1
		// comes from the press made before unregisterAll.
		canvas.handlePointerPressed(120, 120, ev);
		assertEquals("[press2, drag2, click2, press1, outside1, press1]", cells.calls.toString());
		assertEquals("[press0, click0]", back.calls.toString());
	}
}
