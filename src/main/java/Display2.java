/*
 * Runs one level of play: loadStep builds the level from a binary stream over repeated calls,
 * updateFrame advances it each frame, and paint draws it with its HUD. loadStep fills the tile
 * maps, a palette of entity templates, entity placements and event records, then builds one Actor
 * per placed entity plus the player. Each frame, updateFrame ticks actors and events, brings
 * placed actors into play through addToFrame once they near the view, applies queued list changes
 * in flushPending and then moves the camera; paint reads the same lists and camera. The
 * constructor registers the instance in Actor.world and Event.display, and public static fields
 * such as eventBlock, boxOpen and roundPhase are readable by other classes. loadStep has to reach
 * 100 before updateFrame or paint run, since both use the player, entity arrays and lists it
 * creates, and saveState and restoreState checkpoint and rewind the camera, events and placed
 * entities.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Display2 implements RouteTable {

    /**
     * Chooses the branch of updateFrame and paint: 0 is normal play, 2 makes updateFrame return
     * 102, 3 ends the level, 5 only ticks events and paints black. loadStep sets 5 when an active
     * event has type 29.
     */
    public int stage;
    /**
     * One Actor per placed entity, indexed like entityTypes, entityX, entityY and entityState;
     * built in the load steps from 70 to 89 and brought into play by updateFrame.
     */
    private Actor[] spriteArray;
    /**
     * Actors in play, kept in ascending order of mode by flushPending and insertSorted; the first
     * frontCount of them are painted before the foreground tile layer.
     */
    public Vector entities;
    /**
     * Number of entries at the start of entities that paint draws behind the foreground;
     * flushPending raises it for each added actor of mode -10 and lowers it, not below 0, for each
     * removed one.
     */
    private int frontCount;
    /**
     * Actors with a nonzero platform value; updateFrame ticks these before all other entities.
     */
    public Vector platforms;
    /**
     * Every actor added by flushPending, in the order added; findEntityByCode searches it by
     * laneIndex.
     */
    public Vector spriteList;
    /**
     * Changes queued by addToFrame and markForRemoval; flushPending applies them after the update
     * loops of a frame have run.
     */
    private Vector pendingAdd = new Vector();
    private Vector pendingRemove = new Vector();
    private Vector pendingPlatforms = new Vector();
    private Vector pendingDraw = new Vector();
    public Actor player;
    /**
     * Actors whose type is in the list in addToFrame, filled through pendingDraw and cleared of
     * removed actors in flushPending.
     */
    public Vector drawList;
    /**
     * Layer arrays indexed by layer number: entries below tileEmptyIndex come from the level
     * stream, and the next four are fixed arrays set in load step 22.
     */
    private byte[][] tileLayers;
    /**
     * Border-layer indexes: tileEmptyIndex equals the count of layers read from the stream, and
     * the other three follow it by one each.
     */
    private static int tileEmptyIndex;
    private static int tileTopIndex;
    private static int tileBottomIndex;
    private static int tileSolidIndex;
    private static byte[] tileEmptyData;
    // The empty, top and solid tile layers share one array.
    private static byte[] tileTopData = tileEmptyData = new byte[]{1, 0, 0, 0, 0, 0};
    /**
     * All-zero layer placed at tileBottomIndex; tileAt returns that index for columns outside the
     * active bounds.
     */
    private static byte[] statusArray = {0, 0, 0, 0, 0, 0};
    private static byte[] tileSolidData = tileEmptyData;
    /**
     * 24 by 24 pixel tiles cut from the theme's foreground sheet, indexed by the bytes of
     * foregroundMap.
     */
    private ImageSheet[] foreground;
    /**
     * One byte per cell of the mapCols by mapRows grid, stored row by row.
     */
    private byte[] foregroundMap;
    public int mapCols;
    public int mapRows;
    /**
     * Map size in pixels, mapCols or mapRows times the tile size; paint keeps the shaken camera
     * inside these.
     */
    private int mapPixelWidth;
    public int mapPixelHeight;
    public int tileWidth;
    public int tileHeight;
    /**
     * Top-left corner of the view in map pixels.
     */
    public int cameraX;
    public int cameraY;
    /**
     * Screen size captured in load step 2; drawTileGrid uses these as the area to fill.
     */
    public int startX;
    public int startY;
    /**
     * View size in pixels; identityF and identityG return their argument, so these equal the
     * screen size.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Active bounds in tiles, derived by setBounds; tileAt maps cells outside them to the border
     * layers.
     */
    private int tileLeft;
    private int tileTop;
    private int tileRight;
    private int tileBottom;
    /**
     * Active camera bounds in pixels, set by setBounds and used by moveCamera to clamp the view.
     */
    public int boundLeft;
    public int boundTop;
    public int boundWidth;
    public int boundHeight;
    /**
     * Per-frame shake offsets, picked at random in updateFrame within shakeRangeX and shakeRangeY
     * and added to the camera by paint.
     */
    public int shakeDeltaX;
    public int shakeDeltaY;
    public int shakeRangeX;
    public int shakeRangeY;
    /**
     * Remaining shake time in milliseconds; -1 means no shake is running.
     */
    private int shakeTimer;
    /**
     * Actor the camera follows while routeStart is -1.
     */
    public Actor focus;
    /**
     * When true, moveCamera returns without moving the camera.
     */
    public boolean cameraLocked;
    /**
     * Fixed camera target in pixels; a routeStart of -1 makes moveCamera follow focus instead.
     */
    public int routeStart;
    public int routeEnd;
    /**
     * Set by moveCamera: true when neither axis moved in the last easing step.
     */
    public boolean cameraSettled;
    /**
     * Upper bound on camera speed in pixels per second; -1 means no bound.
     */
    public int cameraMaxStep;
    private ImageSheet background;
    /**
     * Level being played, copied from GameFlow.retryCount; indexes the static per-level tables.
     */
    public int levelIndex;
    /**
     * Theme chosen from levelLengths; picks the background and tile sheets and is lowered to the
     * last valid entry of the tile tables.
     */
    private int themeIndex;
    private ImageSheet[] backTiles;
    /**
     * Background tile map of backMapCols by backMapRows bytes; all three stay unset when the level
     * stream has no background map.
     */
    private byte[] backTileMap;
    private int backMapCols;
    public int backMapRows;
    /**
     * Collision map read by tileAt, with rows tileMapCols long; its -1 bytes are replaced by
     * tileEmptyIndex at load.
     */
    private byte[] tileMap;
    private int tileMapCols;
    private int tileMapRows;
    /**
     * Palette of entity templates, all indexed by the type byte of a placed entity: sprite, actor
     * type, flag, frame data and activation distances.
     */
    private Sprite[] tileSprites;
    private byte[][] tileFrames;
    private byte[] tileTypes;
    private boolean[] tileFlags;
    /**
     * Greatest horizontal and vertical distance in pixels between the view centre and a placed
     * actor at which updateFrame brings the actor into play.
     */
    private int[] tileHalfWidth;
    private int[] tileHalfHeight;
    private byte[] entityTypes;
    /**
     * Placed entity positions in pixels, adjusted by the spriteFlags rule in load step 50.
     */
    public short[] entityX;
    public short[] entityY;
    /**
     * 0 while a placed actor waits to be activated, 1 once updateFrame has added it; copied into
     * savedState from index 15.
     */
    public int[] entityState;
    /**
     * 40 slots filled by event records of type 1; each value is a laneIndex that findEntityByCode
     * looks up.
     */
    public short[] eventCodes;
    /**
     * Event rules from loadLevel, one entry per rule: its id, whether it respawns itself, the ids
     * it spawns next and its frame byte arrays.
     */
    private int[] eventIds;
    private boolean[] eventRepeat;
    private int[][] eventGroups;
    /**
     * Events being ticked; updateEvents removes those listed in finishedEvents after each tick
     * pass.
     */
    public Vector activeEvents;
    public Vector finishedEvents;
    private byte[][][] eventData;
    /**
     * Saved in savedState; restoreState reads soundOn back and then sets it to true.
     */
    public boolean soundOn;
    public boolean musicOn;
    public int focusX;
    public int focusY;
    public static int frameCount;
    private ImageSheet titleBanner;
    private Sprite healthBar;
    private Sprite ammoBar;
    /**
     * Shared sprites created during loading and cleared by releaseResources, so the next load
     * creates them again.
     */
    public static Sprite pickupSprite;
    public static Sprite hitEffectSprite;
    public static Sprite attackEffectSprite;
    public static Sprite bossBar;
    private static Sprite timerBar;
    public static Sprite boostSprite;
    public static Sprite endingSprite;
    /**
     * Loaded once while null and kept across levels until releaseResources clears them.
     */
    public static ImageSheet[] menuIcons;
    public static String[] menuLabels;
    public static ImageSheet[] menuSprites;
    /**
     * Reset to 0 at load and carried through saveState and restoreState.
     */
    public static int flashCount;
    /**
     * Fade overlay state advanced by updateFrame and drawn by paint: fadeMode -1 means no fade,
     * fadeLevel is the strength out of 300, and fadeColor is added only in mode 4.
     */
    private static int fadeMode = -1;
    private static int fadeColor = 0;
    private static int fadeLevel = 0;
    /**
     * timerActive is set for retryCount 4 and makes paint draw timerBar; fadeActive turns on the
     * letterbox bands driven by shakeX and shakeMode.
     */
    public static boolean timerActive;
    public static boolean fadeActive;
    /**
     * Set by spawn records on level 8 and later; makes paint skip the ammo sprites and moves the
     * start of startRound's pick range from 0 to 1.
     */
    public static boolean hardMode;
    /**
     * Letterbox band height in pixels and its direction: mode 1 grows the bands, mode 2 shrinks
     * them.
     */
    public static int shakeX = 0;
    public static int shakeMode = 0;
    /**
     * Milliseconds of normal play, added each stage 0 frame and reset to 0 at the end of loading.
     */
    private static long lastTime = 0L;
    /**
     * Actor used by startChase and stopChase; boxOpen is true between them and makes updateFrame
     * tick only the player, the box and its owner.
     */
    public static Actor currentBox;
    public static boolean boxOpen;
    private static int difficulty;
    /**
     * True for a frame in which an event of type 2 or 29 is active or Dialog.mode is 22; it stops
     * actor updates in updateFrame.
     */
    public static boolean eventBlock;
    /**
     * Last scheduled event of type 26.
     */
    public static Event pendingEvent;
    /**
     * Per-level tables filled in the static block and indexed by level.
     */
    public static int[] levelLengths;
    public static int[] startEvents;
    private static int[] tileScaleDivisors;
    private static int[] hideFlags;
    private static int[] levelColors;
    private static int[] difficulties;
    private static int backgroundColor;
    /**
     * Open only between load steps 15 and 65.
     */
    private DataInputStream levelStream;
    /**
     * Per palette entry: 0 lifts a placed entity by half its sprite height and 1 lowers it by
     * half; dropped once positions are set.
     */
    private byte[] spriteFlags;
    /**
     * From the spawn record: tileSpawnX holds the record type 0, 2, 3 or 4, and tileSpawnY and
     * tileSpawnKind are the two values passed to player.placeAt.
     */
    private int tileSpawnX;
    private int tileSpawnY;
    private int tileSpawnKind;
    /**
     * Key sequences checked in updateFrame; each index counts how many keys of its sequence have
     * been matched in a row.
     */
    private static int seqIndex1;
    private static int[] keySeq1;
    private static int seqIndex2;
    private static int[] keySeq2;
    private static int seqIndex3;
    private static int[] keySeq3;
    /**
     * Toggled by keySeq3; sets the player's stateVars 29 and 44.
     */
    private static boolean fullStatus;
    private static int seqIndex4;
    private static int[] keySeq4;
    /**
     * Toggled by keySeq4; while set, key code 512 toggles infiniteHealth and key code 1024 toggles
     * infiniteAmmo.
     */
    private static boolean debugMode;
    static boolean infiniteHealth;
    static boolean infiniteAmmo;
    private static int seqIndex5;
    private static int[] keySeq5;
    /**
     * Toggled by keySeq5 and keySeq6; paint skips the foreground grid or the background image
     * while the flag is false.
     */
    private static boolean foregroundVisible;
    private static int seqIndex6;
    private static int[] keySeq6;
    private static boolean backgroundVisible;
    /**
     * Wall-clock time of the last demo-time update.
     */
    private static long lastElapsed;
    /**
     * Round state: sequenceIndex is the next key of the picked sequence to match, roundPhase is 0
     * after a completed sequence, 1 while keys are awaited, 2 between rounds, 3 and 4 turn into 2
     * on the next frame, and 5 ends the round after 20 frames. shotsFired counts frames of phase 1
     * or 5 and shotLimit caps phase 1.
     */
    private static int sequenceIndex;
    public static int roundPhase;
    private static int shotsFired;
    private static int shotLimit;
    /**
     * Drawn above the player during phase 1, showing the sheet of the first picked bonus.
     */
    private static Sprite hudSprite;
    boolean roundWon;
    /**
     * Parallel tables: bonusIds gives the hudSprite sheet and bonusValues the key code a round
     * asks for; pickedBonuses holds the indexes chosen by startRound and sequenceLength how many
     * are used.
     */
    private static int[] bonusIds;
    private static int[] bonusValues;
    private static int sequenceLength;
    private static int[] pickedBonuses;
    int status;
    /**
     * Sprite shared by every drop that spawnDrop creates.
     */
    Sprite hintSprite;
    /**
     * Horizontal lead added to the camera target while focus is the player, moving 5 pixels per
     * call toward the facing side and limited to two tile widths.
     */
    private int cameraSpeed;
    /**
     * Easing state while following focus: shakeAccumX and shakeAccumY hold the wanted offset of
     * the camera from the focus point, cameraBaseX and cameraBaseY the current one.
     */
    private int cameraBaseX;
    private int cameraBaseY;
    public int shakeAccumX;
    public int shakeAccumY;
    /**
     * When false, the camera lead changes only while focus moves horizontally.
     */
    boolean followCamera;
    /**
     * Camera movement of the last moveCamera call and the scroll offsets accumulated from it,
     * wrapped to the screen size.
     */
    private static int cameraDeltaX;
    private static int cameraDeltaY;
    private static int lastCameraX;
    private static int lastCameraY;
    private static int scrollX;
    private static int scrollY;
    /**
     * One screen-wide row of ARGB pixels reused by fillRectAlpha.
     */
    private static int[] alphaRow;
    /**
     * Checkpoint written by saveState: 15 fixed slots followed by a copy of entityState.
     */
    private int[] savedState;

    /**
     * Registers this instance as Actor.world and Event.display, so those classes reach the level
     * through static fields; any exception here is ignored.
     */
    public Display2() {
        this.tileWidth = 24;
        this.tileHeight = 24;
        this.shakeTimer = -1;
        this.cameraLocked = false;
        this.routeStart = -1;
        this.routeEnd = -1;
        this.cameraMaxStep = -1;
        this.soundOn = true;
        this.musicOn = false;
        this.roundWon = false;
        this.status = -1;
        this.followCamera = true;
        try {
            Actor.world = this;
            Event.display = this;
            alphaRow = new int[GameMain.screenWidth];
        } catch (Exception ex) {
        }
    }

    /**
     * Gives every actor list and queue a new empty Vector and clears frontCount; called once per
     * load.
     */
    private void resetLists() {
        this.entities = new Vector();
        this.platforms = new Vector();
        this.spriteList = new Vector();
        this.drawList = new Vector();
        this.pendingAdd = new Vector();
        this.pendingRemove = new Vector();
        this.pendingPlatforms = new Vector();
        this.pendingDraw = new Vector();
        this.frontCount = 0;
    }

    // Loads the level in steps; returns the next step, 100 when done.
    public final int loadStep(int step) {
        // Anything thrown inside a branch is caught, and step comes back with the value the branch
        // had reached, so a caller that repeats the call with the result re-enters that branch.
        try {
            // Each branch covers a range of step values and jumps to the start of the next: 0 or 1
            // goes to 2, 2 to 5, 5 to 10, and so on up to 100.
            if (step < 2) {
                LevelData.load();
                step = 2;
                eventBlock = false;
                fadeActive = false;
                hardMode = false;
                Display2.timerActive = false;
                Actor.autoFire = false;
            } else if (step < 5) {
                // retryCount is the level about to load: level 4 turns on the timer, and level 3
                // shows the level card, loading its image only once.
                if (GameFlow.retryCount == 4) {
                    Display2.timerActive = true;
                }
                if (GameFlow.retryCount + 1 == 4) {
                    if (GameFlow.levelCard == null) {
                        GameFlow.levelCard = new ImageSheet(ImageLoader.loadImageBytes(33555031));
                    }
                    GameFlow.cardShowing = true;
                }
                // Per-level tables indexed by retryCount; for level 4 this gives difficulty 1,
                // theme levelLengths[4] = 1 and the clear colour levelColors[4].
                difficulty = difficulties[GameFlow.retryCount];
                roundPhase = 2;
                levelIndex = GameFlow.retryCount;
                backgroundColor = levelColors[levelIndex];
                themeIndex = levelLengths[levelIndex];
                startX = GameMain.screenWidth;
                startY = GameMain.screenHeight;
                viewWidth = Display2.identityF(startX);
                viewHeight = Display2.identityG(startY);
                // Fresh actor lists; activeEvents and finishedEvents start with room for 5 and 2
                // entries.
                resetLists();
                activeEvents = new Vector(5);
                finishedEvents = new Vector(2);
                step = 5;
            } else if (step < 10) {
                // Icon slot 2 is set to null explicitly and slot 9 gets no image here.
                if (menuIcons == null) {
                    menuIcons = new ImageSheet[11];
                    menuIcons[0] = new ImageSheet(ImageLoader.loadImageBytes(33554813));
                    menuIcons[1] = new ImageSheet(ImageLoader.loadImageBytes(33554926));
                    menuIcons[3] = new ImageSheet(ImageLoader.loadImageBytes(33555036));
                    menuIcons[5] = new ImageSheet(ImageLoader.loadImageBytes(33554967));
                    menuIcons[2] = null;
                    menuIcons[4] = new ImageSheet(ImageLoader.loadImageBytes(33554907));
                    menuIcons[10] = new ImageSheet(ImageLoader.loadImageBytes(33554812));
                    menuIcons[7] = new ImageSheet(ImageLoader.loadImageBytes(33554924));
                    menuIcons[6] = new ImageSheet(ImageLoader.loadImageBytes(33554857));
                    menuIcons[8] = new ImageSheet(ImageLoader.loadImageBytes(33554743));
                }
                // Labels are read once and shared across levels until releaseResources; slot 2 is
                // null.
                if (menuLabels == null) {
                    menuLabels = new String[11];
                    menuLabels[0] = Localisation.getText(570360144);
                    menuLabels[1] = Localisation.getText(570360362);
                    menuLabels[2] = null;
                    menuLabels[3] = Localisation.getText(570360089);
                    menuLabels[4] = Localisation.getText(570360360);
                    menuLabels[5] = Localisation.getText(570360365);
                    menuLabels[7] = Localisation.getText(570360093);
                    menuLabels[6] = Localisation.getText(570360320);
                    menuLabels[8] = Localisation.getText(570360264);
                    menuLabels[9] = Localisation.getText(570360312);
                }
                int spriteId;
                // Difficulty picks the box sprite: 2 uses 15, 1 uses 51, any other value 52.
                if (Display2.difficulty == 2) {
                    spriteId = 15;
                } else if (Display2.difficulty == 1) {
                    spriteId = 51;
                } else {
                    spriteId = 52;
                }
                // The box starts hidden and keeps the difficulty in stateVars[2], which startChase
                // reads to pick its animation.
                currentBox = createEntity(spriteId, 22, 0, 0, 1);
                this.currentBox.stateVars[2] = Display2.difficulty;
                if (this.currentBox != null) {
                    boxOpen = false;
                    currentBox.body.setVisible(false);
                }
                hintSprite = new Sprite(14);
                ammoBar = new Sprite(16);
                this.ammoBar.setVisible(true);
                this.healthBar = new Sprite(this.ammoBar);
                this.healthBar.setVisible(true);
                // Levels 8 and later use a different title banner.
                if (GameFlow.retryCount >= 8) {
                    titleBanner = new ImageSheet(ImageLoader.loadImageBytes(33554950));
                } else {
                    titleBanner = new ImageSheet(ImageLoader.loadImageBytes(33554873));
                }
                // Only the last level in the table creates endingSprite.
                if (levelIndex == startEvents.length - 1) {
                    endingSprite = new Sprite(56);
                }
                pickupSprite = new Sprite(17);
                hitEffectSprite = new Sprite(25);
                // Loaded once; entries 8 and 9 are given origin mode 2.
                if (menuSprites == null) {
                    menuSprites = new ImageSheet[10];
                    menuSprites[0] = new ImageSheet(ImageLoader.loadImageBytes(33554707));
                    menuSprites[1] = new ImageSheet(ImageLoader.loadImageBytes(33554947));
                    menuSprites[2] = new ImageSheet(ImageLoader.loadImageBytes(33554805));
                    menuSprites[3] = new ImageSheet(ImageLoader.loadImageBytes(33554995));
                    menuSprites[4] = new ImageSheet(ImageLoader.loadImageBytes(33554891));
                    menuSprites[6] = new ImageSheet(ImageLoader.loadImageBytes(33554892));
                    menuSprites[5] = new ImageSheet(ImageLoader.loadImageBytes(33554952));
                    menuSprites[7] = new ImageSheet(ImageLoader.loadImageBytes(33554706));
                    menuSprites[8] = new ImageSheet(ImageLoader.loadImageBytes(33554942));
                    menuSprites[9] = new ImageSheet(ImageLoader.loadImageBytes(33554825));
                    menuSprites[8].setOrigin(null, 2);
                    menuSprites[9].setOrigin(null, 2);
                }
                // Timer sprites are created only for levels with the timer on; paint draws
                // timerBar only then.
                if (Display2.timerActive) {
                    timerBar = new Sprite(42);
                    timerBar.updateBounds();
                    boostSprite = new Sprite(55);
                }
                step = 10;
            } else if (step < 15) {
                // Three id tables indexed by theme: background image, background tiles and
                // foreground tiles. themeIndex is capped at the last entry of each tile table
                // before it is used there, and the capped value is kept.
                int[] ids = Localisation.readIntArray(623640843);
                this.background = new ImageSheet(ImageLoader.loadImageBytes(ids[this.themeIndex]));
                int[] ids2 = Localisation.readIntArray(623640842);
                if (this.themeIndex > ids2.length - 1) {
                    this.themeIndex = ids2.length - 1;
                }
                // Both tile sheets are cut into 24 by 24 pixel tiles.
                this.backTiles = ImageLoader.splitSprite(new ImageSheet(ImageLoader.loadImageBytes(ids2[this.themeIndex])), 24, 24);
                int[] ids3 = Localisation.readIntArray(623640841);
                if (this.themeIndex > ids3.length - 1) {
                    this.themeIndex = ids3.length - 1;
                }
                this.foreground = ImageLoader.splitSprite(new ImageSheet(ImageLoader.loadImageBytes(ids3[this.themeIndex])), 24, 24);
                step = 15;
            } else if (step < 18) {
                // The level stream is chosen by levelIndex and read by the following steps in a
                // fixed order, so these steps must run in sequence.
                int[] ids = Localisation.readIntArray(623640839);
                this.levelStream = new DataInputStream(Localisation.openStream(ids[this.levelIndex]));
                step = 18;
            } else if (step < 22) {
                // Optional background map: a boolean flag, then columns and rows as shorts, then
                // one byte per cell.
                if (levelStream.readBoolean()) {
                    this.backMapCols = levelStream.readShort();
                    this.backMapRows = levelStream.readShort();
                    this.backTileMap = new byte[this.backMapCols * this.backMapRows];
                    this.levelStream.readFully(this.backTileMap);
                }
                step = 22;
            } else if (step < 25) {
                // One byte gives the number of stream layers, and the four border layers take the
                // next indexes. For 3 stream layers: empty 3, top 4, bottom 5, solid 6, and 7
                // slots in all.
                this.tileEmptyIndex = this.levelStream.read();
                this.tileTopIndex = this.tileEmptyIndex + 1;
                this.tileBottomIndex = this.tileTopIndex + 1;
                this.tileSolidIndex = this.tileBottomIndex + 1;
                this.tileLayers = new byte[this.tileSolidIndex + 1][];
                // Each stream layer is a length byte followed by that many bytes.
                for (int i = 0; i < this.tileEmptyIndex; i++) {
                    int len = this.levelStream.read();
                    this.tileLayers[i] = new byte[len];
                    this.levelStream.readFully(this.tileLayers[i]);
                }
                this.tileLayers[this.tileEmptyIndex] = tileEmptyData;
                this.tileLayers[this.tileBottomIndex] = statusArray;
                this.tileLayers[this.tileSolidIndex] = tileSolidData;
                this.tileLayers[this.tileTopIndex] = tileTopData;
                step = 25;
            } else if (step < 30) {
                // Collision map: columns and rows as shorts, then one byte per cell, where -1
                // marks an empty cell.
                this.tileMapCols = this.levelStream.readShort();
                this.tileMapRows = this.levelStream.readShort();
                this.tileMap = new byte[this.tileMapCols * this.tileMapRows];
                this.levelStream.readFully(this.tileMap);
                for (int i = 0; i < this.tileMap.length; i++) {
                    if (this.tileMap[i] == -1) {
                        this.tileMap[i] = (byte) this.tileEmptyIndex;
                    }
                }
                step = 30;
            } else if (step < 40) {
                // Foreground grid size in tiles; the active bounds start as the whole map.
                this.mapCols = this.levelStream.readShort();
                this.mapRows = this.levelStream.readShort();
                this.mapPixelWidth = this.mapCols * this.tileWidth;
                this.mapPixelHeight = this.mapRows * this.tileHeight;
                setBounds(0, 0, this.mapCols, this.mapRows);
                this.foregroundMap = new byte[this.mapCols * this.mapRows];
                this.levelStream.readFully(this.foregroundMap);
                step = 40;
            } else if (step < 50) {
                // Palette: a count byte, then one record per entry. A record whose first byte has
                // the high bit set ends there and leaves its entry empty; a first byte of 127 is
                // stored as type -1.
                int palCount = this.levelStream.read();
                this.tileSprites = new Sprite[palCount];
                this.tileTypes = new byte[palCount];
                this.tileFrames = new byte[palCount][];
                this.tileFlags = new boolean[palCount];
                this.tileHalfWidth = new int[palCount];
                this.tileHalfHeight = new int[palCount];
                this.spriteFlags = new byte[palCount];
                for (int i = 0; i < palCount; i++) {
                    int flags = this.levelStream.read();
                    if ((flags & 128) == 0) {
                        if (flags == 127) {
                            flags = -1;
                        }
                        this.tileTypes[i] = (byte) flags;
                        // Sprite reference byte: with the high bit set, the low seven bits name an
                        // earlier entry whose sprite is shared if it exists, otherwise a new
                        // sprite is made from that index.
                        int ref = this.levelStream.read() & 255;
                        // A set high bit reuses an earlier sprite.
                        if ((ref & 128) != 0) {
                            int refIndex = ref & 127;
                            if (this.tileSprites[refIndex] != null) {
                                this.tileSprites[i] = this.tileSprites[refIndex];
                            } else {
                                this.tileSprites[i] = new Sprite(Sprite.frameIndexTable[refIndex]);
                            }
                        } else {
                            this.tileSprites[i] = new Sprite(Sprite.frameIndexTable[ref]);
                        }
                        // The record goes on with the spriteFlags byte, a length byte that is 3
                        // more than the frame data, a flag byte where 1 means true, signed width
                        // and height, and the frame data.
                        this.spriteFlags[i] = this.levelStream.readByte();
                        int pixelsCount = this.levelStream.read() - 3;
                        this.tileFlags[i] = this.levelStream.read() == 1;
                        byte w = this.levelStream.readByte();
                        byte h = this.levelStream.readByte();
                        // Activation width: negative means view width plus sprite width, 0 means
                        // the whole map, positive is a count of tiles. For w = 5 and 24-pixel
                        // tiles the distance is 120.
                        if (w < 0) {
                            if (this.tileSprites[i] != null) {
                                this.tileHalfWidth[i] = this.viewWidth + this.tileSprites[i].getWidth();
                            }
                        } else if (w == 0) {
                            this.tileHalfWidth[i] = this.mapPixelWidth;
                        } else {
                            this.tileHalfWidth[i] = (w & 255) * this.tileWidth;
                        }
                        // Height follows the same rule with view height, map height and tile
                        // height.
                        if (h < 0) {
                            if (this.tileSprites[i] != null) {
                                this.tileHalfHeight[i] = this.viewHeight + this.tileSprites[i].getHeight();
                            }
                        } else if (h == 0) {
                            this.tileHalfHeight[i] = this.mapPixelHeight;
                        } else {
                            this.tileHalfHeight[i] = (h & 255) * this.tileHeight;
                        }
                        this.tileFrames[i] = new byte[pixelsCount];
                        this.levelStream.readFully(this.tileFrames[i]);
                    }
                }
                step = 50;
            } else if (step < 60) {
                // Entity count as two bytes decoded by ByteWriter.decodeShort, then per entity a
                // palette type byte and x and y as shorts.
                byte[] countBytes = new byte[2];
                countBytes[0] = this.levelStream.readByte();
                countBytes[1] = this.levelStream.readByte();
                short entityCount = ByteWriter.decodeShort(countBytes, 0);
                this.spriteArray = new Actor[entityCount];
                this.entityTypes = new byte[entityCount];
                this.entityX = new short[entityCount];
                this.entityY = new short[entityCount];
                this.entityState = new int[entityCount];
                for (int i = 0; i < entityCount; i++) {
                    this.entityTypes[i] = this.levelStream.readByte();
                    Sprite s = this.tileSprites[this.entityTypes[i]];
                    this.entityX[i] = this.levelStream.readShort();
                    this.entityY[i] = this.levelStream.readShort();
                    // spriteFlags 0 lifts the entity by half its sprite height rounded up: height
                    // 15 gives 7 + 1 = 8 pixels. Flag 1 lowers it by half the height rounded down.
                    if (this.spriteFlags[this.entityTypes[i]] == 0) {
                        int height = s.getHeight();
                        this.entityY[i] -= height >> 1;
                        if (height % 2 != 0) {
                            this.entityY[i]--;
                        }
                    } else if (this.spriteFlags[this.entityTypes[i]] == 1) {
                        this.entityY[i] += s.getHeight() >> 1;
                    }
                }
                // Needed only for the position rule above, so it is dropped here.
                this.spriteFlags = null;
                step = 60;
            } else if (step < 65) {
                // Event records: a type byte, then for types 0, 2, 3 and 4 two shorts for the
                // player spawn, and for type 1 an id byte and a short stored in eventCodes. Other
                // types read nothing more, and a later spawn record overwrites an earlier one.
                this.eventCodes = new short[40];
                short eventCount = this.levelStream.readShort();
                for (int i = 0; i < eventCount; i++) {
                    int eventType = this.levelStream.read();
                    switch (eventType) {
                        case 0:
                        case 2:
                            this.tileSpawnY = this.levelStream.readShort();
                            this.tileSpawnKind = this.levelStream.readShort();
                            this.tileSpawnX = eventType;
                            // Spawn records of type 0 or 2 on level 8 or later turn on hardMode.
                            if (levelIndex >= 8) {
                                hardMode = true;
                            }
                            break;
                        case 1:
                            int id = this.levelStream.read();
                            short value = this.levelStream.readShort();
                            this.eventCodes[id] = value;
                            break;
                        case 3:
                        case 4:
                            this.tileSpawnY = this.levelStream.readShort();
                            this.tileSpawnKind = this.levelStream.readShort();
                            this.tileSpawnX = eventType;
                            break;
                    }
                }
                step = 65;
            } else if (step < 68) {
                // Everything has been read, so the stream is closed and released.
                this.levelStream.close();
                this.levelStream = null;
                System.gc();
                step = 68;
            } else if (step < 70) {
                // The spawn record type picks the player: types 0 and 2 create it from sprite 12
                // with first argument 0, types 3 and 4 from sprite 0 with first argument 2. Types
                // 2 and 4 start with facing 0.
                switch (this.tileSpawnX) {
                    case 0:
                    case 2:
                        player = createEntity(12, 0, 0, 0, 0);
                        addToFrame(this.player);
                        this.player.placeAt(this.tileSpawnY, this.tileSpawnKind, 0);
                        // Where hideFlags is 0 for the level, stateVars[19] is cleared; paint uses
                        // it as the count of ammo icons.
                        if (hideFlags[GameFlow.retryCount] == 0) {
                            this.player.stateVars[19] = 0;
                        }
                        if (this.tileSpawnX == 2) {
                            this.player.facing = 0;
                        }
                        break;
                    case 3:
                    case 4:
                        player = createEntity(0, 2, 0, 0, 0);
                        addToFrame(this.player);
                        this.player.placeAt(this.tileSpawnY, this.tileSpawnKind, 0);
                        if (hideFlags[GameFlow.retryCount] == 0) {
                            this.player.stateVars[19] = 0;
                        }
                        if (this.tileSpawnX == 4) {
                            this.player.facing = 0;
                        }
                        break;
                }
                step = 70;
            } else if (step < 90) {
                // step rises by one only, so this branch runs again on each call from 70 to 89,
                // building the array anew, until 90 reaches the next branch. laneIndex stores the
                // placement index that eventCodes refer to.
                for (int i = 0; i < this.entityTypes.length; i++) {
                    this.spriteArray[i] = new Actor(this.tileSprites[this.entityTypes[i]], this.tileTypes[this.entityTypes[i]], this.tileFlags[this.entityTypes[i]], this.tileFrames[this.entityTypes[i]], this.entityX[i], this.entityY[i], 2);
                    this.spriteArray[i].laneIndex = i;
                }
                step++;
            } else if (step < 95) {
                // Event rules for the level, then the round HUD sprite; step jumps straight to 99.
                loadLevel(this.levelIndex);
                hudSprite = new Sprite(20);
                step = 99;
            } else if (step < 100) {
                // Level start: spawn the level's first event, reset camera and shake state, and
                // snap the camera with moveCamera(0, true).
                if (startEvents[this.levelIndex] != -1) {
                    spawnEvent(startEvents[this.levelIndex]);
                }
                this.soundOn = true;
                this.musicOn = false;
                this.shakeRangeX = 0;
                this.shakeRangeY = 0;
                this.cameraSpeed = 0;
                this.routeStart = -1;
                this.routeEnd = -1;
                this.focus = this.player;
                this.cameraLocked = false;
                this.shakeAccumX = 0;
                this.shakeAccumY = 0;
                moveCamera(0, true);
                flashCount = 0;
                this.stage = 0;
                int i = 0;
                // Any active event of type 29 starts the level in stage 5, where only events run.
                for (i = this.activeEvents.size() - 1; i >= 0; i--) {
                    if (((Event) this.activeEvents.elementAt(i)).type == 29) {
                        this.stage = 5;
                    }
                }
                // The first checkpoint is taken here, then a black overlay fades out from full
                // strength over 300 ms.
                this.savedState = new int[15 + this.entityState.length];
                saveState();
                setFadeMode(1, 0, 300);
                step = 100;
                lastTime = 0;
            }
        } catch (Exception e) {
        } catch (Error e2) {
        }
        return step;
    }

    /**
     * Frees level assets: each palette sprite whose view has a resourceId and variant other than
     * -1 is unloaded through LevelData, then the player, box and HUD sprites, and the references
     * are cleared so the next loadStep builds them again. updateFrame calls it in stage 3.
     */
    public final void releaseResources() {
        int length;
        for (length = this.tileSprites.length; --length >= 0;) {
            if (this.tileSprites[length] != null) {
                int x = this.tileSprites[length].view.resourceId;
                int y = this.tileSprites[length].view.variant;
                if (x != -1 && y != -1) {
                    LevelData.unloadSection(x, y);
                }
            }
        }
        LevelData.unloadSection(this.player.body.view.resourceId, this.player.body.view.variant);
        if (this.currentBox != null) {
            LevelData.unloadSection(this.currentBox.body.view.resourceId, this.currentBox.body.view.variant);
        }
        if (this.healthBar != null) {
            LevelData.unloadSection(this.healthBar.view.resourceId, this.healthBar.view.variant);
            this.healthBar = null;
        }
        if (this.hintSprite != null) {
            LevelData.unloadSection(this.hintSprite.view.resourceId, this.hintSprite.view.variant);
            this.hintSprite = null;
        }
        if (hudSprite != null) {
            LevelData.unloadSection(hudSprite.view.resourceId, hudSprite.view.variant);
            hudSprite = null;
        }
        if (pickupSprite != null) {
            LevelData.unloadSection(pickupSprite.view.resourceId, pickupSprite.view.variant);
            pickupSprite = null;
        }
        if (hitEffectSprite != null) {
            LevelData.unloadSection(hitEffectSprite.view.resourceId, hitEffectSprite.view.variant);
            hitEffectSprite = null;
        }
        if (bossBar != null) {
            LevelData.unloadSection(bossBar.view.resourceId, bossBar.view.variant);
            bossBar = null;
        }
        if (attackEffectSprite != null) {
            LevelData.unloadSection(attackEffectSprite.view.resourceId, attackEffectSprite.view.variant);
            attackEffectSprite = null;
        }
        if (menuIcons != null) {
            for(int i = 0; i<11; i++) menuIcons[i]=null;
            menuIcons = null;
        }
        if (timerBar != null) {
            LevelData.unloadSection(timerBar.view.resourceId, timerBar.view.variant);
            timerBar = null;
        }
        if (endingSprite != null) {
            LevelData.unloadSection(endingSprite.view.resourceId, endingSprite.view.variant);
            endingSprite = null;
        }
        this.entities = null;
        this.platforms = null;
        this.spriteList = null;
        this.drawList = null;
        this.pendingAdd = null;
        this.pendingRemove = null;
        this.pendingPlatforms = null;
        this.pendingDraw = null;
        this.spriteArray = null;
        if (menuSprites != null) {
            for(int i = 0; i<10; i++) menuSprites[i]=null;
            menuSprites = null;
        }
        this.savedState = null;
        currentBox = null;
        this.titleBanner = null;
        this.background = null;
        this.backTiles = null;
        this.foreground = null;
        this.player = null;
        this.tileLayers = null;
        this.foregroundMap = null;
        this.tileMap = null;
        this.backTileMap = null;
        this.tileSprites = null;
        this.tileTypes = null;
        this.tileFrames = null;
        this.tileFlags = null;
        this.tileHalfWidth = null;
        this.tileHalfHeight = null;
        this.entityTypes = null;
        this.entityX = null;
        this.entityY = null;
        this.entityState = null;
        this.activeEvents = null;
        this.finishedEvents = null;
        this.eventData = null;
        this.eventGroups = null;
        this.eventIds = null;
        this.eventRepeat = null;
        this.focus = null;
    }

    /**
     * Takes a tile rectangle: col and row are the first cell and cols and rows the end. Bounds are
     * widened to at least one pixel more than the view and the start is pulled back so the view
     * fits. With a 240-pixel view, 24-pixel tiles and setBounds(0, 0, 20, 10): boundLeft = min(0,
     * 480 - 240 - 1) = 0, boundWidth = max(480, 241) = 480, tileLeft = 1 / 24 = 0, tileRight = 480
     * / 24 = 20.
     */
    public final void setBounds(int col, int row, int cols, int rows) {
        this.boundLeft = Math.min(col * this.tileWidth, cols * this.tileWidth - this.viewWidth - 1);
        this.boundTop = Math.min(row * this.tileHeight, rows * this.tileHeight - this.viewHeight - 1);
        this.boundWidth = Math.max((cols - col) * this.tileWidth, this.viewWidth + 1);
        this.boundHeight = Math.max((rows - row) * this.tileHeight, this.viewHeight + 1);
        this.tileLeft = (this.boundLeft + 1) / this.tileWidth;
        this.tileTop = (this.boundTop + 1) / this.tileHeight;
        this.tileRight = (this.boundLeft + this.boundWidth) / this.tileWidth;
        this.tileBottom = (this.boundTop + this.boundHeight) / this.tileHeight;
    }

    /**
     * Reads the event rules for a level: a count byte, then per rule an id short, a repeat flag, a
     * count byte and that many id shorts, and a frame count byte with each frame as a length byte
     * and its bytes. A level beyond the id table returns without reading.
     */
    private void loadLevel(int level) throws IOException {
        int[] ids = Localisation.readIntArray(623640840);
        if (level >= ids.length) {
            return;
        }
        DataInputStream stream = new DataInputStream(Localisation.openStream(ids[level]));
        int ruleCount = stream.read();
        this.eventData = new byte[ruleCount][][];
        this.eventGroups = new int[ruleCount][];
        this.eventIds = new int[ruleCount];
        this.eventRepeat = new boolean[ruleCount];
        for (int i = 0; i < ruleCount; i++) {
            this.eventIds[i] = stream.readShort();
            this.eventRepeat[i] = stream.readBoolean();
            int groupCount = stream.read();
            this.eventGroups[i] = new int[groupCount];
            for (int j = 0; j < groupCount; j++) {
                this.eventGroups[i][j] = stream.readShort();
            }
            int frames = stream.read();
            this.eventData[i] = new byte[frames][];
            for (int j = 0; j < frames; j++) {
                int bytesLen = stream.read();
                this.eventData[i][j] = new byte[bytesLen];
                stream.readFully(this.eventData[i][j]);
            }
        }
        stream.close();
    }

    /**
     * Ticks active events from last to first: dispatchEvent removes the event at the current index
     * and scheduleEvent appends, so walking backwards visits each event present at the start once
     * and skips the ones appended.
     */
    private void updateEvents(int elapsedMillis) {
        eventBlock = false;
        int i = 0;
        for (i = this.activeEvents.size() - 1; i >= 0; i--) {
            Event event = (Event) this.activeEvents.elementAt(i);
            event.tick(elapsedMillis);
            if (event.type == 2 || event.type == 29 || Dialog.mode == 22) {
                eventBlock = true;
            }
            if (event.kind == 1) {
                dispatchEvent(event);
            }
        }
        // Events listed in finishedEvents are removed once the loop is done and the list is
        // emptied; the final pass raises eventBlock again if a type 2 event remains.
        for (i = 0; i < this.finishedEvents.size(); i++) {
            this.activeEvents.removeElement(this.finishedEvents.elementAt(i));
        }
        this.finishedEvents.removeAllElements();
        for (i = this.activeEvents.size() - 1; i >= 0; i--) {
            if (((Event) this.activeEvents.elementAt(i)).type == 2) {
                eventBlock = true;
            }
        }
    }

    /**
     * Takes an event out of the active list and continues its rule: if a later frame exists, a new
     * event for the next frame is scheduled; after the last frame, a repeating rule respawns its
     * own id and any other rule spawns each id of its group. With 3 frames, frame 0 leads to frame
     * 1 and frame 2 ends the rule. Events without frames, or with group -1, are only removed.
     */
    private void dispatchEvent(Event event) {
        this.activeEvents.removeElement(event);
        if (event.frames != null) {
            if (event.frameIndex < event.frames.length - 1) {
                int next = event.frameIndex + 1;
                Event copy = new Event(event.frames[next], next);
                copy.frames = event.frames;
                copy.groupIndex = event.groupIndex;
                scheduleEvent(copy);
            } else if (event.groupIndex != -1) {
                if (this.eventRepeat[event.groupIndex]) {
                    spawnEvent(this.eventIds[event.groupIndex]);
                } else {
                    for (int i = 0; i < this.eventGroups[event.groupIndex].length; i++) {
                        spawnEvent(this.eventGroups[event.groupIndex][i]);
                    }
                }
            }
        }
    }

    /**
     * Kind 1 is handled at once and never kept, so a run of kind 1 frames resolves in one call;
     * kind 2 continues the chain yet stays active with frames and group cleared so it cannot chain
     * again; any other kind waits in activeEvents, and a type 26 event is also stored in
     * pendingEvent.
     */
    private void scheduleEvent(Event event) {
        if (event.kind == 1) {
            dispatchEvent(event);
        } else if (event.kind == 2) {
            dispatchEvent(event);
            this.activeEvents.addElement(event);
            event.frames = null;
            event.groupIndex = -1;
        } else {
            if (event.type == 26) {
                pendingEvent = event;
            }
            this.activeEvents.addElement(event);
        }
    }

    /**
     * Starts the rule with the given id at frame 0; an id with no rule does nothing.
     */
    private void spawnEvent(int eventId) {
        int index;
        if ((index = findDataIndex(eventId)) != -1) {
            Event event = new Event(this.eventData[index][0], 0);
            event.frames = this.eventData[index];
            event.groupIndex = (byte) index;
            scheduleEvent(event);
        }
    }

    /**
     * Linear search returning the first rule index with that id, or -1.
     */
    public final int findDataIndex(int id) {
        for (int i = 0; i < this.eventIds.length; i++) {
            if (this.eventIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds an actor on a new Sprite with the flag false and no frame data; createEntityAt uses
     * the sprite it is given instead, so actors made from one sprite share it.
     */
    public static Actor createEntity(int spriteId, int arg1, int arg2, int arg3, int arg4) {
        return new Actor(new Sprite(spriteId), arg1, false, null, arg2, arg3, arg4);
    }

    public static Actor createEntityAt(Sprite sprite, int arg1, int arg2, int arg3) {
        return new Actor(sprite, arg1, false, null, arg2, arg3, 0);
    }

    public final void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * Advances one frame and returns 0, or 102 in stage 2; elapsedMillis is the frame time used by
     * the timers below.
     */
    public final int updateFrame(int elapsedMillis) {
        // In demo mode, play time is accumulated, and a gap longer than a second is counted as
        // zero. Passing the limit switches to state 33 and ends the frame there.
        if (GameMain.demoFlags[2]) {
            long now;
            if ((now = System.currentTimeMillis()) - lastElapsed > 1000L) {
                lastElapsed = now;
            }
            // A 250 ms gap adds 250 to the counter; a 3 s gap has already reset lastElapsed and
            // adds 0.
            GameMain.unusedCounter2 = (int) ((long) GameMain.unusedCounter2 + (now - lastElapsed));
            lastElapsed = now;
            if (GameMain.demoTimeLimit > 0 && GameMain.unusedCounter2 > GameMain.demoTimeLimit) {
                GameController.bodyText = GameMain.demoTimeExpiredPrompt;
                GameController.processState(33);
                return 0;
            }
        }
        if (GameMain.cheatsEnabled) {
            // Each key sequence toggles a cheat once it is entered completely.
            if (EventHandler.pressedKeys != 0) {
                // A frame with any key down moves each sequence on if the pressed key is its next
                // entry and resets it to 0 otherwise. keySeq1 ends the level through stage 3 and
                // keySeq2 sets player health to 0.
                if (EventHandler.isPressed(keySeq1[seqIndex1])) {
                    seqIndex1++;
                    if (seqIndex1 == keySeq1.length) {
                        this.stage = 3;
                        seqIndex1 = 0;
                    }
                } else {
                    seqIndex1 = 0;
                }
                if (EventHandler.isPressed(keySeq2[seqIndex2])) {
                    seqIndex2++;
                    if (seqIndex2 == keySeq2.length) {
                        this.player.health = 0;
                        seqIndex2 = 0;
                    }
                } else {
                    seqIndex2 = 0;
                }
                if (EventHandler.isPressed(keySeq4[seqIndex4])) {
                    seqIndex4++;
                    if (seqIndex4 == keySeq4.length) {
                        debugMode = !debugMode;
                        seqIndex4 = 0;
                    }
                } else {
                    seqIndex4 = 0;
                }
                if (EventHandler.isPressed(keySeq3[seqIndex3])) {
                    seqIndex3++;
                    if (seqIndex3 == keySeq3.length) {
                        fullStatus = !fullStatus;
                        // The values become 10000000 or 0; paint shows the alternate health and
                        // ammo sprites while they are above 0.
                        this.player.stateVars[29] = fullStatus ? 10000000 : 0;
                        this.player.stateVars[44] = fullStatus ? 10000000 : 0;
                        seqIndex3 = 0;
                    }
                } else {
                    seqIndex3 = 0;
                }
                if (EventHandler.isPressed(keySeq5[seqIndex5])) {
                    seqIndex5++;
                    if (seqIndex5 == keySeq5.length) {
                        foregroundVisible = !foregroundVisible;
                        seqIndex5 = 0;
                    }
                } else {
                    seqIndex5 = 0;
                }
                if (EventHandler.isPressed(keySeq6[seqIndex6])) {
                    seqIndex6++;
                    if (seqIndex6 == keySeq6.length) {
                        backgroundVisible = !backgroundVisible;
                        seqIndex6 = 0;
                    }
                } else {
                    seqIndex6 = 0;
                }
            }
            // In debug mode, key code 512 toggles infiniteHealth together with Animation.frozen;
            // key code 1024 toggles infiniteAmmo only when 512 is not pressed.
            if (debugMode) {
                if (EventHandler.isPressed(512)) {
                    infiniteHealth = !infiniteHealth;
                    Animation.frozen = !Animation.frozen;
                } else if (EventHandler.isPressed(1024)) {
                    infiniteAmmo = !infiniteAmmo;
                }
            }
        }
        int result = 0;
        switch (this.stage) {
            case 0:
                lastTime += elapsedMillis;
                // Centre of the view in map pixels, used below to decide which placed actors come
                // into play.
                this.focusX = this.cameraX + (this.viewWidth >> 1);
                this.focusY = this.cameraY + (this.viewHeight >> 1);
                if (!eventBlock) {
                    // While the box is open, only the player, the box and the box's owner update;
                    // a null box closes it.
                    if (boxOpen) {
                        this.player.update(elapsedMillis);
                        if (currentBox != null) {
                            this.currentBox.update(elapsedMillis);
                            if (currentBox.owner != null) {
                                currentBox.owner.update(elapsedMillis);
                            }
                        } else {
                            boxOpen = false;
                        }
                    } else {
                        if (roundPhase == 3) {
                            roundPhase = 2;
                        }
                        // Round handling for a player of type 0. The round goes on while the
                        // player is in none of states 24, 25 and 27 or has stopped animating;
                        // otherwise the round is ended with force.
                        if (this.player.type == 0) {
                            if (!this.player.isState(24) && !this.player.isState(25) && !this.player.isState(27) || !this.player.isAnimating()) {
                                if (roundPhase == 4) {
                                    roundPhase = 2;
                                } else if (roundPhase == 1) {
                                    // Phase 1 needs stateVars[39] set this frame or stateVars[40]
                                    // above 0, or the round ends. shotsFired counts calls, so a
                                    // round lasts 20 frames, not 20 ms.
                                    if (this.player.type != 0 || this.player.stateVars[39] != 0 || this.player.stateVars[40] > 0) {
                                        hudSprite.setFrame(elapsedMillis, false);
                                        if (shotsFired < shotLimit) {
                                            shotsFired++;
                                            // The awaited key is bonusValues of the current pick,
                                            // accepted while stateVars[8] is 3 or the player is in
                                            // state 0. With pick 1 the key is 64, and finishing
                                            // the sequence plays animation 24.
                                            if (EventHandler.isPressed(bonusValues[pickedBonuses[sequenceIndex]]) && (this.player.stateVars[8] == 3 || this.player.isState(0))) {
                                                sequenceIndex++;
                                                if (sequenceIndex >= sequenceLength) {
                                                    sequenceIndex = 0;
                                                    // A completed sequence: phase 0, fade mode 2 rising
                                                    // to 100 and holding, stateVars[34] down by 25 and
                                                    // stateVars[8] set to 2.
                                                    roundPhase = 0;
                                                    this.roundWon = true;
                                                    setFadeMode(2, 16777215, 0);
                                                    this.player.stateVars[34] -= 25;
                                                    this.player.stateVars[8] = 2;
                                                    if (bonusValues[pickedBonuses[sequenceIndex]] == 128) {
                                                        this.player.playAnimation(27, false);
                                                        GameController.playCue((byte) 0, 184549671, false);
                                                    } else if (bonusValues[pickedBonuses[sequenceIndex]] == 64) {
                                                        this.player.playAnimation(24, false);
                                                        GameController.playCue((byte) 0, 184549913, false);
                                                    } else if (bonusValues[pickedBonuses[sequenceIndex]] == 32) {
                                                        this.player.playAnimation(25, false);
                                                        GameController.playCue((byte) 0, 184549852, false);
                                                    }
                                                }
                                            }
                                        } else {
                                            endRound(false);
                                        }
                                    } else {
                                        this.endRound(false);
                                    }
                                } else if (roundPhase == 5) {
                                    // Phase 5 waits 20 frames and then ends the round.
                                    if (shotsFired < 20) {
                                        shotsFired++;
                                    } else {
                                        this.endRound(false);
                                    }
                                }
                            } else {
                                this.endRound(true);
                            }
                            // stateVars[39] is cleared every frame, so phase 1 sees it only in the
                            // frame it was set.
                            this.player.stateVars[39] = 0;
                        }
                        // Platforms tick first. The second pass skips them, so every entity
                        // ticks once per frame.
                        int size = this.platforms.size();
                        // A platform is also in entities, so the contains check below keeps it
                        // from ticking twice.
                        for (int i = 0; i < size; i++) {
                            ((Actor) this.platforms.elementAt(i)).update(elapsedMillis);
                        }
                        size = this.entities.size();
                        for (int i = 0; i < size; i++) {
                            Actor element = (Actor) this.entities.elementAt(i);
                            if (!this.platforms.contains(element)) {
                                element.update(elapsedMillis);
                            }
                        }
                    }
                }
                if (this.healthBar != null) {
                    this.healthBar.setFrame(elapsedMillis, false);
                }
                if (this.ammoBar != null) {
                    this.ammoBar.setFrame(elapsedMillis, false);
                }
                // Each frame picks a new shake offset with the opposite sign of the last, so the
                // view jumps from side to side; the vertical offset starts from 1 instead of 0.
                // When the timer runs out every shake value is zeroed and the timer set to -1.
                if (this.shakeTimer > 0) {
                    this.shakeTimer -= elapsedMillis;
                    if (this.shakeRangeX > 0) {
                        if (this.shakeDeltaX >= 0) {
                            this.shakeDeltaX = -RandomUtil.randomInRange(0, this.shakeRangeX);
                        } else {
                            this.shakeDeltaX = RandomUtil.randomInRange(0, this.shakeRangeX);
                        }
                    }
                    if (this.shakeRangeY > 0) {
                        if (this.shakeDeltaY >= 0) {
                            this.shakeDeltaY = -RandomUtil.randomInRange(1, this.shakeRangeY);
                        } else {
                            this.shakeDeltaY = RandomUtil.randomInRange(1, this.shakeRangeY);
                        }
                    }
                    if (this.shakeTimer <= 0) {
                        this.shakeDeltaY = 0;
                        this.shakeDeltaX = 0;
                        this.shakeRangeX = 0;
                        this.shakeRangeY = 0;
                        this.shakeTimer = -1;
                    }
                }
                updateEvents(elapsedMillis);
                // Activate level entities once they come near the view.
                for (int i = 0; i < this.entityTypes.length; i++) {
                    if (this.entityState[i] == 0) {
                        byte entityType = this.entityTypes[i];
                        // posX >> 10 gives pixels. With tileHalfWidth 120 and focusX 300, an actor
                        // at x 410 is 110 away and is added. An active actor that
                        // collidesWithWorld is switched off but keeps state 1, so this loop does
                        // not add it again.
                        if (Math.abs(this.focusX - (this.spriteArray[i].posX >> 10)) <= this.tileHalfWidth[entityType] && Math.abs(this.focusY - (this.spriteArray[i].posY >> 10)) <= this.tileHalfHeight[entityType]) {
                            addToFrame(this.spriteArray[i]);
                            this.entityState[i] = 1;
                        }
                    } else if (this.entityState[i] == 1 && this.spriteArray[i].collidesWithWorld()) {
                        this.spriteArray[i].setActive(false);
                    }
                }
                // Queued list changes are applied after all actor updates and before the camera
                // follows.
                flushPending();
                // The camera does not move while Dialog.ready is set.
                if (!Dialog.ready) {
                    moveCamera(elapsedMillis, false);
                }
                // Fade modes: 0 rises to 300 and then falls as mode 1, which ends at 0; 2 and 3
                // rise to 100 and hold, which paint shows at alpha 100 * 255 / 300 = 85; 4 falls
                // to 0 and ends.
                if (fadeMode != -1) {
                    if (fadeMode == 0) {
                        fadeLevel += elapsedMillis;
                        if (fadeLevel > 300) {
                            fadeLevel = 300;
                            fadeMode = 1;
                        }
                    } else if (fadeMode == 1) {
                        fadeLevel -= elapsedMillis;
                        if (fadeLevel <= 0) {
                            fadeLevel = 0;
                            fadeMode = -1;
                        }
                    } else if (fadeMode == 2) {
                        fadeLevel += elapsedMillis;
                        if (fadeLevel > 100) {
                            fadeLevel = 100;
                            fadeMode = 2;
                        }
                    } else if (fadeMode == 3) {
                        fadeLevel += elapsedMillis;
                        if (fadeLevel > 100) {
                            fadeLevel = 100;
                            fadeMode = 3;
                        }
                    } else if (fadeMode == 4) {
                        fadeLevel -= elapsedMillis;
                        if (fadeLevel <= 0) {
                            fadeLevel = 0;
                            fadeMode = -1;
                        }
                    }
                }
                break;
            // Stage 2 hands 102 to the caller.
            case 2:
                result = 102;
                break;
            // Stage 3 ends the level: resources are released first, then demo play may stop,
            // otherwise the next level or state 18 follows and play time is saved.
            case 3:
                releaseResources();
                // With demoGameLimit 2, finishing level 1 gives 2 >= 2 and shows the demo-expired
                // text instead of the next level.
                if (GameMain.demoFlags[2] && this.levelIndex + 1 < levelLengths.length && GameMain.demoGameLimit != 0 && this.levelIndex + 1 >= GameMain.demoGameLimit) {
                    GameController.bodyText = GameMain.demoPlayExpiredText;
                    GameController.processState(33);
                    return 0;
                }
                if (this.levelIndex + 1 < levelLengths.length) {
                    // The next level becomes retryCount, and unlockedLevel keeps the highest
                    // level reached. After the last level, unlockedLevel is set to the last index
                    // and state 18 follows.
                    GameFlow.retryCount = (this.levelIndex + 1) % levelLengths.length;
                    // levelIndex + 1 is below the table length here, so the modulo leaves it
                    // unchanged: finishing level 3 sets retryCount 4.
                    GameFlow.unlockedLevel = GameFlow.unlockedLevel < GameFlow.retryCount ? GameFlow.retryCount : GameFlow.unlockedLevel;
                    GameMain.needsInit = false;
                    GameController.processState(27);
                } else {
                    GameFlow.unlockedLevel = levelLengths.length - 1;
                    GameMain.needsInit = true;
                    GameController.processState(18);
                }
                GameMain.savePlayTime();
                break;
            // Stage 5 runs only the event list.
            case 5:
                updateEvents(elapsedMillis);
                break;
        }
        return result;
    }

    /**
     * Starts a key round. A new sequence is picked only when shotsFired is 0 and roundPhase is 2;
     * otherwise the previous picks are reused. hardMode starts the pick range at 1 instead of 0,
     * so bonus 0 is never picked.
     */
    public static void startRound(int position) {
        sequenceIndex = 0;
        if (shotsFired == 0 && roundPhase == 2) {
            sequenceLength = 1 + RandomUtil.randomInRange(0, 0);
            for (int i = 0; i < sequenceLength; i++) {
                if (hardMode) {
                    pickedBonuses[i] = RandomUtil.randomInRange(1, bonusValues.length - 1);
                } else {
                    pickedBonuses[i] = RandomUtil.randomInRange(0, bonusValues.length - 1);
                }
            }
        }
        shotsFired = 0;
        roundPhase = 1;
        shotLimit = 20;
        // The HUD sprite is reloaded only when the first pick's sheet differs from the one shown.
        if (hudSprite.view.currentSheet != bonusIds[pickedBonuses[0]]) {
            hudSprite.setSprite(bonusIds[pickedBonuses[0]], 0, true, true);
        }
    }

    /**
     * Sets phase 4, which turns into 2 on the next frame. A forced end also clears the queued and
     * attack state in Actor, resets stateVars[8] and starts a black fade out from level 100.
     */
    public final void endRound(boolean force) {
        roundPhase = 4;
        this.roundWon = false;
        shotsFired = 0;
        if (force) {
            Actor.setQueued(false);
            Actor.resetAttack();
            this.player.stateVars[8] = 0;
            setFadeMode(1, 0, 100);
        }
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Moves the camera toward its target: focus, led by cameraSpeed, when routeStart is -1,
     * otherwise the fixed point (routeStart, routeEnd). snap jumps straight to the clamped target,
     * and otherwise the camera eases by a quarter of the remaining distance per call. Nothing
     * moves while the player has no health or the camera is locked.
     */
    public final void moveCamera(int elapsedMillis, boolean snap) {
        lastCameraX = this.cameraX;
        lastCameraY = this.cameraY;
        if (this.player.health <= 0) {
            return;
        }
        if (this.cameraLocked) {
            return;
        }
        // A snap first places the camera on the bottom edge of the bounds.
        if (snap) {
            this.cameraY = this.boundTop + this.boundHeight - this.viewHeight;
        }
        // The current position is kept between 0 and the far edges of the bounds before any step.
        this.cameraX = Math.max(0, this.cameraX);
        this.cameraX = Math.min(this.cameraX, this.boundLeft + this.boundWidth - this.viewWidth);
        this.cameraY = Math.max(0, this.cameraY);
        this.cameraY = Math.min(this.cameraY, this.boundTop + this.boundHeight - this.viewHeight);
        int targetX = this.routeStart;
        int targetY = this.routeEnd;
        boolean followTarget = false;
        int focusPx = 0;
        int focusPy = 0;
        // The target is the bottom centre of the focus body, raised by a tenth of the view height
        // unless the player has stateVars[8] 7; a 320-pixel view raises it 32 pixels.
        if ((followTarget = this.routeStart == -1)) {
            focusPx = this.focus.body.offsetX + this.focus.body.getX() + (this.focus.body.getBoundsWidth() >> 1);
            focusPy = this.focus.body.offsetY + this.focus.body.getY() + this.focus.body.getBoundsHeight();
            targetX = focusPx;
            targetY = focusPy - this.viewHeight / 10;
            if (this.focus == this.player && this.focus.stateVars[8] == 7) {
                targetY = focusPy;
            }
            // Lead the camera in the player's facing direction.
            if (this.focus != this.player) {
                this.cameraSpeed = 0;
            } else if (this.followCamera || this.focus.speedX != 0) {
                // The lead grows 5 pixels per call toward the facing side and is capped at two
                // tile widths: after 10 calls facing right it would be 50 but stays at 48.
                if (this.focus.facing == 0) {
                    this.cameraSpeed -= 5;
                    this.cameraSpeed = Math.max(this.cameraSpeed, -(this.tileWidth << 1));
                } else {
                    this.cameraSpeed += 5;
                    this.cameraSpeed = Math.min(this.cameraSpeed, this.tileWidth << 1);
                }
            }
            targetX += this.cameraSpeed;
        } else {
            // Aiming at a fixed point drops the follow offsets.
            this.cameraBaseX = 0;
            this.cameraBaseY = 0;
            this.shakeAccumX = 0;
            this.shakeAccumY = 0;
        }
        int clampX;
        // The target is centred in the view and clamped to the bounds; bounds no wider than the
        // view centre the view on them instead, giving an offset of zero or less.
        if (this.boundWidth > this.viewWidth) {
            clampX = targetX - this.viewWidth / 2;
            if (clampX < this.boundLeft) {
                clampX = this.boundLeft;
            } else if (clampX + this.viewWidth > this.boundLeft + this.boundWidth) {
                clampX = this.boundLeft + this.boundWidth - this.viewWidth;
            }
        } else {
            clampX = this.boundWidth - this.viewWidth >> 1;
        }
        int clampY;
        if (this.boundHeight > this.viewHeight) {
            clampY = targetY - (this.viewHeight >> 1);
            if (clampY < this.boundTop) {
                clampY = this.boundTop;
            } else if (clampY + this.viewHeight > this.boundTop + this.boundHeight) {
                clampY = this.boundTop + this.boundHeight - this.viewHeight;
            }
        } else {
            clampY = this.boundHeight - this.viewHeight >> 1;
        }
        // While following, easing works on offsets from the focus point, so a moving focus does
        // not leave the camera behind. The current offset is re-based from the camera whenever the
        // wanted offset changes.
        if (!snap) {
            int wantX = clampX;
            int wantY = clampY;
            int curX = this.cameraX;
            int curY = this.cameraY;
            if (followTarget) {
                if (this.shakeAccumX != clampX - focusPx) {
                    this.shakeAccumX = clampX - focusPx;
                    this.cameraBaseX = this.cameraX - focusPx;
                }
                if (this.shakeAccumY != clampY - focusPy) {
                    this.shakeAccumY = clampY - focusPy;
                    this.cameraBaseY = this.cameraY - focusPy;
                }
                wantX = this.shakeAccumX;
                wantY = this.shakeAccumY;
                curX = this.cameraBaseX;
                curY = this.cameraBaseY;
            }
            // The step is a quarter of the distance, or at least minStep, which is 20 pixels per
            // second of frame time and at least 1. From 20 to 100 the step is 20; from 20 to 22 it
            // is 2 / 4 = 0, so minStep (1 at 50 ms) is used.
            int minStep = Math.max(elapsedMillis * 20 / 1000, 1);
            int stepX = 0;
            int stepY = 0;
            if (wantX != curX && (stepX = (wantX - curX) / 4) == 0) {
                stepX = wantX > curX ? minStep : -minStep;
            }
            if (wantY != curY && (stepY = (wantY - curY) / 4) == 0) {
                stepY = wantY > curY ? minStep : -minStep;
            }
            // cameraMaxStep caps the step per second: 200 at 50 ms allows 10 pixels per call,
            // never less than minStep.
            if (this.cameraMaxStep != -1) {
                int maxStep = Math.max(this.cameraMaxStep * elapsedMillis / 1000, minStep);
                if (Math.abs(stepX) > maxStep) {
                    stepX = stepX > 0 ? maxStep : -maxStep;
                }
                if (Math.abs(stepY) > maxStep) {
                    stepY = stepY > 0 ? maxStep : -maxStep;
                }
            }
            // The min and max calls keep a step from passing the target; cameraSettled stays true
            // only if neither axis moved.
            this.cameraSettled = true;
            if (wantX > curX && stepX > 0 || wantX < curX && stepX < 0) {
                if (wantX > curX) {
                    curX = Math.min(curX + stepX, wantX);
                } else {
                    curX = Math.max(curX + stepX, wantX);
                }
                this.cameraSettled = false;
            }
            if (wantY > curY && stepY > 0 || wantY < curY && stepY < 0) {
                if (wantY > curY) {
                    curY = Math.min(curY + stepY, wantY);
                } else {
                    curY = Math.max(curY + stepY, wantY);
                }
                this.cameraSettled = false;
            }
            // Offsets turn back into a camera position by adding the focus point.
            if (followTarget) {
                this.cameraX = focusPx + curX;
                this.cameraY = focusPy + curY;
                this.cameraBaseX = curX;
                this.cameraBaseY = curY;
            } else {
                this.cameraX = curX;
                this.cameraY = curY;
            }
        } else {
            this.cameraX = clampX;
            this.cameraY = clampY;
            this.cameraBaseX = 0;
            this.cameraBaseY = 0;
            this.shakeAccumX = 0;
            this.shakeAccumY = 0;
        }
        // The bottom limit is applied again after the step.
        this.cameraY = Math.min(this.cameraY, this.boundTop + this.boundHeight - this.viewHeight);
        // The deltas are old minus new position. scrollX adds the X movement and scrollY subtracts
        // the Y movement, each kept within the screen size by %, which keeps the sign.
        cameraDeltaX = lastCameraX - this.cameraX;
        cameraDeltaY = lastCameraY - this.cameraY;
        scrollX = (scrollX -= cameraDeltaX) % GameMain.screenWidth;
        scrollY = (scrollY += cameraDeltaY) % GameMain.screenHeight;
    }

    // Cells outside the active bounds map to the special border tiles.
    public final int tileAt(int col, int row) {
        // Rows above the bounds give the top layer, rows at or below tileBottom the solid layer,
        // columns outside give the bottom layer, and cells past the end of tileMap the empty
        // layer. Map cells use tileMapCols as the row length.
        if (row < this.tileTop) {
            return tileTopIndex;
        }
        if (row >= this.tileBottom) {
            return tileSolidIndex;
        }
        if (col < this.tileLeft || col >= this.tileRight) {
            return tileBottomIndex;
        }
        if (row * this.tileMapCols + col < this.tileMap.length) {
            return this.tileMap[row * this.tileMapCols + col];
        }
        return tileEmptyIndex;
    }

    /**
     * The first index picks a layer of tileLayers and the second an entry in it; the result is
     * true when that byte is 1. In the shared fixed layer only entry 0 is 1.
     */
    public final boolean isSolidTile(int col, int row) {
        if (this.tileLayers[col][row] == 1) {
            return true;
        }
        return false;
    }

    /**
     * Draws stage 0 back to front: background colour, background image, background tiles, the
     * first frontCount actors, foreground tiles, the other actors, fade overlay, then HUD. Stage 5
     * paints the screen black, and other stages draw nothing.
     */
    public final void paint(Graphics g) {
        switch (this.stage) {
            case 0:
                g.setColor(backgroundColor);
                g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                // While screenState is 101, the shake offsets are added to the camera itself, so
                // they stay in cameraX and cameraY; the result is kept inside the map.
                if (GameController.screenState == 101 && (this.shakeDeltaX != 0 || this.shakeDeltaY != 0)) {
                    this.cameraX += this.shakeDeltaX;
                    this.cameraY += this.shakeDeltaY;
                    if (this.cameraX < 0) {
                        this.cameraX = 0;
                    }
                    if (this.cameraX + this.viewWidth > this.mapPixelWidth) {
                        this.cameraX = this.mapPixelWidth - this.viewWidth;
                    }
                    if (this.cameraY < 0) {
                        this.cameraY = 0;
                    }
                    if (this.cameraY + this.viewHeight > this.mapPixelHeight) {
                        this.cameraY = this.mapPixelHeight - this.viewHeight;
                    }
                }
                int camX = this.cameraX;
                int camY = this.cameraY;
                if (this.background != null && this.boundWidth != 0 && this.boundHeight != 0 && backgroundVisible) {
                    this.background.draw(g, 0, 0);
                }
                if (this.backTiles != null && this.backTileMap != null) {
                    // Background tiles scroll horizontally at camX divided by the level's divisor,
                    // so levels 0 and 1 move at a third of the camera speed: camX 300 draws from
                    // 100. Vertical scroll is not divided.
                    drawTileGrid(g, this.backTiles, this.backTileMap, this.backTiles.length, camX / tileScaleDivisors[this.levelIndex], camY, this.startX, this.startY, this.backMapCols, 0, 0);
                }
                int i;
                for (i = 0; i < this.frontCount; i++) {
                    ((Actor) this.entities.elementAt(i)).paint(g, -camX, -camY);
                }
                if (foregroundVisible && this.foreground != null) {
                    drawTileGrid(g, this.foreground, this.foregroundMap, this.foreground.length, camX, camY, this.startX, this.startY, this.mapCols, 0, 0);
                }
                int size = this.entities.size();
                for (i = this.frontCount; i < size; i++) {
                    Actor element = (Actor) this.entities.elementAt(i);

                    // After a completed sequence (phase 0), actors of types 1, 3, 59 and 67 are
                    // held back here and drawn after the overlay.
                    if (roundPhase == 0) {
                        switch (element.type) {
                            case 1:
                            case 3:
                            case 59:
                            case 67:
                                break;
                            default:
                                element.paint(g, -camX, -camY);
                                break;
                        }
                    } else {
                        element.paint(g, -camX, -camY);
                    }
                }
                // fadeLevel 150 gives alpha 150 * 255 / 300 = 127 in the top byte; mode 4 adds
                // fadeColor as the colour, and other modes leave it 0.
                if (fadeMode != -1) {
                    int alpha = fadeAlpha(fadeLevel, 300);
                    if (fadeMode == 4) {
                        alpha = (alpha << 24) + fadeColor;
                    } else {
                        alpha <<= 24;
                    }
                    fillRectAlpha(g, alpha, 0, 0, GameMain.screenWidth, GameMain.screenHeight);
                }
                // The round HUD sits one and a half body heights above the player's offset point:
                // a 40-pixel body puts it 60 pixels up.
                int hudX = this.player.body.offsetX - camX;
                int hudY = this.player.body.offsetY - this.player.body.getBoundsHeight() * 3 / 2 - camY;
                if (roundPhase == 1) {
                    hudSprite.paint(g, hudX, hudY);
                }
                // While the box is open, the player and box are drawn again on top; a null box
                // ends painting here, before the HUD.
                if (boxOpen) {
                    if (currentBox == null) {
                        return;
                    }
                    this.player.paint(g, -camX, -camY);
                    this.currentBox.paint(g, -camX, -camY);
                }
                // Phase 0 draws the held-back actors and the player over the fade.
                if (roundPhase == 0) {
                    int size2 = this.entities.size();
                    for (int i2 = this.frontCount; i2 < size2; i2++) {
                        Actor element = (Actor) this.entities.elementAt(i2);
                        switch (element.type) {
                            case 1:
                            case 3:
                            case 59:
                            case 67:
                                element.paint(g, -camX, -camY);
                                break;
                        }
                    }
                    this.player.paint(g, -camX, -camY);
                }
                if (this.titleBanner != null) {
                    this.titleBanner.draw(g, 5, 6);
                }
                // With stateVars[29] above 0 one frame of sheet 2 is drawn; otherwise one icon per
                // health point, 4 pixels apart: health 3 draws at x 44, 48 and 52.
                if (this.healthBar != null) {
                    if (this.player.stateVars[29] > 0) {
                        this.healthBar.setSprite(2, 0, true, false);
                        this.healthBar.paint(g, 44, 14);
                    } else {
                        this.healthBar.setSprite(0, 0, false, false);
                        for (i = 0; i < this.player.health; i++) {
                            this.healthBar.paint(g, 44 + (i << 2), 14);
                        }
                    }
                } else {
                    g.setColor(14614528);
                    g.fillRect(44, 14, this.player.health * 4, 0);
                }
                // Outside hardMode, stateVars[44] above 0 draws stateVars[20] icons of sheet 3,
                // else stateVars[19] icons of sheet 1, 18 pixels apart: 2 icons land at x 42 and
                // 60.
                if (!hardMode && this.ammoBar != null) {
                    if (this.player.stateVars[44] > 0) {
                        this.ammoBar.setSprite(3, 0, true, false);
                        for (i = 0; i < this.player.stateVars[20]; i++) {
                            this.ammoBar.paint(g, 42 + i * 18, 28);
                        }
                    } else if (this.player.stateVars[19] > 0) {
                        this.ammoBar.setSprite(1, 0, false, true);
                        for (i = 0; i < this.player.stateVars[19]; i++) {
                            this.ammoBar.paint(g, 42 + i * 18, 28);
                        }
                    }
                } else if (this.player.stateVars[19] > 0) {
                    g.setColor(16315659);
                    for (i = 0; i < this.player.stateVars[19]; i++) {
                        g.fillRect(42 + i * 18, 28, 0, 0);
                    }
                }
                // The timer bar is covered from its right end by a black bar of width (700 -
                // stateVars[30]) * width / 700: on a 70-pixel bar, stateVars[30] 350 covers 35
                // pixels, and 700 or more covers nothing.
                if (Display2.timerActive) {
                    timerBar.paint(g, 20, GameMain.screenHeight - 30);
                    int rightX = 20 + (timerBar.getX() + timerBar.getBoundsWidth());
                    int topY = GameMain.screenHeight - 30 + timerBar.getY();
                    int fullW = timerBar.getBoundsWidth();
                    int fullH = timerBar.getBoundsHeight() + 1;
                    int w = (700 - this.player.stateVars[30]) * fullW / 700;
                    if (w > 0) {
                        g.setColor(0);
                        g.fillRect(rightX - w, topY, w, fullH);
                    }
                }
                // Letterbox bands: mode 1 grows shakeX by a 64th of screen height per paint up to
                // an eighth, mode 2 shrinks it and clears fadeActive at 0. At height 320 the step
                // is 5 and the limit 40. The tinted area between the bands uses alpha
                // fadeAlpha(shakeX, 160), which is 63 at shakeX 40.
                if (fadeActive) {
                    if (shakeMode == 1) {
                        shakeX += GameMain.screenHeight >> 6;
                        if (shakeX >= GameMain.screenHeight >> 3) {
                            shakeX = GameMain.screenHeight >> 3;
                        }
                    } else if (shakeMode == 2) {
                        shakeX -= GameMain.screenHeight >> 6;
                        if (shakeX <= 0) {
                            shakeX = 0;
                            fadeActive = false;
                        }
                    }
                    fillRectAlpha(g, (fadeAlpha(shakeX, GameMain.screenHeight >> 1) << 24) + 1039103, 0, shakeX, GameMain.screenWidth, GameMain.screenHeight - (shakeX << 1));
                    if (shakeX > 0) {
                        g.setColor(0);
                        g.fillRect(0, 0, GameMain.screenWidth, shakeX);
                        g.fillRect(0, GameMain.screenHeight - shakeX, GameMain.screenWidth, shakeX);
                    }
                }
                break;
            case 5:
                g.setColor(0);
                g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                break;
        }
    }

    /**
     * Returns its argument unchanged, as do identityE, identityF, identityG, identityH and
     * identityI.
     */
    public static int identityD(int id) {
        return id;
    }

    public static int identityE(int id) {
        return id;
    }

    public static int identityF(int id) {
        return id;
    }

    public static int identityG(int id) {
        return id;
    }

    /**
     * Fills a vw by vh area with tiles from map, starting at pixel (px, py) of a grid mw tiles
     * wide; tile size comes from ts[0]. With 24-pixel tiles and px 50 it starts at column 2, drawn
     * at x = -2. Map bytes are read as 0 to 255, and values at or beyond count are skipped.
     */
    private static void drawTileGrid(Graphics g, ImageSheet[] ts, byte[] map, int count, int px, int py, int vw, int vh, int mw, int speedX, int speedY) {
        int tileW = ts[0].getWidth();
        int tileH = ts[0].getHeight();
        int col = px / tileW;
        int row = py / tileH;
        int x = -px % tileW;
        int y = -py % tileH;
        int mapi = row * mw + col;

        for (int ty = y; ty < vh; ty += tileH) {
            for (int tx = x, mi = mapi; tx < vw; tx += tileW, ++mi) {
                int tile = map[mi] & 255;
                if (tile >= 0 && tile < count) {
                    ts[tile].draw(g, tx, ty);
                }
            }
            mapi += mw;
        }

    }

    /**
     * Sets fade mode, colour and starting level together; updateFrame advances the level and paint
     * draws it.
     */
    public static void setFadeMode(int mode, int color, int level) {
        fadeMode = mode;
        fadeColor = color;
        fadeLevel = level;
    }

    /**
     * Draws a band of one ARGB colour, height rows tall, at (0, offsetY); scanlength is 0, so
     * drawRGB reads every line from the single filled row. width may be at most the screen width,
     * the size of alphaRow. Does nothing when alpha drawing is off.
     */
    private static void fillRectAlpha(Graphics g, int color, int x, int offsetY, int width, int height) {
        if (!GameMain.alphaEnabled) {
            return;
        }
        for (int i = 0; i < width; i++) {
            alphaRow[i] = color;
        }

        g.drawRGB(alphaRow, 0, 0, 0, offsetY, width, height, true);
    }

    /**
     * Maps value in 0..limit to an alpha of 0..255: 0 or less gives 0, limit or more gives 255,
     * otherwise value * 255 / limit; the 0 / limit terms add nothing.
     */
    private static int fadeAlpha(int value, int limit) {
        if (value <= 0) {
            return 0;
        }
        if (value >= limit) {
            return 255;
        }
        return 0 / limit << 16 | 0 / limit << 8 | value * 255 / limit;
    }

    /**
     * Looks up the slot in eventCodes and returns the first actor in spriteList with that
     * laneIndex, or null.
     */
    public final Actor findEntityByCode(int codeIndex) {
        short targetIndex = this.eventCodes[codeIndex];
        int size = this.spriteList.size();
        for (int i = 0; i < size; i++) {
            Actor e = (Actor) this.spriteList.elementAt(i);
            if (e.laneIndex == targetIndex) {
                return e;
            }
        }
        return null;
    }

    /**
     * Queues an actor for addition if it is neither in play nor already queued, or if it is in
     * play but queued for removal. Such an actor is also queued for platforms when its platform
     * value is nonzero, and for drawList when its type is one listed below.
     */
    public final void addToFrame(Actor e) {
        if (!this.entities.contains(e) && !this.pendingAdd.contains(e) || this.entities.contains(e) && this.pendingRemove.contains(e)) {
            this.pendingAdd.addElement(e);

            Actor entity = e;
            if (e.platform != 0) {
                if (!this.platforms.contains(entity) && !this.pendingPlatforms.contains(entity)) {
                    this.pendingPlatforms.addElement(entity);
                }
            }

            switch (e.type) {
                case 17:
                case 54:
                case 42:
                case 6:
                case 38:
                case 40:
                case 50:
                case 45:
                case 53:
                    if (!this.drawList.contains(entity) && !this.pendingDraw.contains(entity) || this.drawList.contains(entity) && this.pendingRemove.contains(entity)) {
                        this.pendingDraw.addElement(entity);
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Queues removal for the next flushPending.
     */
    public final void markForRemoval(Actor e) {
        this.pendingRemove.addElement(e);
    }

    /**
     * Puts an actor in its place by mode at once, outside the queues: any copy is removed, then it
     * goes before the first actor with a higher mode, or at the end, so equal modes go after
     * existing ones.
     */
    public final void insertSorted(Actor e) {
        Actor f;
        for (int i = 0; i < this.entities.size(); ++i) {
            f = (Actor) this.entities.elementAt(i);
            if (f == e) {
                this.entities.removeElement(f);
            }
        }

        int size = this.entities.size();

        for (int i = 0; i < size; ++i) {
            f = (Actor) this.entities.elementAt(i);
            if (e.mode < f.mode) {
                this.entities.insertElementAt(e, i);
                return;
            }
        }

        this.entities.addElement(e);
    }

    /**
     * Applies removals before additions, so an actor removed and re-added in one frame stays in
     * play. Each added actor goes before the first actor with a higher mode: adding mode 2 to
     * modes -10, 0, 5 puts it at index 2. Platform and drawList additions are appended last.
     */
    private void flushPending() {
        int size;
        Actor e;
        for (int i = 0; i < this.pendingRemove.size(); ++i) {
            e = (Actor) this.pendingRemove.elementAt(i);
            if (e.mode == -10) {
                // Removing a mode -10 actor lowers frontCount, not below 0.
                this.frontCount = this.frontCount - 1 < 0 ? 0 : this.frontCount - 1;
            }

            this.entities.removeElement(e);
            this.platforms.removeElement(e);
            this.drawList.removeElement(e);
            this.spriteList.removeElement(e);
        }

        this.pendingRemove.removeAllElements();

        for (int i = 0; i < this.pendingAdd.size(); ++i) {
            e = (Actor) this.pendingAdd.elementAt(i);
            if (e.mode == -10) {
                // Adding one raises it, capped at one more than the list size before insertion.
                this.frontCount = this.frontCount + 1 > this.entities.size() + 1 ? this.entities.size() + 1 : this.frontCount + 1;
            }

            size = this.entities.size();

            int j;
            for (j = 0; j < size; ++j) {
                Actor f = (Actor) this.entities.elementAt(j);
                if (e.mode < f.mode) {
                    this.entities.insertElementAt(e, j);
                    break;
                }
            }

            if (j == size) {
                this.entities.addElement(e);
            }

            this.spriteList.addElement(e);
        }

        this.pendingAdd.removeAllElements();

        for (int i = 0; i < this.pendingPlatforms.size(); ++i) {
            this.platforms.addElement(this.pendingPlatforms.elementAt(i));
        }

        this.pendingPlatforms.removeAllElements();

        for (int i = 0; i < this.pendingDraw.size(); ++i) {
            this.drawList.addElement(this.pendingDraw.elementAt(i));
        }

        this.pendingDraw.removeAllElements();
    }

    /**
     * Checkpoint layout: 0 and 1 camera, 2 soundOn, 3 flashCount, 4 musicOn, 5 to 9 events, 10 to
     * 13 tile bounds, 14 stage, 15 onward entityState. The player and each placed actor also save
     * their own state.
     */
    public final void saveState() {
        this.savedState[0] = this.cameraX;
        this.savedState[1] = this.cameraY;
        this.savedState[2] = this.soundOn ? 1 : 0;
        this.savedState[3] = flashCount;
        this.savedState[4] = this.musicOn ? 1 : 0;
        // Up to five active events, packed as group << 16 | frame.
        for (int i = 0; i < 5; ++i) {
            if (i < this.activeEvents.size()) {
                Event e = (Event) this.activeEvents.elementAt(i);
                this.savedState[i + 5] = e.groupIndex << 16 | e.frameIndex;
            } else {
                this.savedState[i + 5] = -1;
            }
        }

        this.savedState[10] = this.tileLeft;
        this.savedState[11] = this.tileTop;
        this.savedState[12] = this.tileRight;
        this.savedState[13] = this.tileBottom;
        this.savedState[14] = this.stage;
        System.arraycopy(this.entityState, 0, this.savedState, 15, this.entityState.length);

        this.player.saveState();

        for (int i = this.spriteArray.length - 1; i >= 0; --i) {
            if (this.spriteArray[i] != null) {
                this.spriteArray[i].saveState();
            }
        }

    }

    /**
     * Rewinds to the last checkpoint: rebuilds events from the packed slots up to the first -1,
     * restores bounds, stage and entity states, empties every list and queues only the player to
     * be added again. Placed actors that were in play go back to 0, so updateFrame adds them again
     * as the camera nears.
     */
    public final void restoreState() {
        this.cameraX = this.savedState[0];
        this.cameraY = this.savedState[1];
        this.soundOn = this.savedState[2] != 0;
        flashCount = this.savedState[3];
        this.musicOn = this.savedState[4] != 0;
        this.activeEvents.removeAllElements();

        for (int i = 0; i < 5 && this.savedState[i + 5] != -1; ++i) {
            // A packed value of 3 << 16 | 1 gives groupIndex 3 and frameIndex 1.
            int groupIndex = this.savedState[i + 5] >> 16 & 0xffff;
            int frameIndex = this.savedState[i + 5] & 0xffff;
            // A kind 2 event (group -1, saved as 0xffff) has no frames to rebuild it from.
            if (groupIndex == 0xffff) {
                continue;
            }
            // Rebuilt events go through scheduleEvent, so a kind 1 or kind 2 frame continues its
            // chain right away.
            Event e = new Event(this.eventData[groupIndex][frameIndex], frameIndex);
            e.frames = this.eventData[groupIndex];
            e.groupIndex = groupIndex;
            this.scheduleEvent(e);
        }

        this.setBounds(this.savedState[10], this.savedState[11], this.savedState[12], this.savedState[13]);
        this.stage = this.savedState[14];
        System.arraycopy(this.savedState, 15, this.entityState, 0, this.entityState.length);

        for (int i = this.spriteArray.length - 1; i >= 0; --i) {
            if (this.spriteArray[i] != null) {
                this.spriteArray[i].restoreState();
                if (this.entityState[i] == 1) {
                    this.entityState[i] = 0;
                }
            }
        }

        this.entities.removeAllElements();
        this.platforms.removeAllElements();
        this.spriteList.removeAllElements();
        this.drawList.removeAllElements();
        this.pendingAdd.removeAllElements();
        this.pendingRemove.removeAllElements();
        this.pendingPlatforms.removeAllElements();
        this.pendingDraw.removeAllElements();
        this.frontCount = 0;

        this.addToFrame(this.player);
        this.player.restoreState();
        this.soundOn = true;
        this.focus = this.player;
        this.routeStart = -1;
        this.routeEnd = -1;
        this.cameraLocked = false;
        this.shakeAccumX = 0;
        this.shakeAccumY = 0;
    }

    /**
     * timer is in milliseconds and counted down by updateFrame; the ranges bound the random
     * offsets, and 0 turns an axis off.
     */
    public final void setShake(int timer, int rangeX, int rangeY) {
        this.shakeTimer = timer;
        this.shakeRangeX = rangeX;
        this.shakeRangeY = rangeY;
    }

    /**
     * Spawns a drop of actor type 17 on the shared hint sprite at (x, y), moving horizontally at
     * velocity and carrying amount and the source type. The source type picks the animation cue
     * and amounts[0]; types not listed keep cue -1. Type 17 is also queued for drawList by
     * addToFrame.
     */
    public final void spawnDrop(Actor source, int amount, int velocity, int unusedArg, int x, int y, int facing) {
        Actor drop = createEntityAt(this.hintSprite, 17, 0, 0);

        drop.facing = facing;
        drop.setPosition(x, y);
        drop.speedX = velocity;
        drop.speedY = 0;
        drop.stateVars[0] = amount;
        drop.stateVars[1] = source.type;

        int cue = -1;
        switch (drop.stateVars[1]) {
            case 0:
                cue = 0;
                drop.amounts[0] = 300;
                break;
            case 1:
                cue = 2;
                drop.collisionBounds[0] = 0;
                drop.amounts[0] = 200;
                break;
            case 2:
                // Source type 2 gives 4000 with cue 1 while the player has stateVars[40] above 0,
                // else 800 with cue 0.
                if (this.player.stateVars[40] > 0) {
                    cue = 1;
                    drop.amounts[0] = 4000;
                } else {
                    cue = 0;
                    drop.amounts[0] = 800;
                }
                break;
            case 3:
                if (source.isState(4)) {
                    cue = 2;
                } else if (source.isState(11)) {
                    cue = 3;
                }

                drop.collisionBounds[0] = 0;
                drop.amounts[0] = 200;
                break;
            case 41:
                cue = 4;
        }

        drop.queueAnimation(cue, true);
        this.addToFrame(drop);
    }

    /**
     * Opens the box: shows it, starts fade mode 3, stops the player and sends the box across the
     * view toward the player. Positions and speeds are scaled by 1024, so 307200 is 300 << 10.
     */
    public final void startChase() {
        boxOpen = true;
        this.currentBox.body.setVisible(true);
        setFadeMode(3, 16777215, 0);
        this.currentBox.speedY = 0;
        this.player.speedX = 0;
        this.player.gravity = 0;
        this.player.speedY = 0;
        // Enter from the side of the view opposite the player.
        if (this.player.posX < this.cameraX + GameMain.halfScreenWidth << 10) {
            this.currentBox.setPosition(this.cameraX + this.viewWidth + this.currentBox.body.getBoundsWidth() << 10, this.player.posY);
            this.currentBox.facing = 0;
            this.currentBox.speedX = -307200;
        } else {
            this.currentBox.setPosition(this.cameraX - this.currentBox.body.getBoundsWidth() << 10, this.player.posY);
            this.currentBox.facing = 1;
            this.currentBox.speedX = 307200;
        }

        this.currentBox.accelX = 0;
        this.currentBox.maxSpeedX = 307200;
        this.currentBox.stateVars[0] = 0;
        // stateVars[2] holds the difficulty set at load: 2 queues animation 5 with false, 1 queues
        // 5 with true, and other values queue 4 with true.
        if (this.currentBox.stateVars[2] == 2) {
            this.currentBox.queueAnimation(5, false);
        } else if (this.currentBox.stateVars[2] == 1) {
            this.currentBox.queueAnimation(5, true);
        } else {
            this.currentBox.queueAnimation(4, true);
        }

        this.player.stateVars[8] = 2;
        if (this.player.type == 0) {
            this.player.playAnimation(0, true);
        } else {
            this.player.playAnimation(2, true);
        }

    }

    /**
     * Closes the box, hides it, starts a black fade out from level 100 and resets the player's
     * stateVars[8].
     */
    public final void stopChase() {
        boxOpen = false;
        this.currentBox.body.setVisible(false);
        setFadeMode(1, 0, 100);
        this.player.stateVars[8] = 0;
    }

    public static int identityH(int id) {
        return id;
    }

    public static int identityI(int id) {
        return id;
    }

    static {
        // Start values for the shared flags and the per-level and key tables.
        boxOpen = false;
        difficulty = 2;
        eventBlock = false;
        // Each table is indexed by level 0..8. startEvents values are event ids spawned at load,
        // and -1 means none.
        levelLengths = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2};
        startEvents = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
        // tileScaleDivisors divide the background tile scroll, hideFlags 0 clears the player's
        // stateVars[19] at spawn, and difficulties pick the box sprite.
        tileScaleDivisors = new int[]{3, 3, 1, 1, 1, 1, 1, 1, 1};
        hideFlags = new int[]{0, 1, 1, 0, 1, 1, 1, 1, 1};
        levelColors = new int[]{0, 0, 0, 0, 15365144, 15365144, 0, 0, 0};
        difficulties = new int[]{1, 1, 0, 0, 1, 1, 2, 2, 2};
        backgroundColor = 0;
        seqIndex1 = 0;
        // Each key sequence is three key codes matched in order by updateFrame.
        keySeq1 = new int[]{524288, 524288, 2048};
        seqIndex2 = 0;
        keySeq2 = new int[]{2048, 524288, 524288};
        seqIndex3 = 0;
        keySeq3 = new int[]{524288, 524288, 524288};
        fullStatus = false;
        seqIndex4 = 0;
        keySeq4 = new int[]{131072, 131072, 131072};
        debugMode = false;
        infiniteHealth = false;
        infiniteAmmo = false;
        seqIndex5 = 0;
        keySeq5 = new int[]{8192, 8192, 8192};
        foregroundVisible = true;
        seqIndex6 = 0;
        keySeq6 = new int[]{2048, 2048, 2048};
        backgroundVisible = true;
        lastElapsed = 0;
        // bonusIds[i] is the HUD sheet shown while key bonusValues[i] is awaited; pickedBonuses
        // has one slot.
        bonusIds = new int[]{1, 2, 3};
        bonusValues = new int[]{128, 64, 32};
        pickedBonuses = new int[1];
    }
}
