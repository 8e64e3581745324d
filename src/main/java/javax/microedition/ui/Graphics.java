/*
 * Carries out J2ME-style drawing on an Android Canvas through one Paint per instance. Color, font
 * and anchor calls set up the paint, while translate and clipRect change the canvas itself. Each
 * draw call then widens contentWidth and contentHeight to the furthest right and bottom edges
 * reached. Draw, translate and clipRect calls need canvas to be non-null. create returns a
 * screen-sized instance for a null image and an ImageGraphics otherwise.
 */
package javax.microedition.ui;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

    /**
     * Stored as shorts; the constructor masks the values to 15 bits first.
     */
    private short width;
    private short height;

    private Rect clipBounds = new Rect();
    private RectF roundRect = new RectF();
    Image image;
    protected android.graphics.Canvas canvas;
    private Paint paint;
    private static PaintFlagsDrawFilter antialiasFilter;
    private Font font;
    private int rgb;
    private int gray;
    private int contrastColor;
    private int saveCount;
    private int anchor;
    private int anchorOffset;
    private Paint.FontMetrics fontMetrics;

    protected Graphics() {
        initPaint();
    }

    Graphics(int width, int height) {
        initPaint();
        image = null;
        // Masking with 0x7FFF keeps the value non-negative as a short: 240 stays 240, while 32768
        // becomes 0.
        this.width = (short) (width & 0x7FFF);
        this.height = (short) (height & 0x7FFF);
        resetState();
    }

    void resetState() {
        reset(0, 0, width, height);
    }

    /**
     * Resets translation, font and color to black. When a canvas exists, the rectangle is
     * intersected with its clip.
     */
    void reset(int x_org, int y_org, int width, int height) {
        translateX = translateY = 0;
        font = Font.getDefault();
        saveCount = 0;
        gray = rgb = 0x00;
        contrastColor = computeContrast(rgb, gray, true);


        // With origin 0,0, as resetState passes, both branches give a clip from 0,0 to
        // width,height.
        if (canvas != null) {
            clipRect(x_org, y_org, width - x_org, height - y_org);
        } else {
            clipBounds.set(x_org, y_org, x_org + width, y_org + height);
        }
    }

    /**
     * Maps the anchor to the paint's text alignment and to anchorOffset, which drawString adds to
     * y. Top anchors move the baseline down by the font height minus 6 (10 for a 16-pixel font).
     * Bottom anchors move it up 3 and baseline anchors up 4. Unlisted values keep the previous
     * alignment and get an offset of 0.
     */
    private void setAnchor(int anchor) {
        this.anchor = anchor;
        anchorOffset = 0;
        switch (anchor) {
            case 0:
            case 20: // TOP | LEFT
                paint.setTextAlign(Paint.Align.LEFT);
                anchorOffset = font.getHeight() - 6;
                break;
            case 17: // TOP | HCENTER
                paint.setTextAlign(Paint.Align.CENTER);
                anchorOffset = font.getHeight() - 6;
                break;
            case 24: // TOP | RIGHT
                paint.setTextAlign(Paint.Align.RIGHT);
                anchorOffset = font.getHeight() - 6;
                break;
            case 33: // BOTTOM | HCENTER
                paint.setTextAlign(Paint.Align.CENTER);
                anchorOffset -= 3;
                break;
            case 36: // BOTTOM | LEFT
                paint.setTextAlign(Paint.Align.LEFT);
                anchorOffset -= 3;
                break;
            case 40: // BOTTOM | RIGHT
                paint.setTextAlign(Paint.Align.RIGHT);
                anchorOffset -= 3;
                break;
            case 65: // BASELINE | HCENTER
                paint.setTextAlign(Paint.Align.CENTER);
                anchorOffset = -4;
                break;
            case 68: // BASELINE | LEFT
                paint.setTextAlign(Paint.Align.LEFT);
                anchorOffset = -4;
                break;
            case 72: // BASELINE | RIGHT
                paint.setTextAlign(Paint.Align.RIGHT);
                anchorOffset = -4;
                break;
        }
    }

    private int getImageX(Image image, int transform) {
        return 0;
    }

    private int getImageY(Image image, int transform) {
        return 0;
    }

    private static int grayscale(int r, int g, int b) {
        // The weights sum to 255 and the total is divided by 256, so white gives 65025 >> 8 = 254.
        return ((r * 76) + (g * 150) + (b * 29)) >> 8;
    }

    private int computeContrast(final int rgb, final int grey,
            final boolean preferWhite) {
        return 0;
    }

    static Graphics create(Image image) {
        // A null image gives an instance sized Display.screenWidth by Display.fullScreenHeight.
        return (image == null) ? new Graphics(Display.screenWidth, Display.fullScreenHeight) : new ImageGraphics(image);
    }

    /**
     * Both values only grow; they record the furthest right and bottom edges drawn.
     */
    private void expandBounds(int x, int y) {
        if (contentWidth < x) {
            contentWidth = x;
        }
        if (contentHeight < y) {
            contentHeight = y;
        }
    }
    private int contentWidth;
    private int contentHeight;

    private void initPaint() {
        this.paint = new Paint();
        this.fontMetrics = this.paint.getFontMetrics();
        this.font = Font.getDefault();
        // The filter is static, so the first instance builds it and all later ones share it. It
        // clears no flags and sets bitmap filtering.
        if (antialiasFilter == null) {
            antialiasFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        }
    }

    public void drawString(String str, int x, int y, int anchor) {
        setAnchor(anchor);

        paint.setStyle(Paint.Style.FILL);


        // Canvas.drawText places text on its baseline, so y is shifted by the offset setAnchor
        // chose.
        canvas.drawText(str, x, y + anchorOffset, paint);
        // The recorded extent is x plus the measured text width, and y plus the font height.
        int width = (int) (x + paint.measureText(str));
        expandBounds(width, getFont().getHeight() + y);
    }
    private int translateX, translateY;

    public int getTranslateX() {
        return translateX;
    }

    public void setColor(int color) {
        // Shift binds tighter than &, so this is (color >> 16) & 0xff. The top byte is dropped:
        // 0x80FF0000 still paints opaque red.
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        rgb = 0xffffff & color;
        gray = grayscale(red, green, blue);
        contrastColor = computeContrast(rgb, gray, false);
        paint.setARGB(255, red, green, blue);
    }

    public void translate(int x, int y) {
        // The running totals mirror the canvas matrix so getTranslateX and getTranslateY can
        // report it.
        translateX += x;
        translateY += y;
        canvas.translate(x, y);
    }

    /**
     * As in J2ME, the rectangle is intersected with the current clip.
     */
    public void clipRect(int x, int y, int w, int h) {
        // clipBounds keeps the requested rectangle, not its intersection with the old clip.
        clipBounds.set(x, y, x + w, y + h);
        canvas.clipRect(clipBounds);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        paint.setStyle(Paint.Style.STROKE);
        roundRect.set(x, y, x + width, y + height);
        canvas.drawRoundRect(roundRect, arcWidth, arcHeight, paint);
        expandBounds(x + width, y + height);
    }

    public int getTranslateY() {
        return translateY;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        // null falls back to the default font. Typeface and size go to the paint, so measureText
        // in drawString matches the drawn text.
        this.font = (font == null) ? Font.getDefault() : font;
        paint.setTypeface(this.font.getTypeface());
        paint.setTextSize(this.font.getSize());
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        setAnchor(anchor);
        // HCENTER (1) and RIGHT (8) move the image left by half or all of its width, VCENTER (2)
        // and BOTTOM (32) move it up by half or all of its height.
        x -= (anchor & 1) != 0 ? image.getWidth() >> 1 : (anchor & 8) != 0 ? image.getWidth() : 0;
        // Centering wins over the far edge when both bits are set. A 40-wide image at x 100 with
        // anchor 17 is drawn from x 80.
        y -= (anchor & 2) != 0 ? image.getHeight() >> 1 : (anchor & 32) != 0 ? image.getHeight() : 0;
        canvas.drawBitmap(image.getBitmap(), x, y, paint);
        expandBounds(image.getWidth() + x, image.getHeight() + y);
    }

    public void drawImageTransformed(final Image img, int x, int y, int w, int h, int transform, final int xCenter, final int yCenter, int anchor) {

        // save and restore bracket the scale, rotation and clip, so none of them outlive this
        // call.
        canvas.save();
        setAnchor(anchor);
        int dx = 0, dy = 0;
        // Each case mirrors and/or rotates the canvas about xCenter,yCenter. Any other transform
        // value, 0 included, draws unchanged with dx and dy at 0.
        switch (transform) {
            case 1: // mirror, rotate 180
                canvas.scale(-1, 1, xCenter, yCenter);
                canvas.rotate(180, xCenter, yCenter);
                dy = h;
                break;
            case 2: // mirror
                canvas.scale(-1, 1, xCenter, yCenter);
                dx = w;
                break;
            case 3: // rotate 180
                canvas.rotate(180, xCenter, yCenter);
                dx = w;
                dy = h;
                break;
            case 4:
                canvas.scale(-1, 1, xCenter, yCenter);
                canvas.rotate(90, xCenter, yCenter);
                break;
            case 5:
                canvas.rotate(90, xCenter, yCenter);
                dy = h;
                break;
            case 6:
                canvas.rotate(270, xCenter, yCenter);
                dx = w;
                break;
            case 7:
                canvas.scale(-1, 1, xCenter, yCenter);
                canvas.rotate(270, xCenter, yCenter);
                dx = w;
                dy = h;
                break;
        }
        int ix = getImageX(img, transform);
        int iy = getImageY(img, transform);

        // getImageX and getImageY give 0, so rx,ry is xCenter,yCenter.
        int rx = ix + xCenter, ry = iy + yCenter;
        // The clip is a w-by-h window and the bitmap is offset by -x,-y, so x,y choose the source
        // region inside the image. With transform 0, center 50,60, x 16, y 0 and w = h = 16, the
        // clip is 50..66 by 60..76. The bitmap starts at 34,60, showing image columns 16 to 31.
        canvas.clipRect(rx - dx, ry - dy, rx - dx + w, ry - dy + h);
        canvas.drawBitmap(img.getBitmap(), rx - dx - x, ry - dy - y, paint);
        expandBounds(rx - dx - x + w, ry - dy - y + h);
        canvas.restore();
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        // Canvas takes right and bottom edges, so width and height are added to x and y.
        canvas.drawRect(x, y, x + w, y + h, paint);
        expandBounds(x + w, y + h);
    }

    public void fillRoundRect(int x,int y,int width,int height,int arcWidth,int arcHeight)
    {
    	paint.setStyle(Paint.Style.FILL);
    	roundRect.set(x, y,x+width,y+height);
    	canvas.drawRoundRect(roundRect, arcWidth, arcHeight, paint);
        expandBounds(x + width, y + height);
    }

    public void strokeRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
        expandBounds(x + w, y + h);
    }
}
