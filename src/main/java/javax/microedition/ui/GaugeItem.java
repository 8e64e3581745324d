/*
 * Gauge item with a fixed width of 78, whose height depends on its mode plus its label. The arrow
 * and strip images are loaded once for the class and shared by every gauge.
 */
package javax.microedition.ui;

import java.util.Timer;

public class GaugeItem extends Item {

    private static final int[] DEFAULT_BOUNDS = {4};
    private static final int[] INDEX_VALUES = {0, 1, 2, 3};

    private int mode;

    private android.widget.ProgressBar progressBar;

    private static final Image leftArrow, rightArrow, continuousStrip, incrementalStrip;
    private static Timer animationTimer = new Timer();

    static {
        leftArrow = ResourceLoader.load("gauge_leftarrow.png");
        rightArrow = ResourceLoader.load("gauge_rightarrow.png");
        continuousStrip = ResourceLoader.load("continuous_strip.png");
        incrementalStrip = ResourceLoader.load("incremental_strip.png");
    }

    @Override
    int computeWidth(int height) {
        return 78;
    }

    @Override
    int computeHeight(int width) {
        // With mode -1 the height comes from the progress bar; otherwise it is 25 + label + 2,
        // e.g. 42 for a 15-pixel label.
        return (mode == -1) ? progressBar.getHeight() + getLabelHeight(width) : 25 + getLabelHeight(width) + 2;
    }

    @Override
    boolean hasNewlineAfter() {
        // This is always true unless flag 0x4000 is set. Such a gauge therefore always
        // starts a new line in ItemLayout.
        return super.hasNewlineAfter() || (flags & 0x4000) != 0x4000;
    }

    @Override
    boolean hasNewlineBefore() {
        // Same rule as hasNewlineAfter, so without 0x4000 the gauge sits alone on its line.
        return super.hasNewlineBefore() || (flags & 0x4000) != 0x4000;
    }

    @Override
    int getHeight() {
        // Passes -1 as the width, which reaches getLabelHeight unchanged.
        return computeHeight(-1);
    }

    @Override
    int getWidth() {
        return 78;
    }
}
