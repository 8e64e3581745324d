package com.evrebex.sf.midlet;

import java.util.ArrayList;

import javax.microedition.midlet.MidletActivity;
import javax.microedition.ui.BaseCanvas;
import javax.microedition.ui.Font;
import javax.microedition.ui.Graphics;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.Sprite;

/**
 * The game's activity: onCreate runs configure(), starts the backend in use, shows the game
 * canvas and runs loadResources() (where the game sets the engine going); pause, resume and
 * destroy reach the engine (pause and destroy the backend too).
 */
public abstract class GameMidlet extends MidletActivity {

	/** Texts drawn over everything (e.g. the menu's version). */
	public static final TextLayer textLayer = new TextLayer();

	/** The game canvas: draws the sprites and texts, takes keys and touches. */
	public ScreenCanvas canvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configure();
		BackendFacade.initSdk(this);
		canvas = new ScreenCanvas();
		View view = canvas.getView();
		setContentView(view);
		view.requestFocus();
		loadResources();
	}

	/** Settings, before anything is loaded. */
	protected abstract void configure();

	/** Loads the game and starts the engine. */
	protected abstract void loadResources();

	@Override
	protected void onPause() {
		super.onPause();
		GameEngine.onPause();
		BackendFacade.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameEngine.onResume();
	}

	@Override
	protected void onDestroy() {
		GameEngine.onDestroy();
		BackendFacade.onDestroy();
		textLayer.clearText();
		super.onDestroy();
	}

	/**
	 * The canvas of the game's 640 x 526 space: touches arrive in device pixels and are scaled
	 * into it; keys go to the engine.
	 */
	public static class ScreenCanvas extends BaseCanvas {

		public void onTouchDown(int x, int y, MotionEvent event) {
			handlePointerPressed(toCanvasX(x), toCanvasY(y), event);
		}

		public void onTouchMove(int x, int y, MotionEvent event) {
			handlePointerDragged(toCanvasX(x), toCanvasY(y), event);
		}

		public void onTouchUp(int x, int y, MotionEvent event) {
			handlePointerReleased(toCanvasX(x), toCanvasY(y), event);
		}

		private static int toCanvasX(int x) {
			return x * getCanvasWidth() / getScreenWidth();
		}

		private static int toCanvasY(int y) {
			return y * getCanvasHeight() / getScreenHeight();
		}

		/** Clears the canvas, draws every visible sprite and text by layer, then the text layer. */
		@Override
		protected void paint(Graphics g) {
			g.setColor(0x000000);
			g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
			Sprite.paintAll(g);
			textLayer.paint(g);
		}

		@Override
		protected void onKey(int key) {
			GameEngine.keyPressed(key);
		}

		@Override
		protected void onKeyUp(int key) {
			GameEngine.keyReleased(key);
		}
	}

	/** Texts at canvas points, drawn after everything else, until cleared. */
	public static class TextLayer {

		private final ArrayList<Object[]> texts = new ArrayList<Object[]>();

		/** Draws text at (x, y) with a J2ME anchor, in color (0xRRGGBB), from now on. */
		public synchronized void drawText(String text, int x, int y, int anchor, int color) {
			texts.add(new Object[] { text, new int[] { x, y, anchor, color } });
		}

		public synchronized void clearText() {
			texts.clear();
		}

		synchronized void paint(Graphics g) {
			g.setFont(Font.getDefault());
			for (int i = 0; i < texts.size(); i++) {
				int[] at = (int[]) texts.get(i)[1];
				g.setColor(at[3]);
				g.drawString((String) texts.get(i)[0], at[0], at[1], at[2]);
			}
		}
	}
}
