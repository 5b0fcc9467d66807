import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image, or a region of one, drawn with MIDP's transforms (2 mirror, 1 vertical flip). Bits 24
 * to 31 of flags mark the transforms that have been readied for drawing.
 */
public final class ImageSheet {

    public Image image;
    public int flags;
    private int regionX;
    private int regionY;
    /**
     * -1 means the whole image's size.
     */
    private int width = -1;
    private int height = -1;

    public ImageSheet() {
    }

    public ImageSheet(byte[] png) {
        setImage(png, 0);
    }

    /**
     * A sub-region shares the source's image; offsets add up, so a region of a region is measured
     * from the source region's corner.
     */
    public ImageSheet(ImageSheet source, int x, int y, int w, int h) {
        image = source.image;
        regionX = source.regionX + x;
        regionY = source.regionY + y;
        width = w;
        height = h;
    }

    public void setImage(byte[] png, int transform) {
        // A null PNG keeps the current image but still readies the transform.
        if (png != null) {
            image = Image.createImage(png, 0, png.length);
            // A new image drops any region size, so the whole image is used.
            width = -1;
            height = -1;
        }
        setOrigin(null, transform);
    }

    /** Readies a transform; the palette is not remapped (MIDP draws every transform itself). */
    public void setOrigin(int[] palette, int transform) {
        // Transform t sets bit 24 + t; transforms 0 to 7 fit in the top byte, and isInUse is true
        // once any is readied.
        flags |= 1 << (24 + transform);
    }

    public boolean isInUse() {
        return (flags & 0xFF000000) != 0;
    }

    public int getWidth() {
        return width >= 0 ? width : image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return height >= 0 ? height : image == null ? 0 : image.getHeight();
    }

    public void draw(Graphics g, int x, int y) {
        drawFrame(g, x, y, Graphics.TOP | Graphics.LEFT, 0);
    }

    public void drawAligned(Graphics g, int x, int y, int anchor) {
        drawFrame(g, x, y, anchor, 0);
    }

    public void drawAnchored(Graphics g, int x, int y, int transform) {
        drawFrame(g, x, y, Graphics.TOP | Graphics.LEFT, transform);
    }

    public void drawFrame(Graphics g, int x, int y, int anchor, int transform) {
        // Nothing is drawn without an image or with an empty region.
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            g.drawRegion(image, regionX, regionY, getWidth(), getHeight(), transform, x, y, anchor);
        }
    }

    /** Draws the part (srcX, 0, w, h) of the region, e.g. the partial last tile of a fill. */
    public void drawClip(Graphics g, int srcX, int w, int h, int x, int y, int transform) {
        if (image != null && w > 0 && h > 0) {
            // srcX is measured from the region's left edge; srcX + w must stay within the image.
            g.drawRegion(image, regionX + srcX, regionY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
