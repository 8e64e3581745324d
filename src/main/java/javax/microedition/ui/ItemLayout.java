/*
 * Arranges child items in rows from left to right and stores each item's x, y, width and height in
 * its rect. layout walks the items and starts a new row when an item asks for a line break or no
 * longer fits. Each finished row goes through layoutSegment, which hands spare width to shrinkable
 * and growable items and shifts items for horizontal alignment. It then goes through
 * applyAlignment for vertical placement. With several items, rows sit 4 pixels from the edges and
 * 4 apart; a single item gets a 1-pixel margin. prefSize[3] ends as the total height.
 */
package javax.microedition.ui;

import android.view.View;

public class ItemLayout extends Container {

    private int itemCount, selectedIndex;

    /**
     * Backing array of at least 4 slots; only the first itemCount are used.
     */
    private Item[] items;

    private boolean dirty, visible;

    private int[] bounds, cellBounds;

    final boolean wrapWidth, wrapHeight;

    public ItemLayout(String label) {
        this(label, null);
    }

    public ItemLayout(String label, Item[] items) {
        super(label);
        wrapWidth = wrapHeight = true;
        selectedIndex = -1;
        visible = true;
        dirty = true;

        // Parent checks and adoption happen under Display.renderLock, so code holding that lock
        // never sees them half done.
        synchronized (Display.renderLock) {
            cellBounds = new int[4];
            if (items != null) {
                // Capacity is the larger of the item count and 4: 6 items give 6 slots, 2 items
                // give 4.
                this.items = new Item[items.length > 4 ? items.length : 4];

                // Every parent is checked before any is set, so if one item already has a parent,
                // the exception leaves none adopted.
                for (int i = 0; i < items.length; i++) {
                    if (items[i].getParent() != null) throw new IllegalStateException();
                }
                itemCount = items.length;
                for (int i = 0; i < itemCount; i++) {
                    items[i].setParent(this);
                    this.items[i] = items[i];
                }
            } else {
                this.items = new Item[4];
            }
        }
    }

    // Widens the shrinkable items in proportion to their content width; returns the width still free
    private int distributeExtra(int first, int last, int spaceLeft) {
        if (spaceLeft != 0) {
            // min becomes the smallest positive gap between an item's wanted width (prefWidth, or
            // computed when -1) and its minimum width.
            int min = Integer.MAX_VALUE;
            for (int i = first; i <= last; i++) {
                if (items[i].isShrinkable()) {
                    int w = items[i].prefWidth;
                    if (w == -1) w = items[i].computeWidth(items[i].prefHeight);
                    int half = w - items[i].getMinimumWidth();
                    if (half > 0 && half < min) min = half;
                }
            }
            if (min != Integer.MAX_VALUE) {
                int total = 0;
                for (int i = first; i <= last; i++) {
                    if (items[i].isShrinkable()) {
                        int w = items[i].prefWidth;
                        if (w == -1) w = items[i].computeWidth(items[i].prefHeight);
                        w -= items[i].getMinimumWidth();
                        // Each item counts as gap / min shares, using integer division.
                        total += w / min;
                    }
                }

                int delta = spaceLeft / total;

                for (int i = first; i <= last; i++) {
                    if (items[i].isShrinkable()) {
                        int w = items[i].prefWidth;
                        if (w == -1) w = items[i].computeWidth(items[i].prefHeight);
                        w -= items[i].getMinimumWidth();
                        // An item grows by its shares times delta, capped at its gap. With gaps 10
                        // and 30 and 40 spare: min is 10, shares are 1 and 3, delta is 10, so they
                        // grow by 10 and 30.
                        int half = w / min * delta;
                        if (w <= half) half = w;

                        items[i].rect[2] += half;
                        items[i].rect[3] = measureItem(i, items[i].rect[2]);
                        for (int j = i + 1; j <= last; j++) {
                            // Items to the right move over by the same amount so none overlap.
                            items[j].rect[0] += half;
                        }
                    }
                }

                // Spare width is measured again from the last item's right edge against the inner
                // width size[2] - 4.
                spaceLeft = size[2] - 4 - (items[last].rect[0] + items[last].rect[2]);
            }
        }
        return spaceLeft;
    }
        /**
         * Lays out a line of items
         * @param first the index of the first item on the line
         * @param last the index of the last item on the line
         * @param containerWidth the free width on the line
         * @param maxHeight not used; the line height is recomputed from the items
         * @return the height of the line
         */
        private int layoutSegment(int first, int last, int containerWidth, int maxHeight) {
            // Shrinkable items take their share before growable items split what is left.
            containerWidth = distributeExtra(first, last, containerWidth);
            containerWidth = distributeRemainder(first, last, containerWidth);

            // The row height is the tallest item after the widening above, since widened items
            // were remeasured.
            int newMaxHeight = 0;
            for (int i = first; i <= last; i++) {
                if (newMaxHeight < items[i].rect[3]) newMaxHeight = items[i].rect[3];
            }

            //Horizontal alignment
            if (containerWidth != 0) {

                //Shift the trailing right-aligned items to the right
                while (first <= last && (items[last].getAlignment() & 0x3) == 2) {
                    items[last--].rect[0] += containerWidth;
                }
                // Leading items share half the spare width. An item with alignment 3 moves by that
                // half, one with 1 stays, and any other value ends the pass. With 20 spare, a
                // trailing 2 moves 20 and a leading 3 moves 10.
                containerWidth = containerWidth / 2;
                while (first <= last) {
                    switch (items[first].getAlignment() & 0x3) {
                        case 1:
                            break;
                        case 3:
                            items[first].rect[0] += containerWidth;
                            break;
                        default:
                            return newMaxHeight;
                    }
                    first++;
                }
            }
            return newMaxHeight;
        }

        // Shares the free width evenly among the growable items; returns the width still free
        private int distributeRemainder(int first, int last, int spaceLeft) {
        if (spaceLeft != 0) {
            int total = 0;
            for (int i = first; i <= last; i++) {
                if (items[i].isGrowable()) total++;
            }
            // Growth happens only if each growable item can get at least 1 pixel. With 10 spare
            // among 3 growables, each gets 3 and the 1 left over is returned.
            if (total != 0 && spaceLeft >= total) {
                int delta = spaceLeft / total;

                for (int i = first; i <= last; i++) {
                    if (items[i].isGrowable()) {
                        items[i].rect[2] += delta;
                        // Height is remeasured for the new width, which may make the row taller.
                        items[i].rect[3] = measureItem(i, items[i].rect[2]);
                        for (int j = i + 1; j <= last; j++) {
                            items[j].rect[0] += delta;
                        }
                    }
                }
                spaceLeft = size[2] - 4 - (items[last].rect[0] + items[last].rect[2]);
            }
        }
        return spaceLeft;
    }

        /**
         * Returns the minimum height, or else the preferred height. A preferred height of -1 means
         * it is computed for the given width.
         */
        private int measureItem(int itemIndex, int width) {
            int height;
            // Vertically shrinkable items use getHeight() with no width; others use prefHeight, or
            // compute it for this width.
            if (items[itemIndex].isVerticallyShrinkable()) height = items[itemIndex].getHeight();
            else {
                height = items[itemIndex].prefHeight;
                if (height == -1) height = items[itemIndex].computeHeight(width);
            }
            return height;
        }

        //Vertical alignment
        private void applyAlignment(int first, int last, int maxHeight) {
        while (first <= last) {

            // A height-filling item takes the row height. A vertically shrinkable one takes its
            // wanted height, capped at the row height.
            if (items[first].fillsHeight()) {
                items[first].rect[3] = maxHeight;
            } else if (items[first].isVerticallyShrinkable()) {
                int height = items[first].prefHeight;
                if (height == -1) height = items[first].computeHeight(items[first].rect[2]);
                if (height > maxHeight) height = maxHeight;
                items[first].rect[3] = height;
            }

            // 32 aligns the item to the row bottom and 48 centers it; other values leave it at the
            // row top. In a 30-high row, a 20-high item moves 10 or 5.
            switch (items[first].getAlignment() & 0x30) {
                case 32:
                    int diff = maxHeight - items[first].rect[3];
                    if (diff > 0) items[first].rect[1] += diff;
                    break;
                case 48:
                    diff = maxHeight - items[first].rect[3];
                    if (diff > 0) items[first].rect[1] += diff / 2;
                    break;
            }
            first++;
        }
    }

    @Override
    void layout() {
    	super.layout();
    	if (itemCount == 0) return;

        // bounds holds the next free x and y and the width and height still free on the current
        // row.
        if (bounds == null) bounds = new int[4];   //x,y,width,height
        if (itemCount > 1) {
            bounds[0] = 4;
            bounds[1] = 4;
            // With size[2] 200, bounds[2] is 196 and the width limit prefSize[2] is 192; a single
            // item gives 199 and 198.
            bounds[2] = size[2] - 4 ;
            bounds[3] = size[3] - 4;
            //Height starts with the top margin
            prefSize[2] = bounds[2] - 4;
            prefSize[3] = 4;
        } else { //Single item: 1 pixel margin
            bounds[0] = 1;
            bounds[1] = 1;
            bounds[2] = size[2] - 1;
            bounds[3] = size[3] - 1;
            //Height starts with the top margin: 1
            prefSize[2] = bounds[2] - 1;
            prefSize[3] = 1;
        }

        int maxLineHeight = 0;
        int firstInLine = 0;

        for (int i = 0; i < itemCount; i++) {
            int width = 0;   //Desired width
            if (items[i].isShrinkable()) width = items[i].getWidth();
            else if (items[i].prefWidth != -1) width = items[i].prefWidth;
            else width = items[i].computeWidth(items[i].prefHeight);
            // Widths are clamped to that limit, so no item is wider than a row.
            if (width > prefSize[2]) width = prefSize[2];

            //Fit into the line
            boolean fit = !(i > 0 && items[i - 1].hasNewlineAfter()) && !items[i].hasNewlineBefore() && (width <= bounds[2] - 4);

            //Begin a new line
            if (!fit && maxLineHeight > 0) {
                // Reached when the item does not fit: the item or the one before it demands a
                // break, or its width is over the free width minus a 4-pixel gap. A row with
                // height 0 so far is not closed, so the item joins it.
                try {
                    // A failure while finishing a row is printed, and layout goes on with the next
                    // row.
                    maxLineHeight = layoutSegment(firstInLine, i - 1, bounds[2], maxLineHeight);
                    applyAlignment(firstInLine, i - 1, maxLineHeight);
                    if (itemCount > 1) prefSize[3] += maxLineHeight + 4;
                    else prefSize[3] += maxLineHeight + 1;
                } catch (Throwable t) {Display.printError(t);}

                bounds[0] = 4;
                // The next row starts at the accumulated height. With 4-pixel margins and a first
                // row 20 high, prefSize[3] is 4 + 20 + 4 = 28.
                bounds[1] = prefSize[3];
                bounds[2] = size[2] - 4;
                bounds[3] = bounds[3] - (maxLineHeight + 4);

                maxLineHeight = 0; //New line's height grower
                firstInLine = i;   //New line's first items
            }

            int height = measureItem(i, width);
            if (items[i].rect == null) items[i].rect = new int[4];
            // changed is raised only when the size differs from the last layout; a new position
            // alone does not set it.
            if (items[i].rect[2] != width || items[i].rect[3] != height) items[i].changed = true;
            items[i].rect[0] = bounds[0];
            items[i].rect[1] = bounds[1];
            items[i].rect[2] = width;
            items[i].rect[3] = height;


            if (height > maxLineHeight) maxLineHeight = height;
            // Zero-width items take no room and add no gap.
            if (width > 0) {
                bounds[2] -= width + 4;
                bounds[0] += width + 4;
            }
        }

        try {
            // The last row is finished here, since the loop closes a row only when a later item
            // starts another.
            maxLineHeight = layoutSegment(firstInLine, itemCount - 1, bounds[2], maxLineHeight);
            applyAlignment(firstInLine, itemCount - 1, maxLineHeight);
            if (itemCount > 1) prefSize[3] += maxLineHeight + 4;
            else prefSize[3] += maxLineHeight + 1;
        } catch (Throwable t) {Display.printError(t);}
    }

    @Override
    Item getSelectedItem() {
        return (selectedIndex < 0) ? null : items[selectedIndex];
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getPreferredWidth() {
        // Inner width minus both 4-pixel margins: a size[2] of 200 gives 192.
        return size[2] - 4 - 4;
    }

    @Override
    public int getPreferredHeight() {
        return size[3] - 4 - 4;
    }
}
