package javax.microedition.ui;

/**
 * A screen that holds items (ItemLayout, Dialog). Its content area is the whole screen:
 * <code>size</code> is x, y, width, height of the area the items may use, <code>prefSize</code>
 * what the items take, <code>contentBounds</code> the laid out content's extent.
 */
public abstract class Container extends Displayable {

	/**
	 * The height of the ticker strip: a line of the default font and 2 pixels above and below.
	 */
	static final int tickerHeight = Font.getDefault().getHeight() + 4;

	int[] size = new int[4];

	int[] prefSize = new int[4];

	int[] contentBounds = new int[4];

	Container() {
	}

	Container(String label) {
		setTitle(label);
	}

	@Override
	void relayout() {
		super.relayout();
		layout();
		contentBounds[2] = prefSize[2];
		contentBounds[3] = prefSize[3];
	}

	/**
	 * Sets the area the items may use to the whole screen; subclasses then place their items.
	 */
	void layout() {
		size[0] = 0;
		size[1] = 0;
		size[2] = bounds[2];
		size[3] = bounds[3];
		prefSize[0] = prefSize[1] = prefSize[2] = prefSize[3] = 0;
	}

	/**
	 * The selected item, or null.
	 */
	Item getSelectedItem() {
		return null;
	}

	public int getPreferredWidth() {
		return size[2];
	}

	public int getPreferredHeight() {
		return size[3];
	}

	@Override
	public int getWidth() {
		return bounds[2];
	}

	@Override
	public int getHeight() {
		return bounds[3];
	}
}
