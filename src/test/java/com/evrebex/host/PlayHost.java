package com.evrebex.host;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrebex.game.GameModule.Manager.MyMidlet;
import com.evrebex.game.GameModule.Manager.ScreenFactory;
import com.evrebex.sf.backend.BackendFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.midlet.MidletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import javax.microedition.J2meTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;

/**
 * The start: runs MyMidlet under Robolectric (the host), feeds it the steps given in the system
 * property "play" (comma-separated: UP, DOWN, LEFT, RIGHT, FIRE, BACK, 0-9, STAR, POUND,
 * tap:x,y in game coordinates, wait:ms, HOME: the game goes to the background for a second and
 * comes back), lets the game run its frames between
 * them, and after each step prints the screen shown and writes the canvas to target/screens/.
 * The game's packages are instrumented, so their System.currentTimeMillis() is the looper's clock.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h526dp-land-mdpi", instrumentedPackages = { "com.evrebex.game", "com.evrebex.sf" })
public class PlayHost {

	private static final String[] NAMES = { "none", "fight", "main menu", "level map", "ranking",
			"prop shop", "", "about", "medals", "story", "activity", "notice", "exit" };

	private ActivityController<MyMidlet> controller;

	private MyMidlet midlet;

	private View view;

	private int step;

	@Test
	public void play() throws Exception {
		// The host's media player plays each sound as an hour-long track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The platform the game is built for (BackendFacade.mode), 1 unless "mode" gives another.
		BackendFacade.mode = Integer.getInteger("mode", 1);
		controller = Robolectric.buildActivity(MyMidlet.class).setup();
		midlet = controller.get();
		view = ((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0);
		frames(500);
		show("start");
		String play = System.getProperty("play", "");
		Matcher steps = Pattern.compile("(?i)tap:\\s*\\d+\\s*,\\s*\\d+|[^,\\s]+").matcher(play);
		while (steps.find()) {
			feed(steps.group().replaceAll("\\s", ""));
			frames(400);
			show(steps.group().replaceAll("\\s", ""));
		}
		if (play.trim().length() == 0) {
			assertEquals(2, ScreenFactory.getCurrentScreen());
		}
	}

	private void feed(String token) {
		String t = token.toUpperCase();
		if (t.startsWith("TAP:")) {
			String[] xy = t.substring(4).split(",");
			float x = Integer.parseInt(xy[0]) * MidletActivity.getScreenWidth() / (float) MidletActivity.getCanvasWidth();
			float y = Integer.parseInt(xy[1]) * MidletActivity.getScreenHeight() / (float) MidletActivity.getCanvasHeight();
			touch(MotionEvent.ACTION_DOWN, x, y);
			frames(60);
			touch(MotionEvent.ACTION_UP, x, y);
		} else if (t.startsWith("WAIT:")) {
			frames(Integer.parseInt(t.substring(5)));
		} else if (t.equals("HOME")) {
			controller.pause().stop();
			frames(1000);
			controller.restart().start().resume();
		} else {
			int code = keyCode(t);
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			frames(60);
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		midlet.dispatchTouchEvent(event);
		event.recycle();
	}

	private static int keyCode(String name) {
		if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
			return KeyEvent.KEYCODE_0 + (name.charAt(0) - '0');
		}
		if (name.equals("FIRE")) {
			return KeyEvent.KEYCODE_DPAD_CENTER;
		}
		if (name.equals("BACK") || name.equals("STAR") || name.equals("POUND")) {
			return KeyEvent.keyCodeFromString("KEYCODE_" + name);
		}
		return KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + name);
	}

	private static void frames(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void show(String token) throws Exception {
		int id = ScreenFactory.getCurrentScreen();
		String name = id >= 0 && id < NAMES.length ? NAMES[id] : "";
		System.out.println("step " + step + " (" + token + "): screen " + id + " " + name);
		midlet.canvas.paintDemo(0);
		Bitmap canvas = Bitmap.createBitmap(midlet.canvas.getBuffer().getBitmap(), 0, 0,
				MidletActivity.getCanvasWidth(), MidletActivity.getCanvasHeight());
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", step)));
		canvas.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		step++;
	}
}
