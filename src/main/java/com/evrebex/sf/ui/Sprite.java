package com.evrebex.sf.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.b.a.TouchArea;
import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

/**
 * A picture on the canvas: the current frame of its current action, drawn with its anchor
 * point at its position, on its layer (lower layers first). It is also a touch area (its frame's
 * rectangle) once a listener is registered through setTouchListener(listener[, index]).
 * <p>
 * Every Sprite, TextLabel and TextBox is in the draw list from its creation until release().
 */
public class Sprite extends TouchArea {

	/** Everything drawn: Sprites, TextLabels and TextBoxes, in creation order. */
	static final ArrayList<Object> drawables = new ArrayList<Object>();

	private final ArrayList<AnimLoader.Action> actions;
	private AnimLoader.Action action;
	private int frame;
	private boolean playing;
	private int x;
	private int y;
	private int anchorX;
	private int anchorY;
	/** setAnchor was called: its point wins over the actions' own. */
	private boolean anchored;
	private int layer;
	private boolean visible = true;

	private Sprite(ArrayList<AnimLoader.Action> actions) {
		super(0, 0, 0, 0);
		this.actions = actions;
		action = actions.get(0);
		updateArea();
		add(this);
	}

	/** A one-frame sprite showing the whole image at path. */
	public Sprite(String path, boolean visible) {
		this(strip(path, -1, -1));
		this.visible = visible;
	}

	/** A sprite whose frames (frameWidth x frameHeight, left to right) are cut from the image at path. */
	public Sprite(String path, int frameWidth, int frameHeight, boolean visible) {
		this(strip(path, frameWidth, frameHeight));
		this.visible = visible;
	}

	/** A sprite whose frames (frameWidth x frameHeight, left to right) are cut from image. */
	public Sprite(Image image, int frameWidth, int frameHeight) {
		this(single(image, frameWidth, frameHeight));
	}

	/** A dialog's framed panel: image filled, its top-left corner at (left, top). */
	public static Sprite panel(Image image, int left, int top, int layer) {
		int width = image.getWidth(), height = image.getHeight();
		Graphics g = image.getGraphics();
		g.setColor(0xF0E0A0);
		g.fillRect(0, 0, width, height);
		g.setColor(0x203050);
		g.fillRect(3, 3, width - 6, height - 6);
		Sprite panel = new Sprite(image, width, height);
		panel.setAnchor(0, 0);
		panel.setPosition(left, top);
		panel.setLayer(layer);
		return panel;
	}

	/** A sprite from a definition that AnimLoader.load read, showing its first action's frame 0. */
	public static Sprite create(String name) {
		ArrayList<AnimLoader.Action> actions = AnimLoader.sprites.get(name);
		if (actions == null || actions.isEmpty()) {
			throw new IllegalArgumentException("no sprite " + name);
		}
		return new Sprite(actions);
	}

	private static ArrayList<AnimLoader.Action> strip(String path, int frameWidth, int frameHeight) {
		try {
			Image image = AnimLoader.image(path);
			return single(image, frameWidth, frameHeight);
		} catch (IOException e) {
			throw new IllegalArgumentException("no image " + path);
		}
	}

	private static ArrayList<AnimLoader.Action> single(Image image, int frameWidth, int frameHeight) {
		ArrayList<AnimLoader.Action> list = new ArrayList<AnimLoader.Action>();
		list.add(new AnimLoader.Action("", image, frameWidth > 0 ? frameWidth : image.getWidth(),
				frameHeight > 0 ? frameHeight : image.getHeight(), 0, 0));
		return list;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		updateArea();
	}

	public void move(int dx, int dy) {
		setPosition(x + dx, y + dy);
	}

	/** The point of the frame (from its top-left corner) that lies at the position. */
	public void setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
		anchored = true;
		updateArea();
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	/** Shows frame of the named action, still. */
	public void setAnimation(String actionName, int frame) {
		action = find(actionName);
		playing = false;
		setFrame(frame);
	}

	/** Plays the named action from its frame 0, one frame per engine frame, over and over. */
	public void play(String actionName) {
		action = find(actionName);
		frame = 0;
		playing = true;
		updateArea();
	}

	/** Shows frame i of the current action (wrapped into its frame count). */
	public void setFrame(int i) {
		int count = action.frameCount();
		frame = ((i % count) + count) % count;
		updateArea();
	}

	public int getFrame() {
		return frame;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Back to frame 0 of the current action. */
	public void reset() {
		setFrame(0);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/** The current frame's width. */
	public int getWidth() {
		return action.frameWidth;
	}

	public int getHeight() {
		return action.frameHeight;
	}

	/** Takes the sprite off the canvas and out of the touch registry. */
	public void release() {
		playing = false;
		remove(this);
		TouchRegistry.unregister(this);
	}

	/** A hidden sprite takes no touches. */
	@Override
	public boolean contains(int x, int y) {
		return visible && super.contains(x, y);
	}

	private AnimLoader.Action find(String actionName) {
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i).name.equals(actionName)) {
				return actions.get(i);
			}
		}
		throw new IllegalArgumentException("no action " + actionName);
	}

	private int left() {
		return x - (anchored ? anchorX : action.anchorX);
	}

	private int top() {
		return y - (anchored ? anchorY : action.anchorY);
	}

	private void updateArea() {
		setArea(left(), top(), action.frameWidth, action.frameHeight);
	}

	private void paint(Graphics gr) {
		Image image = action.image;
		int columns = Math.max(1, image.getWidth() / action.frameWidth);
		int sx = (frame % columns) * action.frameWidth;
		int sy = (frame / columns) * action.frameHeight;
		gr.drawImageTransformed(image, sx, sy, action.frameWidth, action.frameHeight, 0,
				left(), top(), 0);
	}

	static void add(Object drawable) {
		synchronized (drawables) {
			drawables.add(drawable);
		}
	}

	static void remove(Object drawable) {
		synchronized (drawables) {
			drawables.remove(drawable);
		}
	}

	/** Steps every playing sprite one frame (the engine calls it once a frame). */
	public static void animateAll() {
		Object[] all;
		synchronized (drawables) {
			all = drawables.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof Sprite && ((Sprite) all[i]).playing) {
				Sprite s = (Sprite) all[i];
				s.frame = (s.frame + 1) % s.action.frameCount();
			}
		}
	}

	/** Draws everything visible by layer, lowest first; within a layer in the order made. */
	public static void paintAll(Graphics gr) {
		ArrayList<Object> all;
		synchronized (drawables) {
			all = new ArrayList<Object>(drawables);
		}
		Collections.sort(all, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				int la = layerOf(a);
				int lb = layerOf(b);
				return la < lb ? -1 : la == lb ? 0 : 1;
			}
		});
		for (int i = 0; i < all.size(); i++) {
			Object o = all.get(i);
			if (o instanceof Sprite) {
				Sprite s = (Sprite) o;
				if (s.visible) {
					s.paint(gr);
				}
			} else if (o instanceof TextLabel) {
				((TextLabel) o).paint(gr);
			} else {
				((TextBox) o).paint(gr);
			}
		}
	}

	private static int layerOf(Object o) {
		if (o instanceof Sprite) {
			return ((Sprite) o).layer;
		}
		if (o instanceof TextLabel) {
			return ((TextLabel) o).layer;
		}
		return ((TextBox) o).layer;
	}
}
