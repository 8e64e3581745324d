package com.evrebex.sf.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.microedition.J2meTestRunner;
import javax.microedition.midlet.MidletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrebex.game.GameModule.Manager.MyMidlet;
import com.evrebex.game.GameModule.Manager.ScreenFactory;

/** The game starts on the main menu; the canvas draws it and scales taps into it. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private ActivityController<MyMidlet> controller;

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void startsOnTheMainMenuAndATapOpensAnEntry() {
		controller = Robolectric.buildActivity(MyMidlet.class).setup();
		MyMidlet midlet = controller.get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(2, ScreenFactory.getCurrentScreen());

		midlet.canvas.paintDemo(0);
		Bitmap b = midlet.canvas.getBuffer().getBitmap();
		// The first button (x 555, y 190) carries the highlight, the others are plain buttons.
		assertEquals(0xFFD23C, b.getPixel(500, 175) & 0xFFFFFF);
		assertEquals(0x3A5A8C, b.getPixel(500, 190 + 3 * 56 - 15) & 0xFFFFFF);
		// The version text (mode 1) is drawn at the bottom right, light on the dark background.
		boolean text = false;
		for (int x = 570; x < 620; x++)
			for (int y = 495; y < 520; y++)
				text |= (b.getPixel(x, y) & 0xC0C0C0) == 0xC0C0C0;
		assertTrue(text);

		// A tap in device pixels on the medal button (canvas 555, 358) selects and opens it.
		int x = 555 * MidletActivity.getScreenWidth() / 640;
		int y = 358 * MidletActivity.getScreenHeight() / 526;
		touch(midlet, MotionEvent.ACTION_DOWN, x, y);
		touch(midlet, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(8, ScreenFactory.getCurrentScreen());
	}

	private static void touch(MyMidlet midlet, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x + 0.5f, y + 0.5f, 0);
		midlet.dispatchTouchEvent(e);
		e.recycle();
	}
}
