package javax.microedition.ui;

/**
 * A part of a form, laid out by ItemLayout. <code>flags</code> holds the J2ME layout directives:
 * horizontal alignment in bits 0-1 (1 left, 2 right, 3 centre), vertical in bits 4-5 (0x10 top,
 * 0x20 bottom, 0x30 centre), 0x100 new line before, 0x200 new line after, 0x400 shrink, 0x800
 * expand, 0x1000 vertical shrink, 0x2000 vertical expand, 0x4000 the MIDP 2 layout.
 */
public abstract class Item {

	int flags;

	/** Locked size, -1 when not locked. */
	int prefWidth = -1;

	int prefHeight = -1;

	/** x, y, width, height given by the layout. */
	int[] rect;

	int[] bounds;

	/** Set by the layout when the size it gives differs from the last one. */
	boolean changed;

	String label;

	Command[] commands;

	int commandCount;

	private Container parent;

	/**
	 * The preferred width for the given height (-1: any height).
	 */
	abstract int computeWidth(int height);

	/**
	 * The preferred height for the given width (-1: any width).
	 */
	abstract int computeHeight(int width);

	Container getParent() {
		return parent;
	}

	void setParent(Container parent) {
		this.parent = parent;
	}

	/** The minimum width. */
	int getWidth() {
		return computeWidth(-1);
	}

	/** The minimum height. */
	int getHeight() {
		return computeHeight(-1);
	}

	/**
	 * The width a shrinkable item starts with and that its growth is measured from: its minimum
	 * width.
	 */
	int getMinimumWidth() {
		return getWidth();
	}

	/**
	 * The height of the label line above the content: none without a label.
	 */
	int getLabelHeight(int width) {
		return label == null ? 0 : Font.getDefault().getHeight();
	}

	int getAlignment() {
		return flags;
	}

	boolean isShrinkable() {
		return (flags & 0x400) != 0;
	}

	boolean isGrowable() {
		return (flags & 0x800) != 0;
	}

	boolean isVerticallyShrinkable() {
		return (flags & 0x1000) != 0;
	}

	boolean fillsHeight() {
		return (flags & 0x2000) != 0;
	}

	/** True when the item ends its line. */
	boolean hasNewlineAfter() {
		return (flags & 0x200) != 0;
	}

	/** True when the item starts a new line. */
	boolean hasNewlineBefore() {
		return (flags & 0x100) != 0;
	}

	Command[] getCommands() {
		return commands;
	}

	int getCommandCount() {
		return commandCount;
	}
}
