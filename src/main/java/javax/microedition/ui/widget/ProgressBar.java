package javax.microedition.ui.widget;

import android.content.Context;

/**
 * The bar a gauge item shows while it runs without a range.
 */
public class ProgressBar extends android.widget.ProgressBar {

	public ProgressBar(Context context) {
		super(context);
	}
}
