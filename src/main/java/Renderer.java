import javax.microedition.lcdui.Graphics;

/**
 * Screen clearing and the clip stack that text drawing uses.
 */
public final class Renderer {

    /**
     * Each save pushes four ints, so this holds four nested saves; every saveClip needs its
     * restoreClip.
     */
    private static final int[] clipStack = new int[16];
    private static int clipDepth;

    /** Resets the clip to the whole canvas and fills it black. */
    public static void clear(Graphics g) {
        // The clip is reset first so the fill covers the whole canvas, not just the last clip.
        g.setClip(0, 0, GameMain.canvas.getWidth(), GameMain.canvas.getHeight());
        g.setColor(0);
        g.fillRect(0, 0, GameMain.canvas.getWidth(), GameMain.canvas.getHeight());
    }

    /** Blacks out the canvas outside the game's screen (Glu-Canvas-Variance), then clips to it. */
    public static void drawFrame(Graphics g) {
        g.setColor(0);
        // Only the strip below the game's screen is filled, since the canvas can be taller than
        // screenHeight.
        g.fillRect(0, GameMain.screenHeight, GameMain.canvas.getWidth(), GameMain.canvas.getHeight());
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }

    public static void drawBackground(Graphics g) {
        paint(g);
    }

    public static void drawForeground(Graphics g) {
        // Later drawing is kept within the game's screen.
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }

    /** The black backdrop under the game and the menus. */
    public static void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }

    public static void saveClip(Graphics g) {
        clipStack[clipDepth++] = g.getClipX();
        clipStack[clipDepth++] = g.getClipY();
        clipStack[clipDepth++] = g.getClipWidth();
        clipStack[clipDepth++] = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        // Pops the most recent save.
        clipDepth -= 4;
        g.setClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2], clipStack[clipDepth + 3]);
    }
}
