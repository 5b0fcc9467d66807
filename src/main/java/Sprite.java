/*
 * Wraps an Animation with a screen offset and a rectangle (x, y, width, height) used for
 * axis-aligned overlap tests. The constructor loads the resource through LevelData and the
 * Animation, then derives the first rectangle from the frame's bounds around their midpoint.
 * setFrame and updateBounds later replace it with the frame's collision box when the Animation
 * supplies one. The collision methods add each sprite's offset to its rectangle before comparing,
 * and loadSourceBounds fills a second rectangle from a numbered hit box.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {

	public Animation view;

	public int centerX;
	public int centerY;
	public int offsetX;
	public int offsetY;
	public boolean mirrored;
	private int lastState;
	private int lastFlag;
	private boolean visible;

	/**
	 * bounds holds x, y, width and height relative to the offset. sourceBounds holds the last hit
	 * box loaded, in the same layout, and tempBounds is scratch space reused by isFreeAt.
	 */
	public int[] bounds;
	private int[] sourceBounds;
	private int[] tempBounds;

	public static int[] frameIndexTable = new int[] {
		-1,
		1,
		-1,
		2,
		8,
		6,
		7,
		-1,
		5,
		-1,
		10,
		-1,
		18,
		-1,
		13,
		-1,
		-1,
		14,
		-1,
		38,
		-1,
		34,
		-1,
		-1,
		44,
		17,
		-1,
		19,
		19,
		-1,
		21,
		22,
		-1,
		-1,
		-1,
		50,
		50,
		-1,
		23,
		-1,
		26,
		49,
		27,
		29,
		28,
		30,
		24,
		31,
		-1,
		33,
		32,
		32,
		35,
		9,
		36,
		36,
		40,
		24,
		40,
		3,
		41,
		39,
		43,
		-1,
		45,
		-1,
		47,
		4,
		48,
		54
	};

	public Sprite(int i) {
		visible = true;
		tempBounds = new int[4];
		view = new Animation( (byte) 0 );
		// Resource 12 loads section 1 in hard mode; every other case loads section 0.
		if ( i == 12 && Display2.hardMode ) {
			LevelData.loadSection( i, 1 );
			view.load( i, 1 );
		} else {
			LevelData.loadSection( i, 0 );
			view.load( i, 0 );
		}
		view.setAnimation( 0, false, 0 );
		mirrored = false;
		lastFlag = 0;
		lastState = -1;
		offsetY = 0;
		offsetX = 0;
		bounds = new int[4];
		sourceBounds = new int[4];
		view.setPosition( offsetX, offsetY );
		view.calculateBounds();
		// Width and height come from the frame extents and the centre is their midpoint. For
		// example, extents 10..30 give a width of 20 and a centre of 20, so x becomes 20 - 10 =
		// 10.
		bounds[2] = (Animation.frameBounds[2] - Animation.frameBounds[0]);
		bounds[3] = (Animation.frameBounds[3] - Animation.frameBounds[1]);
		centerX = (Animation.frameBounds[2] + Animation.frameBounds[0]) >> 1;
		centerY = (Animation.frameBounds[3] + Animation.frameBounds[1]) >> 1;
		bounds[2] = Display2.identityF( bounds[2] );
		bounds[3] = Display2.identityG( bounds[3] );
		centerX = Display2.identityF( centerX );
		centerY = Display2.identityG( centerY );
		bounds[0] = (centerX - (bounds[2] >> 1));
		bounds[1] = (centerY - (bounds[3] >> 1));
	}

	public Sprite(Sprite sprite) {
		// Only the resource id is taken from the other sprite; offset, frame and mirroring start
		// fresh.
		this( sprite.view.resourceId );
	}

	public final void setFrame(int frame, boolean updateSize) {
		view.setFrame( frame );
		if ( updateSize ) {
			int state = view.getFrameIndex();
			int flag = view.currentSprite;
			// Bounds are recomputed only when the frame index or current sprite has changed since
			// the last update, so the same collision box is not reloaded every frame.
			if ( lastState != state || lastFlag != flag ) {
				updateBounds();
				lastState = state;
				lastFlag = flag;
			}
		}
	}

	public final void updateBounds() {
		// When the frame has no collision box, the previous bounds stay as they are. The centre is
		// x plus half the size, so x 4 with width 10 gives 9.
		if ( view.loadCollisionBox() ) {
			bounds[0] = Display2.identityF( Animation.collisionBox[0] );
			bounds[1] = Display2.identityG( Animation.collisionBox[1] );
			bounds[2] = Display2.identityF( Animation.collisionBox[2] );
			bounds[3] = Display2.identityG( Animation.collisionBox[3] );
			centerX = bounds[0] + (bounds[2] >> 1);
			centerY = bounds[1] + (bounds[3] >> 1);
		}
	}

	public final void loadSourceBounds(int i) {
		if ( view.loadHitBox( i ) ) {
			sourceBounds[0] = Display2.identityF( Animation.hitBox[0] );
			sourceBounds[1] = Display2.identityG( Animation.hitBox[1] );
			sourceBounds[2] = Display2.identityF( Animation.hitBox[2] );
			sourceBounds[3] = Display2.identityG( Animation.hitBox[3] );
		} else {
			// A zero width and height make every collision test treat this rectangle as empty.
			sourceBounds[0] = 0;
			sourceBounds[1] = 0;
			sourceBounds[2] = 0;
			sourceBounds[3] = 0;
		}
	}

	public final void setSprite(int sheetId, int spriteId, boolean mirrored, boolean force) {
		// The animation restarts only when something changed, it has finished or force is set. A
		// sheetId of -1 never restarts it, but the mirrored flag is still recorded.
		if ( force || view.currentSheet != sheetId || view.isFinished() || spriteId != view.currentSprite
				|| this.mirrored != mirrored ) {
			if ( sheetId != -1 ) {
				view.setAnimation( sheetId, mirrored, spriteId );
			}
		}
		this.mirrored = mirrored;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void paint(Graphics g, int frame, int ptr) {
		if ( visible ) {
			view.paint( g, frame, ptr );
		}
	}

	public final int getWidth() {
		return bounds[2];
	}

	public final int getHeight() {
		return bounds[3];
	}

	public final int getScreenX() {
		return offsetX + centerX;
	}

	public final int getScreenY() {
		return offsetY + centerY;
	}

	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public final int getX() {
		return (bounds[0]);
	}

	public final int getY() {
		return (bounds[1]);
	}

	public final int getBoundsWidth() {
		return (bounds[2]);
	}

	public final int getBoundsHeight() {
		return (bounds[3]);
	}

	public final int getSourceX() {
		return (sourceBounds[0]);
	}

	public final int getSourceY() {
		return (sourceBounds[1]);
	}

	public final int getSourceWidth() {
		return (sourceBounds[2]);
	}

	public final int getSourceHeight() {
		return (sourceBounds[3]);
	}

	public final boolean collidesWith(Sprite other) {
		final int[] bA = bounds;
		// A rectangle counts as empty only when both width and height are at most zero; one
		// positive side is enough for it to be tested.
		if ( (bA[2] <= 0 && bA[3] <= 0) ) {
			return false;
		}

		final int[] bB = other.bounds;
		if ( (bB[2] <= 0 && bB[3] <= 0) ) {
			return false;
		}

		final int xA = (offsetX + bA[0]);
		final int yA = (offsetY + bA[1]);
		final int xB = (other.offsetX + bB[0]);
		final int yB = (other.offsetY + bB[1]);

		// The comparisons are strict, so rectangles whose edges touch still collide: A at x 0 with
		// width 10 and B at x 10 overlap.
		if ( xA > xB + bB[2] || xA + bA[2] < xB ) {
			return false;
		}
		if ( yA > yB + bB[3] || yA + bA[3] < yB ) {
			return false;
		}

		return true;
	}

	public final boolean collidesWith(Sprite sprite, int[] bounds) {

		final int[] bA = this.bounds;
		if ( (bA[2] <= 0 && bA[3] <= 0) ) {
			return (false);
		}

		// The caller supplies this rectangle, and it is placed at the given sprite's offset.
		final int[] bB = bounds;
		if ( (bB[2] <= 0 && bB[3] <= 0) ) {
			return (false);
		}

		final int xA = (offsetX + bA[0]);
		final int yA = (offsetY + bA[1]);
		final int xB = (sprite.offsetX + bB[0]);
		final int yB = (sprite.offsetY + bB[1]);

		if ( xA > xB + bB[2] || xA + bA[2] < xB ) {
			return (false);
		}
		if ( yA > yB + bB[3] || yA + bA[3] < yB ) {
			return (false);
		}

		return (true);
	}

	public final boolean collidesWithAt(Sprite other, int orientation) {
		final int[] bA = bounds;
		int[] bB = other.bounds;

		// Orientation 0 never collides, and 1 to 3 test against the other sprite's hit boxes 2 to
		// 4. Any other value uses the other sprite's plain bounds.
		if ( orientation == 0 ) {
			return false;
		} else if ( orientation == 1 ) {
			other.loadSourceBounds( 2 );
			bB = other.sourceBounds;
		} else if ( orientation == 2 ) {
			other.loadSourceBounds( 3 );
			bB = other.sourceBounds;
		} else if ( orientation == 3 ) {
			other.loadSourceBounds( 4 );
			bB = other.sourceBounds;
		}

		if ( (bA[2] <= 0 && bA[3] <= 0) || (bB[2] <= 0 && bB[3] <= 0) ) {
			return false;
		}

		final int xA = (offsetX + bA[0]);
		final int yA = (offsetY + bA[1]);
		final int xB = (other.offsetX + bB[0]);
		final int yB = (other.offsetY + bB[1]);

		if ( xA > xB + bB[2] || xA + bA[2] < xB ) {
			return false;
		}
		if ( yA > yB + bB[3] || yA + bA[3] < yB ) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the inverse of an overlap with the view rectangle grown by marginX horizontally
	 * and marginY vertically on each side. For example, a view 240 wide with marginX 8 spans
	 * x-8 with width 256.
	 */
	public final boolean isFreeAt(int x, int y, int marginX, int marginY) {
		final int[] bA = bounds;
		// A sprite with an empty rectangle is always reported free.
		if ( (bA[2] <= 0 && bA[3] <= 0) ) {
			return (true);
		}

		tempBounds[0] = -marginX;
		tempBounds[1] = -marginY;
		tempBounds[2] = (GameFlow.world.viewWidth + (marginX << 1));
		tempBounds[3] = (GameFlow.world.viewHeight + (marginY << 1));

		final int[] bB = tempBounds;
		if ( (bB[2] <= 0 && bB[3] <= 0) ) {
			return (true);
		}

		final int xA = (offsetX + bA[0]);
		final int yA = (offsetY + bA[1]);
		final int xB = (x + bB[0]);
		final int yB = (y + bB[1]);

		if ( xA > xB + bB[2] || xA + bA[2] < xB ) {
			return (true);
		}
		if ( yA > yB + bB[3] || yA + bA[3] < yB ) {
			return (true);
		}

		return (false);
	}

}
