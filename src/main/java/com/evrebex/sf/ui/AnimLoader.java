package com.evrebex.sf.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.ui.Image;

/**
 * Reads a screen's anim script (UTF-8 text, a resource) and registers its sprite definitions
 * for Sprite.create:
 * <pre>
 * # comment
 * sprite &lt;name&gt;
 * action &lt;actionName&gt; &lt;imagePath&gt; &lt;frameWidth&gt; &lt;frameHeight&gt; [&lt;anchorX&gt; &lt;anchorY&gt;]
 * </pre>
 * An action belongs to the sprite above it; its frames lie left to right in its image. The
 * optional anchor is the point of a frame that lies at the sprite's position (0 0 if left out)
 * until the sprite sets its own.
 */
public class AnimLoader {

	/** One action of a sprite: its frames cut from one image. */
	static class Action {
		final String name;
		final Image image;
		final int frameWidth;
		final int frameHeight;
		final int anchorX;
		final int anchorY;

		Action(String name, Image image, int frameWidth, int frameHeight, int anchorX, int anchorY) {
			this.name = name;
			this.image = image;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}

		int frameCount() {
			int columns = image.getWidth() / frameWidth;
			int rows = image.getHeight() / frameHeight;
			return Math.max(1, columns * Math.max(1, rows));
		}
	}

	/** Sprite name to its actions, in script order. */
	static final HashMap<String, ArrayList<Action>> sprites = new HashMap<String, ArrayList<Action>>();

	private static final HashMap<String, Image> images = new HashMap<String, Image>();

	/** Loads the script at path; a sprite defined again replaces the older definition. */
	public static void load(String path) {
		InputStream in = AnimLoader.class.getResourceAsStream(path);
		if (in == null) {
			throw new IllegalArgumentException("no anim script " + path);
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			ArrayList<Action> actions = null;
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				number++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] words = line.split("\\s+");
				if (words[0].equals("sprite") && words.length == 2) {
					actions = new ArrayList<Action>();
					sprites.put(words[1], actions);
				} else if (words[0].equals("action") && (words.length == 5 || words.length == 7)
						&& actions != null) {
					actions.add(new Action(words[1], image(words[2]),
							Integer.parseInt(words[3]), Integer.parseInt(words[4]),
							words.length == 7 ? Integer.parseInt(words[5]) : 0,
							words.length == 7 ? Integer.parseInt(words[6]) : 0));
				} else {
					throw new IllegalArgumentException(path + ":" + number + ": " + line);
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(path + ": " + e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The image at a resource path, loaded once. */
	static Image image(String path) throws IOException {
		Image image = images.get(path);
		if (image == null) {
			image = Image.createImage(path);
			images.put(path, image);
		}
		return image;
	}
}
