/*
 * Loads sprites from an anim script and checks their sizes, frame wrapping and play and stop. It
 * also checks the touch rectangle under position, anchor and visibility, and painting by layer
 * into a small image. Sprites and labels join the static drawables list, which teardown empties so
 * that no test paints another test's sprites.
 */
package com.evrebex.sf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.J2meTestRunner;
import javax.microedition.ui.Font;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Sprites from anim scripts: frames, playing, the touch area, drawing by layer. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

	@After
	public void tearDown() {
		// Every sprite made in a test stays in this static list until it is cleared.
		Sprite.drawables.clear();
	}

	@Test
	public void scriptSpritesShowTheirActionsFramesAndPlay() {
		AnimLoader.load("/Level/script/level.anim");
		Sprite map = Sprite.create("map");
		assertEquals(200, map.getWidth());
		map.setAnimation("map", 10);
		assertEquals(1, map.getFrame()); // 9 frames: 10 wraps to 1
		Sprite select = Sprite.create("Select");
		select.play("Select");
		// Each call moves every playing sprite forward one frame.
		Sprite.animateAll();
		assertEquals(1, select.getFrame());
		Sprite.animateAll();
		assertEquals(0, select.getFrame()); // 2 frames, over and over
		select.stop();
		Sprite.animateAll();
		assertEquals(0, select.getFrame());
		// Unknown sprite and action names both throw IllegalArgumentException.
		try {
			Sprite.create("nothing");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			map.setAnimation("nothing", 0);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void touchAreaFollowsPositionAnchorAndVisibility() {
		Sprite s = new Sprite("/sys/quit/image/OT_quit.png", 116, 48, true);
		// A 116×48 sprite at (100,50) covers x 100–215 and y 50–97, so 215,97 hits and 216 misses.
		s.setPosition(100, 50);
		assertTrue(s.contains(100, 50) && s.contains(215, 97) && !s.contains(216, 50));
		// The anchor (58,24) moves the top left to (42,26), so x runs 42–157 and 158 misses.
		s.setAnchor(58, 24);
		assertTrue(s.contains(42, 26) && !s.contains(158, 50));
		s.setVisible(false);
		assertFalse(s.contains(100, 50));
	}

	@Test
	public void paintDrawsVisibleThingsByLayer() {
		Image red = Image.create(20, 20);
		fill(red, 0xFF0000);
		Image blue = Image.create(20, 20);
		fill(blue, 0x0000FF);
		// Red on layer 2 at x 0–19 and blue at x 10–29 overlap at x 15, where the higher layer
		// wins.
		Sprite top = new Sprite(red, 20, 20);
		top.setLayer(2);
		Sprite bottom = new Sprite(blue, 20, 20);
		bottom.setPosition(10, 0);
		// Hidden on layer 5, this sprite would cover everything, yet x 25 stays blue.
		Sprite hidden = new Sprite(blue, 20, 20);
		hidden.setLayer(5);
		hidden.setVisible(false);
		TextLabel label = new TextLabel("x", Font.getDefault(), 0xFFFFFF);
		// The released label leaves the list, so it draws nothing.
		label.release();

		Image canvas = Image.create(40, 20);
		Sprite.paintAll(canvas.getGraphics());
		assertEquals(0xFF0000, canvas.getBitmap().getPixel(15, 10) & 0xFFFFFF);
		assertEquals(0x0000FF, canvas.getBitmap().getPixel(25, 10) & 0xFFFFFF);
		// With red released, the overlap at x 15 shows blue.
		top.release();
		Sprite.paintAll(canvas.getGraphics());
		assertEquals(0x0000FF, canvas.getBitmap().getPixel(15, 10) & 0xFFFFFF);
	}

	/**
	 * Paints the whole image one solid color.
	 */
	private static void fill(Image image, int color) {
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
	}
}
