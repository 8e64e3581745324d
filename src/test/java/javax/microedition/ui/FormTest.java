package javax.microedition.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import java.lang.reflect.Field;

import javax.microedition.J2meTestRunner;
import javax.microedition.midlet.MidletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** ItemLayout's lines and alignment, Dialog's centring, Display's current screen. */
@RunWith(J2meTestRunner.class)
public class FormTest {

	private static Item item(final int w, final int h, int flags) {
		Item it = new Item() {
			int computeWidth(int height) { return w; }
			int computeHeight(int width) { return h; }
		};
		it.flags = flags;
		return it;
	}

	@Test
	public void itemLayoutFillsLinesAndAligns() {
		Item a = item(200, 30, 1), b = item(200, 50, 1), c = item(200, 30, 0x31);
		Item d = item(200, 30, 2), e = item(100, 20, 0x103);
		ItemLayout form = new ItemLayout("", new Item[] {a, b, c, d, e});
		form.relayout();
		// line 1: three items 4 apart, the short one centred on the tall one
		assertArrayEquals(new int[] {4, 4, 200, 30}, a.rect);
		assertArrayEquals(new int[] {208, 4, 200, 50}, b.rect);
		assertArrayEquals(new int[] {412, 14, 200, 30}, c.rect);
		// line 2: no room left on line 1; right-aligned to the 4 pixel margin
		assertArrayEquals(new int[] {436, 58, 200, 30}, d.rect);
		// line 3: a new line before it, centred
		assertArrayEquals(new int[] {270, 92, 100, 20}, e.rect);
		assertEquals(116, form.contentBounds[3]);
	}

	@Test
	public void dialogCentresItsContent() throws Exception {
		Dialog dialog = new Dialog();
		GaugeItem gauge = new GaugeItem();
		Field f = Dialog.class.getDeclaredField("layout");
		f.setAccessible(true);
		f.set(dialog, gauge);
		dialog.relayout();
		// 78 x 27 in 640 x 526: centred across, and down by half the height left after 27 + 6
		assertArrayEquals(new int[] {281, 246, 78, 27}, gauge.bounds);
		assertEquals(33, dialog.contentBounds[3]);
	}

	@Test
	public void displayShowsTheCurrentScreen() {
		MidletActivity activity = Robolectric.buildActivity(MidletActivity.class).setup().get();
		BaseCanvas canvas = new BaseCanvas() {
			protected void paint(Graphics g) {
			}
		};
		Display display = Display.getDisplay(activity);
		assertSame(display, Display.getDisplay(activity));
		display.setCurrent(canvas);
		ShadowLooper.idleMainLooper();
		assertSame(canvas, display.getCurrent());
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertSame(canvas.getView(), content.getChildAt(0));

		// a dialog becomes current over the canvas
		Dialog dialog = new Dialog();
		display.setCurrent(dialog);
		assertSame(dialog, display.getCurrent());
	}
}
