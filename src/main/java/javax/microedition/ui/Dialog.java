/*
 * Lays out a dialog as an optional title bar image stacked above a horizontally centred gauge, and
 * centres that block vertically. relayout stores the total content height in contentBounds[3].
 * setNextScreen records the screen to return to. The dialog has no view of its own and reports
 * zero width and height.
 */
package javax.microedition.ui;

import android.view.View;

public class Dialog extends Container
{
	public static final Command EMPTY_COMMAND = new Command("", 4,
			0);

	private static final Command OK_COMMAND = new Command("OK",
			4, 0);

	private Image titleBar;

	private Displayable nextScreen;

	private GaugeItem layout;

	private int titleHeight;

	@Override
	void relayout()
	{
		super.relayout();
		// The title bar takes its image height plus 6 pixels of padding, or 0 when there is no
		// image.
		titleHeight = titleBar != null ? titleBar.getHeight() + 6 : 0;

		if (layout != null)
		{
			if (layout.bounds == null)
			{
				layout.bounds = new int[4];
			}
			int w = layout.computeWidth(-1);
			int h = layout.computeHeight(-1);
			// Centres the gauge, clamped to 0 when it is wider than the dialog. A width of 240 and
			// a gauge of 200 gives x = 20.
			int x = (bounds[2] - w) / 2;
			if (x < 0)
			{
				x = 0;
			}
			layout.bounds[0] = x;
			layout.bounds[1] = titleHeight;
			layout.bounds[2] = w;
			layout.bounds[3] = h;

			titleHeight += h + 6;
		}

		if (layout != null && titleHeight < bounds[3])
		{
			// Shifts the gauge down by half the leftover space. A height of 320 with 120 used
			// moves it down by 100.
			layout.bounds[1] += (bounds[3] - titleHeight) / 2;
		}
		contentBounds[3] = titleHeight;
	}

	void setNextScreen(Displayable next)
	{
		if (next != null)
		{
			nextScreen = next;
		} else
		{
			// With no previous screen, an empty ItemLayout is used as the screen to return to.
			nextScreen = new ItemLayout("");
		}
	}

	@Override
	public View getView()
	{
		return null;
	}

	@Override
	public int getWidth()
	{
		return 0;
	}

	@Override
	public int getHeight()
	{
		return 0;
	}

}
