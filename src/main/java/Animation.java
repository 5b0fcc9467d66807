import javax.microedition.lcdui.Graphics;

/**
 * Draws and times the animations of one sprite resource from the tables LevelData loads for it:
 * <ul>
 * <li>section entry f is frame f: each part names a tile (A below 2063, drawn with the tile's own
 * transform) or an object (A from 2063: a box whose kind is LevelData.getFlags(A) and whose size
 * is LevelData.getPacked(A)), at B = x &lt;&lt; 16 | y (signed) from the sprite's origin. Kind 1 is
 * the collision box, kinds 2 to 4 the hit boxes;</li>
 * <li>group entry a is animation a: each part is one step, A the frame shown and B = dx &lt;&lt; 16
 * | dy an offset added to that frame;</li>
 * <li>anchor entry a holds the timing of animation a: part j's B is step j's duration in ms.</li>
 * </ul>
 * Transform 2 (the int given to setAnimation and setTransform) mirrors the sprite around its
 * origin.
 */
public final class Animation {

    /**
     * Shared by every Animation: calculateBounds, loadCollisionBox and loadHitBox overwrite these,
     * so read them before the next call.
     */
    public static int[] frameBounds = new int[4];
    public static int[] collisionBox = new int[4];
    public static int[] hitBox = new int[4];
    /** Debug freeze: no animation advances while set. */
    public static boolean frozen;

    public int resourceId = -1;
    public int variant = -1;
    public int currentSheet;
    public int currentSprite;
    private boolean looping;
    private boolean finished;
    private int step;
    private int time;
    private int originX;
    private int originY;

    public Animation(byte kind) {
    }

    public void load(int resId, int variant) {
        resourceId = resId;
        this.variant = variant;
    }

    /**
     * Always restarts at step 0 with no elapsed time, even when the same animation is set again.
     */
    public void setAnimation(int sheet, boolean looping, int sprite) {
        currentSheet = sheet;
        currentSprite = sprite;
        this.looping = looping;
        finished = false;
        step = 0;
        time = 0;
    }

    public void setTransform(int transform) {
        // Replaces the transform that setAnimation's third argument set; only 2 (mirror) changes
        // drawing and boxes.
        currentSprite = transform;
    }

    public void setPosition(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * Advances by dt ms. A long dt can pass several steps in one call: durations {100, 50}, dt 170
     * ends step 0 (70 left) and step 1 (20 left), then a looping animation is back on step 0 with
     * time 20.
     */
    public void setFrame(int dt) {
        if (frozen || finished) {
            return;
        }
        short[] steps = LevelData.groupPointsA[resourceId][currentSheet];
        int[] durations = LevelData.anchorPointsB[resourceId][currentSheet];
        time += dt;
        // A duration of 0 or less, or a step with no duration entry, holds that step forever; the
        // check also keeps this loop from spinning.
        while (step < durations.length && durations[step] > 0 && time >= durations[step]) {
            time -= durations[step];
            if (step + 1 < steps.length) {
                step++;
            } else if (looping) {
                step = 0;
            } else {
                // A non-looping animation stays on its last step, and later calls do nothing.
                finished = true;
                return;
            }
        }
    }

    public int getFrameIndex() {
        return step;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Fills frameBounds (minX, minY, maxX, maxY) with the tiles of the current frame. */
    public void calculateBounds() {
        // Start inverted so the first tile sets both corners.
        frameBounds[0] = frameBounds[1] = Integer.MAX_VALUE;
        frameBounds[2] = frameBounds[3] = Integer.MIN_VALUE;
        short[] parts = LevelData.sectionPointsA[resourceId][frame()];
        for (int i = 0; i < parts.length; i++) {
            if (LevelData.isTile(parts[i])) {
                int size = LevelData.getPacked(parts[i]);
                // The width goes in so a mirrored part still yields its left edge.
                int x = partX(i, size >> 16);
                int y = partY(i);
                frameBounds[0] = Math.min(frameBounds[0], x);
                frameBounds[1] = Math.min(frameBounds[1], y);
                frameBounds[2] = Math.max(frameBounds[2], x + (size >> 16));
                frameBounds[3] = Math.max(frameBounds[3], y + (size & 0xFFFF));
            }
        }
        // No tiles in the frame leaves min above max; the bounds become all zero instead.
        if (frameBounds[0] > frameBounds[2]) {
            frameBounds[0] = frameBounds[1] = frameBounds[2] = frameBounds[3] = 0;
        }
    }

    public boolean loadCollisionBox() {
        return loadBox(1, collisionBox);
    }

    public boolean loadHitBox(int kind) {
        return loadBox(kind, hitBox);
    }

    /**
     * The first part of the given kind wins. The box is x, y, width, height; it is left untouched
     * when this returns false.
     */
    private boolean loadBox(int kind, int[] box) {
        short[] parts = LevelData.sectionPointsA[resourceId][frame()];
        for (int i = 0; i < parts.length; i++) {
            if (!LevelData.isTile(parts[i]) && LevelData.getFlags(parts[i]) == kind) {
                int size = LevelData.getPacked(parts[i]);
                box[0] = partX(i, size >> 16);
                box[1] = partY(i);
                box[2] = size >> 16;
                box[3] = size & 0xFFFF;
                return true;
            }
        }
        return false;
    }

    public void paint(Graphics g, int x, int y) {
        short[] parts = LevelData.sectionPointsA[resourceId][frame()];
        for (int i = 0; i < parts.length; i++) {
            ImageSheet tile;
            if (LevelData.isTile(parts[i]) && (tile = LevelData.getSprite(parts[i], false)) != null) {
                int transform = LevelData.getTileFlag(parts[i]);
                // Mirroring the sprite flips each tile's own mirror bit, so an already mirrored
                // tile is drawn unmirrored.
                if (currentSprite == 2) {
                    transform ^= 2;
                }
                tile.drawFrame(g, x + partX(i, LevelData.getPacked(parts[i]) >> 16), y + partY(i),
                        Graphics.TOP | Graphics.LEFT, transform);
            }
        }
    }

    private int frame() {
        return LevelData.groupPointsA[resourceId][currentSheet][step];
    }

    /** The part's left edge, mirrored for transform 2 (width is the part's width). */
    private int partX(int part, int width) {
        // The arithmetic shift keeps the x offset's sign. Mirror example with origin 0: x 10,
        // width 8 gives -18, so the part spans -18 to -10 instead of 10 to 18.
        int x = originX + (LevelData.sectionPointsB[resourceId][frame()][part] >> 16)
                + (LevelData.groupPointsB[resourceId][currentSheet][step] >> 16);
        return currentSprite == 2 ? -x - width : x;
    }

    private int partY(int part) {
        // The short casts take the low 16 bits as signed: B = 0x0001FFFE gives y offset -2.
        return originY + (short) LevelData.sectionPointsB[resourceId][frame()][part]
                + (short) LevelData.groupPointsB[resourceId][currentSheet][step];
    }
}
