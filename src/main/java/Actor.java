import javax.microedition.lcdui.Graphics;

public final class Actor {
   /**
    * Shared by every actor: the player, the entity, draw and platform lists, the camera, the tile
    * map and removal all go through it. The constructor reads it for types 0, 2, 12, 52 and 59, so
    * it must be assigned before any of those are built.
    */
   public static Display2 world;
   /**
    * Slot in world.entityState that setActive writes when this actor is removed: 2 for
    * setActive(true), 0 for setActive(false). The default -1 skips that write entirely.
    */
   public int laneIndex = -1;
   /**
    * Chooses the constructor branch, the routine updateByType runs and the way paint draws. It
    * also indexes stateVarCounts, whose 70 entries cover types 0 to 69, so it must be -1 or one of
    * those. Type -1 gets no stateVars or savedState, and saveState and restoreState return at once
    * for it.
    */
   public int type;
   /**
    * This actor's own Sprite, built from the sprite passed to the constructor. Its
    * view.currentSheet is the animation id that isState, resolveAttack, tryKnockback and saveState
    * all read.
    */
   public Sprite body;
   /**
    * 0 faces left and 1 faces right: facing 0 is drawn with transform 2, and the movement code
    * pairs facing 0 with negative speeds throughout.
    */
   public int facing;
   private int defaultStep = 1;
   /**
    * Field initialisers run in order of declaration, so this starts from defaultStep, which is
    * already 1.
    */
   public int homeX = defaultStep;
   /**
    * Per-type value set in the constructor and changed by setMode, which re-adds the actor to the
    * world's frame lists straight after writing it; a few routines write it directly without
    * re-adding.
    */
   public int mode;
   /**
    * Cleared at the start of each physics step in update and set again only when the player lands
    * on a platform actor, or on top of a type 19 or 61 block in resolveCollision. It is kept in
    * slot 2 of savedState.
    */
   private boolean airborne;
   /**
    * Non-zero lets the player land on and ride this actor in update's platform pass, which only
    * looks at actors in world.platforms. Actors built from a definition start at 1; tryAggro and
    * updateTimed set it to 0.
    */
   public int platform;
   /**
    * Grounded flag for the current step. update clears it before collision and sets it when a
    * floor tile or a platform stops the fall, so after the move the type routines read false as
    * being in the air. Some routines also set it themselves.
    */
   public boolean active = true;
   /**
    * Set by updatePlayer while falling in stance 0: true when speedY is above 291840, the jump
    * launch speed. The next landing then plays the shake and cue in addition to animation 9.
    */
   private boolean blocked;
   /**
    * Position in fixed point with 10 fractional bits: posX >> 10 is the pixel, so 102400 is pixel
    * 100. Body offsets are pixels and are shifted left by 10 before being added to these.
    */
   public int posX;
   public int posY;
   /**
    * Position at the start of the current physics step. update copies it before moving, and
    * routines compare it with posX or posY to learn the direction of motion or that a wall stopped
    * the actor.
    */
   private int prevX;
   private int prevY;
   /**
    * Velocity in fixed point per 1000 time units: update moves speedX * dt / 1000, so 122880
    * covers 120 pixels in 1000 units.
    */
   public int speedX;
   public int speedY;
   /**
    * When non-zero, update copies it into accelY at every step. Setting it to 0 alone leaves
    * accelY at its last value, which is why floating routines also clear accelY and speedY.
    */
   public int gravity = 0;
   /**
    * Horizontal acceleration. update flips its sign to point toward maxSpeedX and clamps speedX
    * there once reached, so only its size matters after a target is set.
    */
   public int accelX;
   private int accelY;
   /**
    * Target horizontal speed, which may be negative. update steers speedX toward it and stops
    * there; many routines zero it together with accelX to bring the actor to rest.
    */
   public int maxSpeedX;
   /**
    * Vertical target speed, 409600 by default, so a fall tops out at 400 pixels per 1000 units.
    * Setting it to 0 makes the acceleration pull speedY back to 0, which standing and riding code
    * uses.
    */
   private int maxSpeed = 409600;
   /**
    * Collision bits for update: 1 blocks horizontal motion at solid columns, 2 lets the actor land
    * on platforms and treats tiles passing flag 1 as floor, 4 turns on floor checks treating tiles
    * failing flag 0 as floor. 7 enables all three; 0 skips tile collision completely.
    */
   public int moveFlags;
   /**
    * Combo sheets for type 0, played in order by updatePlayer; the length, 4, becomes
    * stateVars[2], the number of combo steps. The same ids appear in the type 0 animIds so each
    * step has damage.
    */
   private static int[] animFrames = new int[]{2, 3, 4, 5};
   /**
    * The combo table for type 2, used by updateVehicle. Its ids 3 to 6 are the first four type 2
    * animIds, so each step deals 200 to 400.
    */
   private static int[] attackSequence = new int[]{3, 4, 5, 6};
   /**
    * True while an attack combo window is open. setQueued sets and clears it, and while it is true
    * updatePlayer counts stateVars[23] down and closes the window when that reaches 0.
    */
   private boolean attacking;
   /**
    * Reaction animation for each hit kind: resolveAttack plays actionIds[hitKind] on the victim
    * and tryKnockback plays the player's. Five entries cover hit kinds 0 to 4.
    */
   private int[] actionIds;
   private int[] animIds;
   public int[] amounts;
   private int animState;
   public int[] collisionBounds;
   public int health;
   private static boolean canGrab;
   private static boolean playerDead;
   private static int powerDamagePercent = 200;
   private static int startHealth;
   public int[] stateVars;
   public static boolean autoFire;
   private static boolean chargeActive;
   public static boolean pendingPause;
   public Actor owner;
   private static int[] hitOffsets = new int[]{0, 0, 0, 0};
   private static int[] stateVarCounts = new int[]{
      47,
      2,
      47,
      16,
      1,
      0,
      6,
      2,
      4,
      3,
      6,
      1,
      6,
      0,
      10,
      1,
      0,
      3,
      4,
      2,
      1,
      0,
      3,
      0,
      1,
      4,
      0,
      3,
      4,
      0,
      4,
      4,
      2,
      1,
      1,
      8,
      0,
      3,
      2,
      0,
      2,
      9,
      3,
      3,
      0,
      0,
      1,
      2,
      3,
      3,
      3,
      4,
      2,
      4,
      3,
      4,
      8,
      2,
      3,
      6,
      0,
      2,
      4,
      4,
      2,
      0,
      0,
      14,
      3,
      0
   };
   private static int blinkRate = 2;
   private int knockbackX;
   private int knockbackY;
   private int dirSign;
   private int[] savedState;
   private int frontColumn;
   private int outerFrontColumn;
   private int outerBackColumn;
   /**
    * This and contactFlashTime are static, so they track state across all actors rather than per
    * instance.
    */
   private static boolean contactFlash = false;
   private static int contactFlashTime = 0;


    /**
     * Builds an actor's state, sprite and animation data from its type code and its optional data bytes.
     */
    public Actor(Sprite sprite, int type, boolean fromDefinition, byte[] data, int x, int y, int mode) {
        this.gravity = 0;
        this.maxSpeed = 409600;
        this.active = true;
        if (sprite != null)
            this.body = new Sprite(sprite);

        this.type = type;
        // Actors built from a definition start with platform 1, and others keep 0.
        if (fromDefinition)
            this.platform = 1;

        // This runs before the type branches, which read this.posX and this.posY and reuse the x and y
        // parameters as scratch variables.
        placeAt(x, y, mode);
        facing = 1;
        if (type == -1) {
            // The -1 type takes its animation from data[0] and its mode from data[1]. With no data
            // it uses animation 0 and mode -1, and with one byte mode -1.
            if (data != null && data.length >= 1) {
                queueAnimation(data[0], true);
                this.mode = data.length > 1 ? data[1] : -1;
            } else {
                queueAnimation(0, true);
                this.mode = -1;
            }
        } else {
            // stateVarCounts must have an entry for every type other than -1. When that entry is
            // 0 or less, stateVars stays null, and any branch below that writes stateVars would
            // throw.
            if (stateVarCounts[type] > 0)
                this.stateVars = new int[stateVarCounts[type]];

            this.savedState = new int[16 + stateVarCounts[type]];
            if (type == 0) {
                // autoFire is static, so a new type 0 or type 2 actor clears it for everyone.
                autoFire = false;
                this.gravity = 786432;
                this.maxSpeed = 409600;
                moveFlags = 7;
                this.mode = 2;
                this.stateVars[9] = -1;
                this.stateVars[10] = 10;
                this.stateVars[23] = -1;
                this.stateVars[24] = 500;
                this.stateVars[11] = 0;
                this.stateVars[6] = 0;
                playAnimation(13, true);
                this.body.updateBounds();

                int[] bounds;
                for (x = 0; x < hitOffsets.length; x++) {
                    bounds = hitOffsets;
                    bounds[x] = this.body.bounds[x];
                }

                playAnimation(0, true);
                this.body.updateBounds();
                this.stateVars[25] = body.getBoundsHeight() / world.tileHeight;
                this.stateVars[2] = animFrames.length;
                this.stateVars[3] = -1;
                this.stateVars[4] = -1;
                this.stateVars[0] = -1;
                this.stateVars[12] = -1;
                this.stateVars[13] = -1;
                this.stateVars[26] = -1;
                this.stateVars[17] = -1;
                this.stateVars[18] = 0;
                this.stateVars[40] = 0;
                this.stateVars[21] = -1;
                this.stateVars[15] = -1;
                animState = 19;
                this.stateVars[38] = 1;
                int slotCount;
                if (this.stateVars[38] == 1)
                    slotCount = 9;
                else
                    slotCount = 6;

                collisionBounds = new int[slotCount];
                animIds = new int[slotCount];
                amounts = new int[slotCount];
                this.animIds[0] = 2;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 300;
                this.animIds[1] = 3;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 300;
                this.animIds[2] = 4;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 350;
                this.animIds[3] = 5;
                this.collisionBounds[3] = 4;
                this.amounts[3] = 400;
                this.animIds[4] = 22;
                this.collisionBounds[4] = 1;
                this.amounts[4] = 10000;
                this.animIds[5] = 26;
                this.collisionBounds[5] = 1;
                this.amounts[5] = 10000;
                if (this.stateVars[38] == 1) {
                    this.animIds[6] = 24;
                    this.collisionBounds[6] = 1;
                    this.amounts[6] = 1300;
                    this.animIds[7] = 25;
                    this.collisionBounds[7] = 1;
                    this.amounts[7] = 1300;
                    this.animIds[8] = 27;
                    this.collisionBounds[8] = 1;
                    this.amounts[8] = 1500;
                }

                actionIds = new int[5];
                actionIds[0] = 10;
                actionIds[1] = 10;
                actionIds[2] = 10;
                actionIds[3] = 10;
                this.stateVars[37] = 0;
                this.stateVars[36] = 0;
                this.stateVars[29] = 0;
                this.stateVars[44] = 0;
                this.stateVars[45] = 1;
                this.health = 18;
                this.stateVars[20] = 3;
                if (GameFlow.retryCount >= 8) {
                    this.health = 24;
                    this.stateVars[20] = 4;
                }

                startHealth = this.health;
                playerDead = false;
                this.stateVars[19] = this.stateVars[20];
            } else if (type == 2) {
                this.stateVars[42] = 0;
                autoFire = false;
                this.stateVars[41] = 999;
                this.maxSpeed = 409600;
                moveFlags = 7;
                this.mode = 2;
                this.stateVars[38] = 0;
                this.stateVars[9] = -1;
                this.stateVars[10] = 10;
                this.stateVars[23] = -1;
                this.stateVars[24] = 500;
                this.stateVars[11] = 0;
                this.stateVars[30] = 0;
                this.stateVars[31] = 4;
                this.stateVars[32] = 0;
                this.stateVars[33] = -1;
                playAnimation(12, true);
                this.body.updateBounds();

                int[] offsets;
                for (x = 0; x < hitOffsets.length; x++) {
                    offsets = hitOffsets;
                    offsets[x] = this.body.bounds[x];
                }

                playAnimation(2, true);
                this.body.updateBounds();
                this.stateVars[25] = body.getBoundsHeight() / world.tileHeight;
                if (this.stateVars[25] == 0)
                    this.stateVars[25] = 1;

                // While the display timer runs, the actor starts with autoFire, the fast acceleration
                // of 768 << 10 and the alternate animation. Otherwise it uses half that, 393216,
                // which is 384 << 10.
                if (Display2.timerActive) {
                    autoFire = true;
                    this.gravity = 786432;
                    this.stateVars[16] = 1;
                    playAnimation(12, true);
                } else {
                    this.stateVars[16] = 0;
                    this.gravity = 393216;
                }

                this.stateVars[2] = attackSequence.length;
                this.stateVars[3] = -1;
                this.stateVars[4] = -1;
                this.stateVars[0] = -1;
                this.stateVars[12] = -1;
                this.stateVars[13] = -1;
                this.stateVars[26] = -1;
                this.stateVars[17] = -1;
                this.stateVars[18] = 0;
                this.stateVars[21] = -1;
                this.stateVars[15] = -1;
                this.stateVars[27] = 0;
                animState = 25;
                collisionBounds = new int[4];
                animIds = new int[4];
                amounts = new int[4];
                this.animIds[0] = 3;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 200;
                this.animIds[1] = 4;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 200;
                this.animIds[2] = 5;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 300;
                this.animIds[3] = 6;
                this.collisionBounds[3] = 0;
                this.amounts[3] = 400;
                actionIds = new int[5];
                actionIds[0] = 13;
                actionIds[1] = 13;
                actionIds[2] = 13;
                actionIds[3] = 13;
                if (GameFlow.retryCount < 8) {
                    this.health = 18;
                    this.stateVars[20] = 3;
                } else {
                    this.health = 24;
                    this.stateVars[20] = 4;
                }

                this.stateVars[39] = 0;
                playerDead = false;
                startHealth = this.health;
                this.stateVars[19] = this.stateVars[20];
                this.stateVars[29] = 0;
                this.stateVars[44] = 0;
                this.stateVars[45] = 1;
            } else if (type == 1) {
                moveFlags = 7;
                this.gravity = 786432;
                this.stateVars[0] = 0;
                this.stateVars[1] = 3000;
                this.health = 2700;
                queueAnimation(1, true);
                animState = 5;
                actionIds = new int[5];
                actionIds[0] = 7;
                actionIds[1] = 8;
                actionIds[2] = 8;
                actionIds[3] = 8;
                actionIds[4] = 8;
                collisionBounds = new int[1];
                animIds = new int[1];
                amounts = new int[1];
                this.animIds[0] = 3;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
            } else if (type == 3) {
                this.facing = 0;
                this.stateVars[15] = 0;
                this.gravity = 786432;
                this.maxSpeed = 409600;
                moveFlags = 7;
                this.stateVars[0] = 0;
                this.stateVars[1] = 2000 + RandomUtil.randomInRange(0, 4) * 300;
                this.stateVars[2] = 500;
                this.stateVars[3] = data[0];
                if (data.length == 2) {
                    this.stateVars[0] = 13;
                    queueAnimation(15, false);
                    this.body.setVisible(false);
                }

                this.stateVars[4] = 100;
                if (this.stateVars[3] == 0) {
                    this.stateVars[6] = this.posX - 1;
                    this.stateVars[7] = this.posX + 1;
                } else {
                    this.stateVars[6] = this.posX - 49152;
                    this.stateVars[7] = this.posX + 49152;
                }

                this.stateVars[11] = this.stateVars[7];
                animState = 6;
                actionIds = new int[5];
                actionIds[0] = 2;
                actionIds[1] = 3;
                actionIds[2] = 3;
                actionIds[3] = 3;
                actionIds[4] = 3;
                collisionBounds = new int[2];
                animIds = new int[2];
                amounts = new int[2];
                this.animIds[0] = 4;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 11;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                queueAnimation(0, true);
                this.stateVars[8] = 0;
                this.health = 1350;
                this.stateVars[12] = 0;
            } else if (type == 67) {
                this.facing = 0;
                this.gravity = 786432;
                this.maxSpeed = 409600;
                moveFlags = 7;
                this.stateVars[0] = 0;
                this.stateVars[1] = 2800;
                this.stateVars[2] = 800;
                this.stateVars[4] = 0;
                this.stateVars[6] = 0;
                this.stateVars[7] = 0;
                animState = 11;
                actionIds = new int[5];
                actionIds[0] = 3;
                actionIds[1] = 3;
                actionIds[2] = 3;
                actionIds[3] = 10;
                actionIds[4] = 3;
                collisionBounds = new int[3];
                animIds = new int[3];
                amounts = new int[3];
                this.animIds[0] = 5;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 3;
                this.animIds[1] = 7;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                this.animIds[2] = 12;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 6;
                queueAnimation(6, true);
                this.stateVars[10] = 1;
                this.health = 6000;
                this.body.setVisible(false);
                this.stateVars[12] = 0;
                if (data != null && data.length == 1)
                    this.stateVars[13] = data[0];
                else
                    this.stateVars[13] = -1;
            } else if (type == 4) {
                queueAnimation(0, false);
            } else if (type == 6) {
                this.mode = 1;
                this.stateVars[0] = 0;
                queueAnimation(0, true);
                this.health = 1;
                animState = 3;
                actionIds = new int[5];
                actionIds[0] = 3;
                actionIds[1] = 3;
                actionIds[2] = 3;
                actionIds[3] = 3;
                collisionBounds = new int[1];
                animIds = new int[1];
                amounts = new int[1];
                this.animIds[0] = 2;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 5;
            } else if (type == 8) {
                this.stateVars[0] = 4;
                this.body.setVisible(false);
                this.mode = -10;
                this.stateVars[3] = 0;
                queueAnimation(0, true);
                // attackEffectSprite is created only once and then shared by types 8, 12 and 56.
                // bossBar, by contrast, is replaced by every type 35, 41 or 56 actor.
                if (Display2.attackEffectSprite == null)
                    Display2.attackEffectSprite = new Sprite(11);
            } else if (type == 9) {
                this.mode = 3;
                this.stateVars[0] = 0;
                collisionBounds = new int[2];
                animIds = new int[2];
                amounts = new int[2];
                this.animIds[0] = 1;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 3;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
            } else if (type == 12) {
                this.mode = -10;
                this.health = 5000;
                if (data[0] == 0) {
                    this.stateVars[0] = -1;
                    this.stateVars[4] = 0;
                    this.maxSpeedX = 87040;
                    // speedX starts at the negative of maxSpeedX, which is -87040.
                    this.speedX = -this.maxSpeedX;
                } else {
                    this.stateVars[5] = 51200;
                    this.stateVars[4] = 0;
                    this.stateVars[4] = 1;
                }

                if (world.player.owner == null)
                    world.player.owner = this;

                this.stateVars[1] = 1500000;
                this.stateVars[3] = 2000;
                this.stateVars[2] = 0;
                this.facing = 0;
                queueAnimation(0, true);
                this.owner = null;
                this.actionIds = new int[5];
                this.actionIds[0] = -1;
                this.actionIds[1] = -1;
                this.actionIds[2] = -1;
                this.actionIds[3] = -1;
                if (Display2.attackEffectSprite == null)
                    Display2.attackEffectSprite = new Sprite(11);
            } else if (type == 14) {
                queueAnimation(data[0], true);
                this.body.updateBounds();
                this.stateVars[0] = data[1];
                this.stateVars[8] = data[2];
                this.stateVars[9] = -1;
                this.mode = 1;
            } else if (type == 17) {
                collisionBounds = new int[5];
                animIds = new int[5];
                amounts = new int[5];
                this.animIds[0] = 0;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 800;
                this.animIds[1] = 2;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                this.animIds[2] = 3;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 2;
                this.animIds[3] = 4;
                this.collisionBounds[3] = 0;
                this.amounts[3] = 3;
                this.animIds[4] = 1;
                this.collisionBounds[4] = 0;
                this.amounts[4] = 4000;
            } else if (type == 53) {
                this.mode = 0;
                this.stateVars[1] = 0;
                this.stateVars[2] = 500;
                this.stateVars[3] = -1;
                queueAnimation(0, true);
                collisionBounds = new int[1];
                animIds = new int[1];
                amounts = new int[1];
                this.animIds[0] = 2;
                this.collisionBounds[0] = 3;
                this.amounts[0] = 20;
            } else if (type == 19 || type == 61) {
                if (data != null && data.length != 0) {
                    this.stateVars[0] = data[0];
                } else {
                    this.stateVars[0] = 0;
                }

                this.mode = 1;
                moveFlags = 7;
                this.gravity = 786432;
                queueAnimation(0, true);
                this.body.updateBounds();
            } else if (type == 22) {
                if (this.stateVars[2] == 2) {
                    queueAnimation(4, true);
                } else if (this.stateVars[2] == 1) {
                    queueAnimation(4, true);
                } else if (this.stateVars[2] == 0) {
                    queueAnimation(5, true);
                }
            } else if (type == 25) {
                if (data != null) {
                    this.stateVars[0] = data[0];
                }

                if (this.stateVars[0] == 0) {
                    this.stateVars[1] = startHealth / 3;
                    queueAnimation(2, true);
                } else if (this.stateVars[0] == 1) {
                    this.stateVars[1] = 1;
                    queueAnimation(0, true);
                } else if (this.stateVars[0] == 2) {
                    this.stateVars[1] = 5;
                    queueAnimation(4, true);
                    this.body.updateBounds();
                } else if (this.stateVars[0] == 3) {
                    this.stateVars[1] = 5;
                    queueAnimation(6, true);
                    this.body.updateBounds();
                } else if (this.stateVars[0] == 4) {
                    this.stateVars[1] = 233;
                    queueAnimation(9, true);
                }

                this.stateVars[3] = 500;
            } else if (type == 24) {
                this.stateVars[0] = data[0];
                queueAnimation(0, true);
            } else if (type == 28 || type == 51 || type == 55) {
                this.stateVars[0] = data[1];
                this.stateVars[1] = 0;
                this.stateVars[2] = data[0];
                if (this.stateVars[0] == 1) {
                    queueAnimation(4, true);
                } else if (this.stateVars[0] == 0) {
                    queueAnimation(2, true);
                } else {
                    queueAnimation(8, true);
                }
            } else if (type == 27 || type == 50 || type == 54) {
                if (data != null && data.length != 0) {
                    if (data.length == 2) {
                        this.stateVars[0] = 0;
                        this.stateVars[1] = 1;
                        this.mode = 0;
                        this.stateVars[2] = data[1] - 1;
                        queueAnimation(1, false);
                    } else {
                        this.stateVars[0] = data[0];
                        this.stateVars[1] = 1;
                        this.mode = 0;
                        this.stateVars[2] = 0;
                        queueAnimation(1, false);
                    }
                } else {
                    this.stateVars[0] = 0;
                    this.stateVars[1] = 0;
                    this.stateVars[2] = 0;
                    queueAnimation(0, true);
                }
            } else if (type == 30 || type == 31 || type == 62) {
                this.mode = 1;
                this.stateVars[0] = 0;
                switch (type) {
                    case 30:
                        this.stateVars[1] = 0;
                        this.stateVars[2] = 1;
                        break;
                    case 31:
                        this.stateVars[1] = 0;
                        this.stateVars[2] = 1;
                        break;
                    case 62:
                        this.stateVars[1] = 0;
                        this.stateVars[2] = 1;
                }

                queueAnimation(this.stateVars[1], true);
            } else if (type == 35) {
                this.mode = -10;
                this.health = 14000;
                this.stateVars[2] = 0;
                this.stateVars[0] = -1;
                this.stateVars[1] = 100;
                this.stateVars[3] = 0;
                this.stateVars[7] = 1;
                queueAnimation(0, true);
                animState = 35;
                collisionBounds = new int[2];
                animIds = new int[2];
                amounts = new int[2];
                this.animIds[0] = 32;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 33;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                actionIds = new int[5];
                actionIds[0] = 31;
                actionIds[1] = 31;
                actionIds[2] = 31;
                actionIds[3] = 31;
                actionIds[4] = 31;
                // Each type 35 actor installs a new, hidden bossBar, replacing any earlier one.
                Display2.bossBar = new Sprite(37);
                Display2.bossBar.setVisible(false);
            } else if (type == 36) {
                this.health = 5000;
                this.body.setVisible(false);
                collisionBounds = new int[4];
                animIds = new int[4];
                amounts = new int[4];
                this.animIds[0] = 8;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 19;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                this.animIds[2] = 17;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 2;
                this.animIds[3] = 11;
                this.collisionBounds[3] = 0;
                this.amounts[3] = 2;
                actionIds = new int[5];
                actionIds[0] = -1;
                actionIds[1] = -1;
                actionIds[2] = -1;
                actionIds[3] = -1;
                actionIds[4] = -1;
            } else if (type == 37) {
                collisionBounds = new int[2];
                animIds = new int[2];
                amounts = new int[2];
                this.animIds[0] = 20;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 21;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
            } else if (type == 38) {
                this.mode = 10;
                this.stateVars[0] = 2;
                collisionBounds = new int[1];
                animIds = new int[1];
                amounts = new int[1];
                this.body.setVisible(false);
                this.animIds[0] = 1;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 4000;
                queueAnimation(0, true);
            } else if (type == 39) {
                this.mode = 5;
                queueAnimation(0, false);
            } else if (type == 40) {
                collisionBounds = new int[1];
                animIds = new int[1];
                amounts = new int[1];
                this.animIds[0] = 1;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 4000;
                this.stateVars[0] = 0;
                moveFlags = 7;
                queueAnimation(0, true);
            } else if (type == 42) {
                if (data.length != 0) {
                    this.stateVars[2] = data[0];
                } else {
                    this.stateVars[2] = 0;
                }

                if (this.stateVars[2] == 1) {
                    collisionBounds = new int[1];
                    animIds = new int[1];
                    amounts = new int[1];
                    this.stateVars[0] = 0;
                    this.animIds[0] = 0;
                    this.collisionBounds[0] = 0;
                    this.amounts[0] = 1;
                    queueAnimation(0, true);
                } else {
                    collisionBounds = new int[3];
                    animIds = new int[3];
                    amounts = new int[3];
                    this.stateVars[0] = 0;
                    this.animIds[0] = 1;
                    this.collisionBounds[0] = 0;
                    this.amounts[0] = 1;
                    this.animIds[1] = 2;
                    this.collisionBounds[1] = 0;
                    this.amounts[1] = 1;
                    this.animIds[2] = 3;
                    this.collisionBounds[2] = 0;
                    this.amounts[2] = 1;
                    queueAnimation(1, false);
                    this.body.updateBounds();
                }

                moveFlags = 7;
            } else if (type == 41) {
                this.facing = 0;
                this.maxSpeed = 409600;
                moveFlags = 7;
                this.stateVars[2] = 1;
                this.stateVars[0] = 10;
                this.stateVars[3] = this.posX;
                this.stateVars[1] = 0;
                this.stateVars[6] = 0;
                this.stateVars[7] = 0;
                this.stateVars[8] = data[0];
                this.health = 10000;
                queueAnimation(15, true);
                collisionBounds = new int[4];
                animIds = new int[4];
                amounts = new int[4];
                this.animIds[0] = 4;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 11;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                this.animIds[2] = 20;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 2;
                this.animIds[3] = 9;
                this.collisionBounds[3] = 0;
                this.amounts[3] = 1;
                this.actionIds = new int[5];
                this.actionIds[0] = 13;
                this.actionIds[1] = 22;
                this.actionIds[2] = 13;
                this.actionIds[3] = 13;
                this.actionIds[4] = 13;
                Display2.bossBar = new Sprite(37);
                Display2.bossBar.setVisible(false);
            } else if (type == 43) {
                this.stateVars[1] = data[0];
                if (data.length == 2)
                    this.stateVars[2] = 0;
                else
                    this.stateVars[2] = 2;

                if (this.stateVars[1] == 0) {
                    queueAnimation(0, true);
                } else if (this.stateVars[1] == 1) {
                    queueAnimation(1, true);
                } else {
                    queueAnimation(2, true);
                }

                this.body.updateBounds();
                this.stateVars[0] = 0;
                this.stateVars[1] = 0;
            } else if (type == 44) {
                queueAnimation(0, true);
            } else if (type == 45) {
                queueAnimation(0, true);
                collisionBounds = new int[2];
                animIds = new int[2];
                amounts = new int[2];
                this.animIds[0] = 1;
                this.collisionBounds[0] = 0;
                this.animIds[1] = 2;
                this.collisionBounds[1] = 0;
                if (data != null && data.length != 0) {
                    this.amounts[0] = data[0];
                    this.amounts[1] = data[0];
                } else {
                    this.amounts[0] = 2;
                    this.amounts[1] = 2;
                }
            } else if (type == 46) {
                this.stateVars[0] = 0;
                queueAnimation(0, true);
            } else if (type == 47) {
                this.owner = null;
                this.stateVars[0] = data[0];
                this.stateVars[1] = 0;
                queueAnimation(0, false);
            } else if (type == 48) {
                this.stateVars[0] = 0;
                queueAnimation(7, true);
                this.stateVars[1] = 1;
                collisionBounds = new int[4];
                animIds = new int[4];
                amounts = new int[4];
                this.animIds[0] = 6;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 9;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                this.animIds[2] = 10;
                this.collisionBounds[2] = 0;
                this.amounts[2] = 2;
                this.animIds[3] = 12;
                this.collisionBounds[3] = 0;
                this.amounts[3] = 2;
            } else if (type == 49) {
                this.stateVars[2] = data[0];
                if (this.stateVars[2] == 0) {
                    queueAnimation(0, true);
                } else if (this.stateVars[2] == 1) {
                    queueAnimation(3, true);
                } else if (this.stateVars[2] == 2) {
                    queueAnimation(4, true);
                }

                this.stateVars[0] = 0;
            } else if (type == 52) {
                this.stateVars[0] = 0;
                int rise = 0;
                playAnimation(0, false);
                this.body.loadSourceBounds(2);
                // From here x and y are tile indices, not the constructor arguments. this.posX and
                // this.posY still hold the placed position.
                x = (this.posX >> 10) + this.body.getX();
                y = this.posY >> 10;
                x /= 24;
                y /= 24;

                // Count tiles upward until a tile of kind 4 is reached.
                for (rise = 0; world.tileAt(x, y - rise) != 4; ++rise) {
                }

                rise -= 2;
                placeAt(this.posX >> 10, 12 + 24 * (y - rise), 0);
            } else if (type == 56) {
                this.stateVars[0] = 6;
                this.body.setVisible(false);
                queueAnimation(0, true);
                moveFlags = 7;
                this.stateVars[2] = 0;
                this.health = 1900;
                Display2.bossBar = new Sprite(37);
                Display2.bossBar.updateBounds();
                Display2.bossBar.setVisible(false);
                if (Display2.attackEffectSprite == null)
                    Display2.attackEffectSprite = new Sprite(11);
            } else if (type == 57) {
                if (data != null && data.length == 1)
                    this.stateVars[1] = data[0];
                else
                    this.stateVars[1] = 1;

                if (this.stateVars[1] == 1)
                    queueAnimation(0, true);
                else
                    queueAnimation(1, true);

                this.stateVars[0] = 0;
                moveFlags = 7;
                this.gravity = 786432;
            } else if (type == 58) {
                this.body.setVisible(false);
                this.stateVars[0] = -1;
                this.stateVars[1] = 7;
            } else if (type == 59) {
                moveFlags = 7;
                this.gravity = 786432;
                this.stateVars[0] = 1;
                this.stateVars[1] = 1000;
                this.stateVars[3] = -1;
                this.stateVars[2] = 2;
                this.stateVars[5] = 2 * world.tileWidth;
                if (data != null && data.length > 0)
                    this.stateVars[4] = data[0];

                queueAnimation(0, true);
                this.health = 3000;
                animState = 5;
                collisionBounds = new int[2];
                animIds = new int[2];
                amounts = new int[2];
                this.animIds[0] = 4;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
                this.animIds[1] = 7;
                this.collisionBounds[1] = 0;
                this.amounts[1] = 2;
                actionIds = new int[5];
                actionIds[0] = 2;
                actionIds[1] = 2;
                actionIds[2] = 2;
                actionIds[3] = 2;
                actionIds[4] = 2;
            } else if (type == 64) {
                this.mode = -1;
                this.stateVars[0] = 0;
            } else if (type == 68) {
                this.facing = 0;
                this.stateVars[0] = 0;
                this.stateVars[1] = 1500;
                queueAnimation(1, true);
                collisionBounds = new int[1];
                animIds = new int[1];
                amounts = new int[1];
                this.animIds[0] = 0;
                this.collisionBounds[0] = 0;
                this.amounts[0] = 2;
            } else if (type == 69) {
                this.body.setVisible(false);
                queueAnimation(0, true);
                contactFlash = false;
                contactFlashTime = 0;
            }
        }
    }


	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		if (this.body != null) this.body.setOffset(this.posX >> 10, this.posY >> 10);
	}


	public final void placeAt(int posX, int posY, int anchor) {
		if ((anchor & 1) != 0) posX -= this.body.centerX;
		else if ((anchor & 8) != 0) posX -= (this.body.centerX + (this.body.getWidth() >> 1));
		else if ((anchor & 4) != 0) posX -= (this.body.centerX - (this.body.getWidth() >> 1));
		if ((anchor & 2) != 0) posY -= this.body.centerY;
		else if ((anchor & 32) != 0) posY -= (this.body.centerY + (this.body.getHeight() >> 1));
		else if ((anchor & 16) != 0) posY -= (this.body.centerY - (this.body.getHeight() >> 1));
		if (this.body != null) this.body.setOffset(posX, posY);
		this.posX = posX << 10;
		this.posY = posY << 10;
	}


	public final boolean isAnimating() {
		return this.body.view.isFinished();
	}


	public final boolean isState(int anim) {
		return (this.body.view.currentSheet == anim);
	}


	public final void playAnimation(int anim, boolean loop) {
		int flip = this.facing == 0 ? 2 : 0;
		this.body.setSprite(anim, flip, loop, true);
		this.body.updateBounds();
	}


	public final void queueAnimation(int anim, boolean loop) {
		int flip = this.facing == 0 ? 2 : 0;
		this.body.setSprite(anim, flip, loop, false);
	}


	public final void update(int dt) {
		this.body.view.setTransform(this.facing == 0 ? 2 : 0);
		this.body.setFrame(dt, this.type != -1);
		if (Display2.roundPhase == 0 && (this.type == 1 || this.type == 3 || this.type == 59 || this.type == 67)
			&& world.roundWon) {
			this.updateByType(dt);
			return;
		} else if (Display2.infiniteHealth) {
			if (this.type == 0 || this.type == 2) {
				if (EventHandler.isKeyDown(64)) this.posX -= 20480;
				else if (EventHandler.isKeyDown(32)) this.posX += 20480;
				else if (EventHandler.isKeyDown(256)) this.posY -= 20480;
				else if (EventHandler.isKeyDown(128)) this.posY += 20480;
				this.setPosition(this.posX, this.posY);
			}
			return;
		} else if (this.type == 21) {
			if (this.body.collidesWith(this.world.player.body)) {
				world.saveState();
				setActive(true);
			}
			return;
		}
		// The signs of accelX and accelY are flipped so that speedX always moves toward
		// maxSpeedX and speedY toward maxSpeed (409600, which is 400 pixels per 1000 dt units).
		if (this.gravity != 0) this.accelY = this.gravity;
		if (this.speedX > this.maxSpeedX) {
			if (this.accelX > 0) this.accelX = -this.accelX;
		} else if (this.speedX < this.maxSpeedX) {
			if (this.accelX < 0) this.accelX = -this.accelX;
		}
		if (this.speedY > this.maxSpeed) {
			if (this.accelY > 0) this.accelY = -this.accelY;
		} else if (this.speedY < this.maxSpeed) {
			if (this.accelY < 0) this.accelY = -this.accelY;
		}

		int movedX;
		if (this.accelX != 0 && this.speedX != this.maxSpeedX) {
			// Uses the average speed over the step: (v + a*dt/2) * dt. For example, speedX 10240,
			// accelX 20480 and dt 100 give (10240 + 1024) * 100 / 1000 = 1126. The speed itself is
			// only updated after collisions, further down.
			movedX = (this.speedX + this.accelX * dt / 2000) * dt / 1000;
		} else {
			movedX = this.speedX * dt / 1000;
		}
		this.prevY = this.posY;
		this.prevX = this.posX;
		this.posX += movedX;
		int movedY;
		if (this.accelY != 0 && this.speedY != this.maxSpeed) {
			movedY = (this.speedY + this.accelY * dt / 2000) * dt / 1000;
		} else {
			movedY = this.speedY * dt / 1000;
		}
		this.posY += movedY;
		this.active = false;
		this.airborne = false;

		if (this.moveFlags != 0) {
			boolean moveX = ((this.moveFlags & 1) != 0);
			boolean moveY = ((this.moveFlags & 2) != 0);
			boolean floor = ((this.moveFlags & 4) != 0 || moveY);
			this.setPosition(this.posX, this.posY);

			// the player may land on top of a moving platform and is carried along with it
			if (floor && this == world.player) {
				// Old bottom edge in fixed-point. The player lands only if this edge was at or
				// above the platform, and is then snapped onto its top and shifted by the
				// platform's own movement (posX - prevX).
				int ma = this.prevY + ((this.body.getY() + this.body.getBoundsHeight()) << 10);
				stateVars[5] = 0;

				for (int li = world.platforms.size() - 1; li >= 0; li--) {
					Actor p;
					if ((p = (Actor)world.platforms.elementAt(li)).platform != 0) {
						if (moveY && p != this) {
							if (ma <= p.prevY + (p.body.getY() << 10) || ma <= p.prevY + ((p.body.getY() + p.body.getBoundsHeight()) << 10)) {
								if (this.body.collidesWith(p.body)) {
									this.posY = p.posY + ((p.body.getY() - (this.body.getY() + this.body.getBoundsHeight())) << 10);
									this.speedY = 0;
									this.posX += (p.posX - p.prevX);
									this.active = true;
									this.airborne = true;
									break;
								}
							}
						}
					}
				}
			}

			int px = this.posX >> 10;
			int bahb = this.body.getY() + this.body.getBoundsHeight();

			// (prevY - 1) >> 10, since minus binds before shift. The -1 counts an edge lying
			// exactly on a tile boundary as in the row above. il < sl means the bottom edge
			// crossed into a new row this step, and adil > asil means the top edge did.
			int il = (((this.prevY) - 1 >> 10) + bahb) / world.tileHeight;
			int bottomY = ((this.posY) - 1 >> 10) + bahb;
			int sl = bottomY / world.tileHeight;
			int adil = ((this.prevY >> 10) + this.body.getY()) / world.tileHeight;
			int asil = ((this.posY >> 10) + this.body.getY()) / world.tileHeight;

			int mxl = this.body.getX(), vil = this.body.getBoundsWidth();
			int bal, bar = (bal = (px + mxl)) + vil;
			int kol = bal / world.tileWidth, sagEsanal = bar / world.tileWidth;
			if (bal < 0) kol--;

			if (moveX) {
				if (this.posX > this.prevX) {
					for (int i = adil; i <= il; i++) {
						if (!world.isSolidTile(world.tileAt(sagEsanal, i), 0)) {
							this.posX = ((sagEsanal * world.tileWidth - 1) - vil - mxl + 1 << 10) - 1;
							sagEsanal--;
							this.speedX = 0;
							this.maxSpeedX = 0;
							break;
						}
					}
				} else if (this.posX < this.prevX) {
					for (int i = adil; i <= il; i++) {
						if (!world.isSolidTile(world.tileAt(kol, i), 0)) {
							this.posX = ((kol + 1) * world.tileWidth) - mxl << 10;
							kol++;
							this.speedX = 0;
							this.maxSpeedX = 0;
							break;
						}
					}
				}
			}

			if (floor && bottomY < world.mapPixelHeight) {
				int kt = world.tileAt(kol, sl), st = world.tileAt(sagEsanal, sl);
				if (il < sl) {
					if (moveY) {
						if (world.isSolidTile(kt, 1)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						} else if (world.isSolidTile(st, 1)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						}
					} else {
						if (!world.isSolidTile(kt, 0)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						} else if (!world.isSolidTile(st, 0)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						}
					}
				} else if (adil > asil) {
					if (!world.isSolidTile(world.tileAt(kol, asil), 0)) {
						this.posY = ((asil + 1) * world.tileHeight) - this.body.getY() << 10;
						this.speedY = 0;
					} else if (!world.isSolidTile(world.tileAt(sagEsanal, asil), 0)) {
						this.posY = ((asil + 1) * world.tileHeight) - this.body.getY() << 10;
						this.speedY = 0;
					}
				}
			}
		}

		this.setPosition(this.posX, this.posY);

		if (this.accelY != 0) {
			this.speedY += (this.accelY * dt / 1000);
			if ((this.accelY > 0 && this.speedY >= this.maxSpeed) || (this.accelY < 0 && this.speedY <= this.maxSpeed)) this.speedY = this.maxSpeed;
		}
		if (this.accelX != 0) {
			this.speedX += (this.accelX * dt / 1000);
			if ((this.accelX > 0 && this.speedX >= this.maxSpeedX) || (this.accelX < 0 && this.speedX <= this.maxSpeedX)) this.speedX = this.maxSpeedX;
		}

		this.updateByType(dt);
	}


	public final void paint(Graphics g, int startX, int startY) {
		int x = Display2.identityH(this.body.offsetX) + startX, y = Display2.identityE(this.body.offsetY) + startY + 12;
		if (this.type == 0 || this.type == 2) {
			if (this.stateVars[11] != 0 && this.stateVars[11] != -1 && this.health > 0) {
				if (this.stateVars[9] % (blinkRate << 1) < blinkRate) {
					if (Display2.boostSprite != null) {
						if (this.type == 2 && autoFire && EventHandler.isKeyDown(16) && this.stateVars[30] > 0) {
							if (!Display2.boostSprite.isVisible()) {
								Display2.boostSprite.setVisible(true);
								Display2.boostSprite.setSprite(0, 0, true, false);
							}
						} else Display2.boostSprite.setVisible(false);
						Display2.boostSprite.paint(g, x, y);
					}
					this.body.paint(g, x, y);
				}
			} else {
				if (Display2.boostSprite != null) {
					if (this.type == 2 && autoFire && EventHandler.isKeyDown(16) && this.stateVars[30] > 0) {
						if (!Display2.boostSprite.isVisible()) {
							Display2.boostSprite.setVisible(true);
							Display2.boostSprite.setSprite(0, 0, true, false);
						}
					} else Display2.boostSprite.setVisible(false);
					Display2.boostSprite.paint(g, x, y);
				}
				this.body.paint(g, x, y);
			}
		} else {
			if (this.body.isVisible() && ((this.type == 1 && this.stateVars[0] != 0) || (this.type == 3 && (this.stateVars[0] != 13 && this.stateVars[0] != 12)) || (this.type == 59 || this.type == 67))) {
				int tb = 10000, y2 = Display2.identityI(this.body.getHeight()) + 24;
				g.setColor(0x000000);
				if (this.type == 1) tb = 2700;
				else if (this.type == 3) tb = 1350;
				else if (this.type == 59) {
					tb = 3000;
					g.setColor(0xff0000);
				} else if (this.type == 67) tb = 6000;
				if (this.health > 0) {
					g.drawRect(x - 13, y - y2, 27, 5);
					g.setColor(0x555954);
					g.fillRect(x - 13 + 1, y - y2 + 1, 26, 4);
					if (this.type == 59) g.setColor(0x00ffff);
					else g.setColor(0x8AFF00);
					g.fillRect(x - 13 + 1, y - y2 + 1, 26 * this.health / tb, 4);
				}
			} else if (this.type == 36 || ((this.type == 41 || this.type == 56) && this.health > 0)) {
				if ( (Display2.bossBar != null) && (Display2.bossBar.isVisible() == true) ) {
					int sx = (GameMain.screenWidth >> 1), sy = (GameMain.screenHeight - 10);
					Display2.bossBar.paint(g, sx, sy);
					int dx = sx + Display2.identityH(Display2.bossBar.getX()), dy = sy + Display2.identityI(Display2.bossBar.getY()), vil;
					int mHealth = Display2.bossBar.getBoundsWidth(), bh = Display2.identityI(Display2.bossBar.getBoundsHeight());
					if (this.type == 36) {
						if (owner != null) {
							if ((vil = owner.health) > 0) {
								Display2.bossBar.paint(g, sx, sy);
								g.setColor(0x000000);
								g.fillRect(dx, dy, Display2.identityH((14000 - vil) * mHealth / 14000), bh);
							} else {
								Display2.bossBar.paint(g, sx, sy);
								g.setColor(0x000000);
								g.fillRect(dx, dy, Display2.identityH(mHealth), bh);
							}
						}
					} else if (this.type == 41) {
						if (this.stateVars[0] != -1 && (vil = this.health) > 0) {
							Display2.bossBar.paint(g, sx, sy);
							g.setColor(0x000000);
							g.fillRect(dx, dy, Display2.identityH((10000 - vil) * mHealth / 10000), bh);
						}
					} else if (this.type == 56 && this.stateVars[0] != -1) {
						vil = this.health;
						if (this.health > 0) {
							Display2.bossBar.paint(g, sx, sy);
							g.setColor(0x000000);
							g.fillRect(dx, dy, Display2.identityH((1900 - vil) * mHealth / 1900), bh);
						} else {
							Display2.bossBar.paint(g, sx, sy);
							g.setColor(0x000000);
							g.fillRect(dx, dy, Display2.identityH(mHealth), bh);
						}
					}
				}
			}
			if (this.type == 56) {
				if (this.stateVars[6] > 0 && this.health > 0) {
					if (this.stateVars[7] % 4 < 2) this.body.paint(g, x, y);
				} else this.body.paint(g, x, y);
			} else if (this.type == 3) {
				if (this.stateVars[9] > 0 && this.health > 0) {
					if (this.stateVars[10] % 4 < 2) this.body.paint(g, x, y);
				} else this.body.paint(g, x, y);
			} else if (this.type == 68 && this.stateVars[0] == 0) {
				this.body.paint(g, GameMain.screenWidth, Display2.identityE((this.posY >> 10) - world.cameraY));
			} else this.body.paint(g, x, y);
		}

		if (Display2.infiniteAmmo) {
			g.setColor(0x00FF00);
			g.fillRect(x - 1, y - 1, 2, 2);
		}
	}


    private void updateByType(int deltaTime) {
        Actor player;
        if (this.type == 0) {
            if (this.stateVars[43] == 1)
                this.active = true;
            this.updatePlayer(deltaTime);
            this.stateVars[43] = 0;
            return;
        }

        if (this.type == 2) {
            if (this.stateVars[43] == 1)
                this.active = true;
            this.updateVehicle(deltaTime);
            this.stateVars[43] = 0;
            this.stateVars[39] = 0;
            return;
        }

        if (this.type == 1) {
            this.updateChase(deltaTime);
            return;
        }

        if (this.type == 3) {
            this.think(deltaTime);
            return;
        }

        if (this.type == 67) {
            this.updateType67(deltaTime);
            return;
        }

        if (this.type == 4) {
            player = world.player;
            if (this.stateVars[0] == 0) {
                if (this.body.collidesWith(player.body)) {
                    if (player.active) {
                        GameController.playCue((byte) 0, 0, false);
                        this.stateVars[0] = 1;
                        this.queueAnimation(1, false);
                        player.speedX = 0;
                        player.accelX = 0;

                        if (player.type == 2) {
                            if (!autoFire) {
                                if (player.stateVars[16] == 0)
                                    player.playAnimation(2, true);
                                else
                                    player.playAnimation(12, true);
                            } else {
                                autoFire = false;
                                player.playAnimation(12, true);
                            }
                        } else {
                            if (player.stateVars[16] == 0)
                                player.playAnimation(0, true);
                            else
                                player.playAnimation(13, true);
                        }

                        player.stateVars[8] = 2;
                        return;
                    }
                }
            } else {
                if (this.isAnimating()) {
                    if (Display2.pendingEvent != null) {
                        Display2.pendingEvent.kind = 1;
                        Display2.pendingEvent = null;
                    }
                    this.setActive(true);
                }
                return;
            }
            return;
        }

        if (this.type == 6) {
            player = world.player;
            int dx = player.posX - this.posX;
            int deltaY = player.posY - this.posY + ((player.body.getY() + (player.body.getBoundsHeight() >> 1)
                    - this.body.getY() - this.body.getBoundsHeight()) << 10);
            int trackRangeX = 384 << 10 >> 2;
            int trackRangeY = 384 << 10 >> 2;

            if (this.isState(3)) {
                if (this.isAnimating())
                    this.setActive(true);
                return;
            }

            // A grab needs a non-charging, idle, active player overlapping this actor and holding
            // key 16, with playerDead false.
            if (!playerDead && player.stateVars[16] == 0 && player.body.collidesWith(this.body)
                    && player.stateVars[8] == 0 && player.active && EventHandler.isPressed(16)) {
                player.queueAnimation(5, false);
                player.speedX = 0;
                player.speedY = 0;
                player.accelX = 0;
                player.stateVars[8] = 3;
                this.scheduleAnimation(0, true, 0);
                return;
            }

            if (this.body.collidesWithAt(player.body, 1)) {
                if (player.facing == 0)
                    this.speedX = -0x28000;
                else
                    this.speedX = 0x28000;
                this.stateVars[0] = 5;
                this.speedY = 0;
                this.stateVars[1] = 600;
                this.spawnHitEffect(player, this);
                return;
            }

            if (this.isState(2)) {
                if (player.body.collidesWithAt(this.body, 1))
                    this.tryKnockback(this);
                if (this.isAnimating())
                    this.setActive(true);
                return;
            }

            if (this.stateVars[0] == 0) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] >= 0) {
                    return;
                }
                if (Math.abs(deltaY) >= trackRangeY || Math.abs(dx) >= trackRangeX) {
                    return;
                }

                this.stateVars[0] = 3;

                // Compute velocity toward player
                if (Math.abs(dx) < 0x1000 && Math.abs(deltaY) < 0x1000) {
                    this.stateVars[3] = 0;
                    this.stateVars[2] = 0;
                } else if (Math.abs(deltaY) < 0x1000) {
                    this.stateVars[3] = 0;
                    this.stateVars[2] = (Math.abs(dx) / dx) * 0x14000;
                } else if (Math.abs(dx) < 0x1000) {
                    this.stateVars[2] = 0;
                    this.stateVars[3] = (Math.abs(deltaY) / deltaY) * 0x14000;
                } else {
                    int signX = Math.abs(dx) / dx;
                    int signY = Math.abs(deltaY) / deltaY;
                    this.stateVars[2] = signX * 0x14000;
                    this.stateVars[3] = (Math.abs(deltaY) * 0x50 / Math.abs(dx)) << 10;
                    this.stateVars[3] *= signY;

                    while (Math.abs(this.stateVars[2]) + Math.abs(this.stateVars[3]) > 0x1E000) {
                        this.stateVars[2] -= this.stateVars[2] >> 3;
                        this.stateVars[3] -= this.stateVars[3] >> 3;
                    }
                }

                this.speedX = this.stateVars[2];
                this.speedY = this.stateVars[3];
                this.stateVars[0] = 3;
                this.stateVars[1] = 3000;
                return;
            } else if (this.stateVars[0] == 3) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] > 0 && !this.body.collidesWith(player.body)) {
                    return;
                }
                this.stateVars[0] = 4;
                this.stateVars[1] = 600;
                this.speedX = 0;
                this.speedY = 0;
                this.playAnimation(1, true);
                return;
            } else if (this.stateVars[0] == 4) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] >= 0) {
                    return;
                }
                this.stateVars[0] = 1;
                this.stateVars[1] = 200;
                return;
            } else if (this.stateVars[0] == 1) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] >= 0) {
                    return;
                }
                this.setMode(5);
                this.playAnimation(2, false);
                GameController.playCue((byte) 0, 184549969, false);
                return;
            } else if (this.stateVars[0] == 5) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] < 0) {
                    this.speedX = 0;
                    this.playAnimation(2, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    return;
                }
                return;
            }
            return;
        }

        if (this.type == 8) {
            this.updateAI();
            return;
        }

        if (this.type == 9) {
            this.tickWait(deltaTime);
            return;
        }

        if (this.type == 12) {
            this.updateAttack(deltaTime);
            return;
        }

        if (this.type == 14) {
            this.patrol(deltaTime);
            return;

        } else if (this.type == 53) {
            this.reactToOthers();
            return;

        } else if (this.type == 17) {
            this.updateBehavior();
            return;

        } else if (this.type == 19 || this.type == 61) {
            this.resolveCollision();
            return;

        } else if (this.type == 22) {
            this.updatePatrol(deltaTime);
            return;

        } else if (this.type == 24) {
            this.updateIdleState();
            return;

        } else if (this.type == 25) {
            this.updatePickup(deltaTime);
            return;

        } else if (this.type == 27 || this.type == 50 || this.type == 54) {
            this.updateStand();
            return;

        } else if (this.type == 28 || this.type == 51 || this.type == 55) {
            this.updateGuard(deltaTime);
            return;

        } else if (this.type == 30 || this.type == 31 || this.type == 62) {
            this.tryAggro();
            return;

        } else if (this.type == 35) {
            this.updateType35(deltaTime);
            return;

        } else if (this.type == 36) {
            this.updatePursuit();
            return;

        } else if (this.type == 37) {
            this.updateWaiting(deltaTime);
            return;

        } else if (this.type == 38) {
            this.updateKeyboardInput();
            return;

        } else if (this.type == 40) {
            Actor actor = this;
            if (actor.isState(2)) {
                if (actor.isAnimating())
                    actor.setActive(true);
                return;
            }

            if (actor.stateVars[0] == 0) {
                boolean landed = false;
                if (actor.checkCollisions())
                    landed = true;
                if (landed) {
                    actor.playAnimation(1, false);
                    actor.stateVars[0] = 1;
                    actor.gravity = 0xC0000;
                }
                return;
            } else if (actor.stateVars[0] == 1) {
                if (actor.active) {
                    actor.stateVars[0] = 2;
                    actor.playAnimation(0, true);
                }
                return;
            } else if (actor.stateVars[0] == 2) {
                actor.setActive(true);
                return;
            }
            return;

        } else if (this.type == 41) {
            this.updateType41(deltaTime);
            return;

        } else if (this.type == 42) {
            this.updateMotion(deltaTime);
            return;

        } else if (this.type == 39) {
            Actor actor = this;
            if (actor.isAnimating()) {
                actor.body.setVisible(false);
                actor.setActive(true);
            }
            return;

        } else if (this.type == 43) {
            this.updateStateMachine();
            return;

        } else if (this.type == 44) {
            Actor actor = this;
            Actor player2 = world.player;
            if (actor.isAnimating()) {
                actor.setActive(true);
            } else if (actor.isState(0)) {
                if (actor.body.collidesWith(player2.body)) {
                    actor.queueAnimation(1, false);
                    if (!chargeActive)
                        player2.health--;
                }
            }
            return;

        } else if (this.type == 45) {
            this.updateTraffic();
            return;

        } else if (this.type == 46) {
            this.checkPlayerContact();
            return;

        } else if (this.type == 47) {
            this.linkToPartner();
            return;

        } else if (this.type == 48) {
            this.updateFloat(deltaTime);
            return;

        } else if (this.type == 49) {
            this.updateTimed(deltaTime);
            return;

        } else if (this.type == 52) {
            this.updateIdle();
            return;

        } else if (this.type == 56) {
            this.updateType56(deltaTime);
            return;

        } else if (this.type == 57) {
            this.tryPounce();
            return;

        } else if (this.type == 58) {
            this.updateApproach();
            return;

        } else if (this.type == 59) {
            this.updateDriving(deltaTime);
            return;

        } else if (this.type == 64) {
            this.updateSpawn(deltaTime);
            return;

        } else if (this.type == 68) {
            this.updateBounce(deltaTime);
            return;

        } else if (this.type == 69) {
            this.followPlayer(deltaTime);
            return;
        }
    }


    private void updateBounce(int deltaTime) {
        Actor player = world.player;

        if (this.stateVars[0] == 0) {
            // Follow camera
            this.setPosition(world.cameraX + world.viewWidth << 10, this.posY);

            boolean triggered = false;
            if (this.stateVars[1] > 0) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] <= 0) {
                    this.stateVars[1] = 0;
                    triggered = true;
                }
            }

            if (triggered) {
                this.queueAnimation(0, true);
                this.stateVars[0] = 1;
                this.speedX = -0x32000;
            }
        } else if (this.stateVars[0] == 1) {
            if ((player.stateVars[16] & 2) == 0 && player.body.collidesWithAt(this.body, 1)) {
                tryKnockback(this);
                this.setActive(true);
            }
        }
    }


    private void updatePickup(int deltaTime) {
        Actor player = world.player;

        if (this.stateVars[2] == 1) {
            if (this.isAnimating()) {
                if (this.stateVars[0] == 3 && this.owner != null && this.owner.type == 64) {
                    this.owner.stateVars[0] = 2;
                }
                this.setActive(true);
            }
        } else if (this.stateVars[3] > 0) {
            this.stateVars[3] -= deltaTime;
        } else {
            this.maxSpeed = 0;
            this.speedY = 0;
            this.gravity = 0;

            if (this.body.collidesWith(player.body)) {
                int queueType = -1;

                if (this.stateVars[0] == 0) {
                    queueType = 3;
                    GameController.playCue((byte) 0, 184549876, false);
                } else if (this.stateVars[0] == 1) {
                    queueType = 1;
                    GameController.playCue((byte) 0, 184549876, false);
                } else if (this.stateVars[0] == 2) {
                    queueType = 5;
                } else if (this.stateVars[0] == 3) {
                    GameController.playCue((byte) 0, 184549876, false);
                    queueType = 7;
                } else if (this.stateVars[0] == 4) {
                    GameController.playCue((byte) 0, 184549876, false);
                    queueType = 10;
                }

                this.queueAnimation(queueType, false);

                switch (this.stateVars[0]) {
                    case 0:
                        // Health is capped at startHealth. For example 90 + 20 with a cap of 100
                        // gives 100.
                        world.player.health = world.player.health + this.stateVars[1] > startHealth
                                ? startHealth
                                : world.player.health + this.stateVars[1];
                        break;
                    case 1:
                        world.player.stateVars[19] = world.player.stateVars[19] + this.stateVars[1] > world.player.stateVars[20]
                                ? world.player.stateVars[20]
                                : world.player.stateVars[19] + this.stateVars[1];
                        break;
                    case 2:
                        Display2.flashCount++;
                        break;
                    case 3:
                        world.player.stateVars[19] = world.player.stateVars[20];
                        break;
                    case 4:
                        world.player.stateVars[30] = world.player.stateVars[30] + this.stateVars[1] > 700
                                ? 700
                                : world.player.stateVars[30] + this.stateVars[1];
                        break;
                }

                this.stateVars[2] = 1;
            }
        }
    }


    private void updateSpawn(int deltaTime) {
        Actor player = world.player;

        if (this.isState(1)) {
            if (this.isAnimating()) {
                Actor projectile = Display2.createEntityAt(Display2.pickupSprite, 25, this.posX >> 10, this.posY >> 10);
                this.stateVars[0] = 3;
                projectile.queueAnimation(6, true);
                projectile.stateVars[0] = 3;
                projectile.stateVars[1] = 0;
                projectile.stateVars[2] = 0;
                projectile.body.setVisible(true);
                projectile.moveFlags = 7;
                projectile.speedY = -0x28000;
                projectile.gravity = 0xC0000;

                world.addToFrame(projectile);

                this.queueAnimation(2, false);
                // The owner link lets the pickup report back when collected (see updatePickup).
                projectile.owner = this;

                this.stateVars[1] = 8000;
                this.stateVars[0] = 1;
            }
        } else if (this.isState(2)) {
            if (this.stateVars[1] > 0) {
                this.stateVars[1] -= deltaTime;
            } else {
                this.stateVars[0] = 2;
            }
        } else if (this.isState(3)) {
            if (this.isAnimating()) {
                this.queueAnimation(0, false);
                this.stateVars[0] = 0;
            }
        } else if (this.stateVars[0] == 0) {
            if (this.body.collidesWithAt(player.body, 1)) {
                this.queueAnimation(1, false);
            }

            if (player.stateVars[8] != 0 || !player.active || !world.soundOn) {
                return;
            }

            if (EventHandler.isPressed(16810000) && this.body.collidesWith(player.body)) {
                EventHandler.pressedKeys = 0;
                EventHandler.heldKeys = 0;

                if (player.type == 0) {
                    if (player.isState(0) || player.isState(1)) {
                        Actor.setQueued(false);
                        Actor.resetAttack();
                        player.stateVars[8] = 2;
                        player.speedX = 0;
                        player.accelX = 0;
                        player.playAnimation(20, false);
                        this.scheduleAnimation(0, true, 0);
                    }
                } else if (player.isState(2) || player.isState(0)) {
                    Actor.setQueued(false);
                    Actor.resetAttack();
                    player.stateVars[8] = 2;
                    player.speedX = 0;
                    player.accelX = 0;
                    player.playAnimation(24, false);
                    this.scheduleAnimation(2, true, 0);
                }
            }
        }

        if (this.stateVars[0] == 2) {
            if (this.stateVars[1] > 0) {
                this.stateVars[1] -= deltaTime;
            } else {
                this.queueAnimation(3, false);
            }
        }
    }


    private void updateDriving(int deltaTime) {
        Actor player = world.player;

        boolean timerFired = false;
        if (this.stateVars[1] > 0) {
            this.stateVars[1] -= deltaTime;
            if (this.stateVars[1] <= 0) {
                this.stateVars[1] = 0;
                timerFired = true;
            }
        }

        if (this.isState(6)) {
            if (this.isAnimating()) {
                this.setActive(true);
            }
            return;
        }
        if (this.isState(5)) {
            if (this.isAnimating()) {
                this.setMode(5);
                this.queueAnimation(6, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
            return;
        }

        boolean touchingPlayer = false;
        if (this.body.collidesWith(player.body)) {
            touchingPlayer = true;
        }

        int halfHeight = (player.body.getBoundsHeight()) >> 1;
        int rangeY = halfHeight << 10;

        // Flag the player when it is close and facing this actor
        if (this.health > 0) {
            if (player.type == 0) {
                int distX = player.posX - this.posX;
                if (Math.abs(distX >> 10) < world.tileWidth * 3
                        && Math.abs(player.posY - this.posY) < rangeY
                        && (player.facing == 0 && player.posX > this.posX
                        || player.facing == 1 && player.posX < this.posX)) {
                    player.stateVars[39] = 1;
                }
            } else if ((Math.abs((player.posX - this.posX) >> 10) < world.tileWidth * 5 / 2
                    && Math.abs(player.posY - this.posY) < rangeY
                    || !this.active)
                    && (player.facing == 0 && player.posX > this.posX
                    || player.facing == 1 && player.posX < this.posX)) {
                player.stateVars[39] = 1;
            }
        }

        // Collision with player
        if (touchingPlayer) {
            if (player.stateVars[16] == 0) {
                if (player.posX >= this.posX) {
                    player.posX = this.posX + ((this.body.getX() + this.body.getBoundsWidth() - player.body.getX() + 1) << 10);
                } else {
                    player.posX = this.posX + ((this.body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                }
                player.accelX = 0;
                player.speedX = 0;
            } else if (player.stateVars[16] == 1) {
                if (player.type == 0 && Math.abs(player.speedX) > 0x19000
                        && (player.stateVars[19] > 0 || player.stateVars[44] > 0)
                        && (player.speedX > 0 && this.posX > player.posX
                        || player.speedX < 0 && this.posX < player.posX)) {
                    this.health = 0;
                    player.stateVars[19] -= player.stateVars[45];
                    if (player.stateVars[19] < 0) {
                        player.stateVars[19] = 0;
                    }
                    this.stateVars[0] = -1;
                    this.playAnimation(this.animState, false);
                    return;
                } else {
                    if (player.posX > this.posX) {
                        player.posX = this.posX + ((this.body.getX() + this.body.getBoundsWidth() - player.body.getX() + 1) << 10);
                    } else {
                        player.posX = this.posX + ((this.body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                    }
                    player.speedX = 0;
                    player.accelX = 0;
                }
            }
            player.setPosition(player.posX, player.posY);
        }

        if (this.posY > this.prevY && this.active) {
            this.speedX = 0;
        }

        boolean collided = false;
        if (this.checkCollisions()) {
            collided = true;
        }

        if (this.body.collidesWithAt(player.body, 1)
                && (player.stateVars[44] > 1
                || (this.stateVars[0] != 2 && this.stateVars[0] != 3)
                || player.stateVars[40] > 1
                || Display2.roundPhase == 0)) {

            Actor.setQueued(true);
            int attackType = this.resolveAttack(player);
            this.spawnHitEffect(player, this);
            collided = true;

            if (player.stateVars[38] == 1 && this.health > 0 && player.type != 2) {
                int fillAmount;
                switch (attackType) {
                    case 4:
                        fillAmount = 8;
                        break;
                    default:
                        fillAmount = 2;
                        break;
                }
                player.stateVars[34] += fillAmount;
                if (player.stateVars[34] > 25) {
                    player.stateVars[34] = 25;
                }
                if (player.stateVars[34] >= 25) {
                    Display2.startRound(0);
                }
            }
        }

        boolean removed = collided && this.health <= 0;
        if (removed) {
            this.speedX = 0;
            this.speedY = 0;
            this.playAnimation(this.animState, false);
            return;
        }

        if (this.stateVars[0] == 1) {
            if (player.body.collidesWithAt(this.body, 2)) {
                this.speedX = 0;
                if (this.posX > player.posX) {
                    this.facing = 0;
                } else {
                    this.facing = 1;
                }
                this.queueAnimation(3, true);
                this.stateVars[0] = 2;
                this.stateVars[1] = 1300;
                return;
            }
            if (timerFired && this.stateVars[4] == 0) {
                if (this.facing == 0) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }
                int dir = (this.facing == 0) ? -1 : 1;
                this.speedX = dir * 0x19000;
                this.stateVars[0] = 0;
                this.stateVars[3] = this.posX + ((dir * world.tileWidth * this.stateVars[2]) << 10);
                this.queueAnimation(1, true);
            }

        } else if (this.stateVars[0] == 0) {
            if (this.prevX == this.posX) {
                this.stateVars[0] = 1;
                this.stateVars[1] = 500;
                this.queueAnimation(0, true);
                return;
            }

            if (player.body.collidesWithAt(this.body, 2)) {
                this.speedX = 0;
                if (this.posX > player.posX) {
                    this.facing = 0;
                } else {
                    this.facing = 1;
                }
                this.queueAnimation(3, true);
                this.stateVars[0] = 2;
                this.stateVars[1] = 1300;
                return;
            }

            if ((this.speedX > 0 && this.posX >= this.stateVars[3])
                    || (this.speedX < 0 && this.posX <= this.stateVars[3])) {
                this.speedX = 0;
                this.stateVars[1] = 1000;
                this.stateVars[0] = 1;
                this.queueAnimation(0, true);
            }

        } else if (this.stateVars[0] == 2) {
            if (timerFired) {
                this.stateVars[0] = 3;

                int leftEdgeSelf = this.posX + (this.body.getX() << 10);
                int rightEdgePlayer = player.posX + ((this.body.getX() + this.body.getBoundsWidth()) << 10);
                if (this.facing == 1) {
                    leftEdgeSelf += this.body.getBoundsWidth() << 10;
                    rightEdgePlayer = player.posX + (this.body.getX() << 10);
                }

                if (Math.abs(leftEdgeSelf - rightEdgePlayer) > this.stateVars[5] << 10) {
                    this.queueAnimation(4, false);
                } else {
                    this.queueAnimation(7, false);
                }
            }
        } else if (this.stateVars[0] == 3) {
            if (this.isAnimating()) {
                this.queueAnimation(0, true);
                this.stateVars[0] = 4;
                this.stateVars[1] = 2000;
            }
            if (player.body.collidesWithAt(this.body, 1)) {
                tryKnockback(this);
                spawnHitEffect(this, player);
            }
        } else if (this.stateVars[0] == 4) {
            if (timerFired) {
                this.stateVars[0] = 1;
                this.stateVars[1] = 500;
            }
        }

        // Stop before ledges: probe the tile just below the leading edge
        if (this.speedX > 0) {
            int probeX = (this.posX >> 10) + 1 + this.body.getX() + this.body.getBoundsWidth();
            int probeY = ((this.posY >> 10) + 1);
            int tileRight = probeX / world.tileWidth;
            int tileBottom = probeY / world.tileHeight;

            int tile = world.tileAt(tileRight, tileBottom);
            if (!world.isSolidTile(tile, 1)) {
                this.speedX = 0;
            }
        } else if (this.speedX < 0) {
            int probeX = (this.posX >> 10) - 1 + this.body.getX();
            int probeY = ((this.posY >> 10) + 1);
            int tileLeft = probeX / world.tileWidth;
            int tileBottom = probeY / world.tileHeight;

            int tile = world.tileAt(tileLeft, tileBottom);
            if (!world.isSolidTile(tile, 1)) {
                this.speedX = 0;
            }
        }
    }


    // Scripted entrance: waits for the camera, lands, drops rocks across the view and walks off.
    private void updateApproach() {
        Actor player = world.player;
        switch(stateVars[0]) {
            case 0:
                if((posX >> 10) - world.cameraX > world.tileWidth * stateVars[1]) {
                    queueAnimation(3, false);
                    stateVars[0] = 1;
                    speedX = 0;
                }
                return;
            case 1:
                if(isAnimating() && isState(3)) {
                    moveFlags = 6;
                    gravity = 786432;
                }
                if(active) {
                    if(posX > player.posX) {
                        facing = 0;
                    }
                    queueAnimation(0, false);
                    stateVars[0] = 2;
                }
                return;
            case 2:
                if(isAnimating() && isState(0)) {
                    queueAnimation(0, true);
                    stateVars[0] = 3;
                    Display2.pendingEvent.kind = 1;
                    Display2.pendingEvent = null;
                }
                return;
            case 3:
                if(Display2.pendingEvent != null) {
                    queueAnimation(1, false);
                    speedY = 204800;
                    stateVars[0] = 4;
                    player.stateVars[8] = 2;
                }
                return;
            case 4:
                if(!isAnimating()) {
                    return;
                }
                int i;
                int x;
                Actor rock;
                if(isState(1)) {
                    queueAnimation(7, false);
                    return;
                }
                if(isState(7)) {
                    for(i = 0; i < 5; ++i) {
                        x = world.viewWidth / 5;
                        x = world.cameraX + RandomUtil.randomInRange(i * x, (i + 1) * x);
                        int y = world.cameraY - RandomUtil.randomInRange(0, world.viewHeight >> 2);
                        rock = Display2.createEntityAt(world.hintSprite, 48, x, y);
                        rock.queueAnimation(9, true);
                        rock.stateVars[0] = 1;
                        rock.body.setVisible(true);
                        rock.speedX = 0;
                        rock.speedY = 40960;
                        rock.gravity = 786432;
                        rock.stateVars[1] = 0;
                        if(Math.abs((player.posX >> 10) - x) >= Math.max(player.body.getBoundsWidth(), rock.body.getBoundsWidth())) {
                            world.addToFrame(rock);
                        }
                    }
                    facing = 1;
                    gravity = 0;
                    speedY = 0;
                    accelY = 0;
                    queueAnimation(2, false);
                    stateVars[0] = 5;
                }
                return;
            case 5:
                if(posX >> 10 > world.cameraX + world.viewWidth + body.getBoundsWidth()) {
                    Display2.pendingEvent.kind = 1;
                    world.soundOn = true;
                    player.stateVars[8] = 0;
                    setActive(true);
                }
                if(isAnimating()) {
                    gravity = 0;
                    speedX = 204800;
                    queueAnimation(4, true);
                    facing = 1;
                }
                return;
            default:
        }
    }


    private void tryPounce() {
        Actor player = world.player;
        if(stateVars[0] == 0 && player.stateVars[16] == 1 && body.collidesWith(player.body) && player.speedX != 0 && player.active) {
            if(player.speedX > 0 && stateVars[1] == 1) {
                player.speedY = -204800;
                player.speedX = 307200;
                player.accelX = 0;
                player.playAnimation(19, false);
                player.stateVars[16] = 0;
                player.stateVars[8] = 2;
                if(player.type == 2) {
                    scheduleAnimation(8, false, 0);
                }
                stateVars[0] = 1;
            } else if(player.speedX < 0 && stateVars[1] == 0) {
                player.speedY = -204800;
                player.speedX = -307200;
                player.accelX = 0;
                player.playAnimation(19, false);
                player.stateVars[16] = 0;
                player.stateVars[8] = 2;
                if(player.type == 2) {
                    scheduleAnimation(8, false, 0);
                }
                stateVars[0] = 1;
            }
        }
    }


    // Boss state machine; interval is the elapsed time used by the countdowns in stateVars[1].
    private void updateType56(int interval) {
        Actor player = world.player;
        int i;
        if(health <= 0 && stateVars[0] < 12) {
            stateVars[0] = 12;
            playAnimation(6, true);
            stateVars[1] = 4000;
            player.stateVars[8] = 13;
            player.stateVars[42] = 1;
            world.cameraSettled = true;
            world.routeStart = -1;
            world.routeEnd = -1;
            world.focus = player;
        } else {
            Actor rock;
            if(stateVars[6] > 0) {
                stateVars[6] -= interval;
                ++stateVars[7];
            }
            if(stateVars[0] == 12) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    stateVars[0] = 13;
                    playAnimation(0, true);
                    stateVars[1] = 1000;
                    Display2.pendingEvent.kind = 1;
                    Display2.pendingEvent = null;
                    Display2.bossBar.setVisible(false);
                }
            } else if(stateVars[0] == 13) {
                if(Display2.pendingEvent != null) {
                    stateVars[0] = 14;
                    playAnimation(1, false);
                    stateVars[4] = 0;
                    stateVars[3] = 4;
                }
            } else if(stateVars[0] == 14) {
                if(isAnimating()) {
                    if(stateVars[4] < stateVars[3]) {
                        ++stateVars[4];
                        queueAnimation(7, false);
                        for(i = 0; i < 5; ++i) {
                            int spacing = (player.body.getBoundsWidth() << 2) / 5;
                            int tx = (player.posX >> 10) + player.body.getX() - (player.body.getBoundsWidth() >> 1) + i * spacing - (spacing >> 1);
                            int ty;
                            if(i < 2) {
                                ty = world.cameraY - (world.viewHeight >> 2) + (i << 3);
                            } else if(i == 2) {
                                ty = world.cameraY - (world.viewHeight >> 2) + (i << 3);
                            } else {
                                ty = world.cameraY - (world.viewHeight >> 2) + (5 - i << 3);
                            }
                            rock = Display2.createEntityAt(world.hintSprite, 48, tx, ty);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 1;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 40960;
                            rock.gravity = 98304;
                            rock.stateVars[1] = 0;
                            player.stateVars[10] = 4;
                            rock.amounts[1] = rock.amounts[1] << 2;
                            world.addToFrame(rock);
                        }
                    } else {
                        stateVars[0] = 18;
                        playAnimation(0, true);
                        stateVars[1] = 4000;
                    }
                }
            } else if(stateVars[0] == 18) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    Display2.pendingEvent.kind = 1;
                    Display2.pendingEvent = null;
                    stateVars[0] = 15;
                }
            } else if(stateVars[0] == 15) {
                if(Display2.pendingEvent != null) {
                    if(isState(0)) {
                        playAnimation(2, false);
                    }
                    if(isState(2)) {
                        if(isAnimating()) {
                            queueAnimation(4, true);
                        }
                    } else if(isState(4)) {
                        speedY = -10240;
                        if(speedX < 204800) {
                            speedX = 204800;
                        }
                        accelX = 204800;
                        maxSpeedX = 409600;
                        if(body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth, world.viewHeight)) {
                            Display2.pendingEvent.kind = 1;
                            speedY = 0;
                            speedX = 0;
                            accelX = 0;
                            maxSpeedX = 0;
                            Display2.pendingEvent = null;
                            stateVars[0] = 16;
                        }
                    }
                }
            } else if(stateVars[0] == 16) {
                if(Display2.pendingEvent != null) {
                    stateVars[0] = 17;
                    stateVars[1] = 2000;
                }
            } else if(stateVars[0] == 17) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    Display2.pendingEvent.kind = 1;
                    Display2.pendingEvent = null;
                    setActive(true);
                    pendingPause = false;
                    Display2.bossBar.setVisible(false);
                }
            } else if(stateVars[0] == 6) {
                if(player.active && pendingPause) {
                    stateVars[0] = 4;
                    body.setVisible(true);
                    facing = 1;
                    stateVars[1] = 1000;
                    playAnimation(4, true);
                    stateVars[5] = player.posY;
                    Display2.bossBar.setVisible(true);
                }
                posX = world.cameraX - body.getBoundsWidth() << 10;
                posY = world.cameraY + body.getBoundsHeight() * 3 << 10;
            } else if(stateVars[0] == 4) {
                if(world.focus == player) {
                    world.cameraSettled = false;
                    world.routeStart = world.cameraX;
                    world.routeEnd = player.posY >> 10;
                    world.focus = null;
                }
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    moveFlags = 0;
                    posY = world.cameraY + body.getBoundsHeight() * 3 << 10;
                    if(stateVars[2] > 3) {
                        stateVars[0] = 7;
                        dirSign = facing == 0 ? -1 : 1;
                        speedX = dirSign * 204800;
                        playAnimation(4, true);
                        ++stateVars[2];
                    } else {
                        stateVars[0] = 1;
                        dirSign = facing == 0 ? -1 : 1;
                        i = 1;
                        if(health < 1000) {
                            i = 2;
                        }
                        // dirSign is the direction sign, -1 or 1. Charge speed is 160 px, or 320 px
                        // once health falls below 1000.
                        speedX = dirSign * i * 163840;
                        playAnimation(4, true);
                        ++stateVars[2];
                    }
                }
            } else if(stateVars[0] == 7) {
                if(facing == 1 && (posX >> 10) + body.getX() >= world.cameraX) {
                    stateVars[0] = 8;
                    playAnimation(3, false);
                    speedY = 0;
                    speedX = 0;
                    maxSpeed = 409600;
                    moveFlags = 7;
                    gravity = 786432;
                    return;
                }
            } else if(stateVars[0] == 8) {
                if(isAnimating()) {
                    queueAnimation(0, true);
                    speedX = 0;
                    stateVars[0] = 9;
                    stateVars[1] = 1000;
                }
                if(active) {
                    speedX = 0;
                }
            } else if(stateVars[0] == 9) {
                speedX = 0;
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    stateVars[0] = 10;
                    playAnimation(1, false);
                    stateVars[4] = 0;
                    stateVars[3] = 3 + (1900 - health) / 500;
                    if(stateVars[3] > 5) {
                        stateVars[3] = 5;
                    }
                }
            } else if(stateVars[0] == 10) {
                if(isAnimating()) {
                    if(stateVars[4] < stateVars[3] >> 1) {
                        ++stateVars[4];
                        queueAnimation(8, false);
                    } else {
                        for(i = 0; i < stateVars[3]; ++i) {
                            int spacing = world.viewWidth / stateVars[3];
                            int tx = world.cameraX + RandomUtil.randomInRange(i * spacing, (i + 1) * spacing);
                            int ty = world.cameraY - RandomUtil.randomInRange(0, world.viewHeight >> 2);
                            rock = Display2.createEntityAt(world.hintSprite, 48, tx, ty);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 1;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 40960;
                            rock.gravity = 98304;
                            rock.stateVars[1] = 0;
                            world.addToFrame(rock);
                        }
                        if(health < 500) {
                            stateVars[0] = 19;
                            stateVars[1] = 2000;
                            queueAnimation(0, true);
                            stateVars[4] = 0;
                        } else {
                            i = posX >> 10;
                            i = RandomUtil.randomInRange(i - 24, i + 24);
                            int tyx = world.cameraY - (world.viewHeight >> 2);
                            rock = Display2.createEntityAt(world.hintSprite, 48, i, tyx);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 3;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 0;
                            rock.gravity = 98304;
                            rock.stateVars[1] = 0;
                            world.addToFrame(rock);
                            rock.owner = this;
                            stateVars[0] = 11;
                            queueAnimation(0, true);
                            stateVars[1] = 8000;
                            gravity = 0;
                            accelY = 0;
                            speedY = 0;
                            maxSpeed = 0;
                            moveFlags = 0;
                        }
                    }
                }
            } else if(stateVars[0] == 19) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    if(isState(0)) {
                        playAnimation(1, false);
                    }
                    if(isAnimating()) {
                        if(stateVars[4] < stateVars[3] >> 1) {
                            ++stateVars[4];
                            queueAnimation(8, false);
                        } else {
                            for(i = 0; i < stateVars[3]; ++i) {
                                int spacing = world.viewWidth / stateVars[3];
                                int tx = world.cameraX + RandomUtil.randomInRange(i * spacing, (i + 1) * spacing);
                                int ty = world.cameraY - RandomUtil.randomInRange(0, world.viewHeight >> 2);
                                rock = Display2.createEntityAt(world.hintSprite, 48, tx, ty);
                                rock.queueAnimation(9, true);
                                rock.stateVars[0] = 1;
                                rock.body.setVisible(true);
                                rock.speedX = 0;
                                rock.speedY = 40960;
                                rock.gravity = 98304;
                                rock.stateVars[1] = 0;
                                world.addToFrame(rock);
                            }
                            i = posX >> 10;
                            i = RandomUtil.randomInRange(i - 24, i + 24);
                            int tyx = world.cameraY - (world.viewHeight >> 2);
                            rock = Display2.createEntityAt(world.hintSprite, 48, i, tyx);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 3;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 0;
                            rock.gravity = 98304;
                            rock.stateVars[1] = 0;
                            world.addToFrame(rock);
                            rock.owner = this;
                            stateVars[0] = 11;
                            queueAnimation(0, true);
                            stateVars[1] = 8000;
                            gravity = 0;
                            accelY = 0;
                            speedY = 0;
                            maxSpeed = 0;
                            moveFlags = 0;
                        }
                    }
                }
            } else if(stateVars[0] == 11) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    stateVars[0] = 2;
                    playAnimation(2, false);
                }
            } else if(stateVars[0] == 2) {
                if(isAnimating()) {
                    dirSign = facing == 0 ? -1 : 1;
                    speedX = dirSign * 204800;
                    playAnimation(4, true);
                    stateVars[2] = 1;
                    stateVars[0] = 5;
                }
            } else if(stateVars[0] == 1) {
                Actor blood;
                if(facing == 1) {
                    if((posX >> 10) + body.getX() >= world.cameraX) {
                        stateVars[0] = 5;
                        blood = Display2.createEntityAt(Display2.attackEffectSprite, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
                        blood.stateVars[2] = 2;
                        blood.stateVars[0] = 1;
                        playAnimation(5, true);
                        blood.playAnimation(3, true);
                        blood.stateVars[1] = 0;
                        blood.speedX = speedX;
                        blood.setPosition(posX, stateVars[5]);
                        world.addToFrame(blood);
                    }
                } else if((posX >> 10) + body.getX() + body.getBoundsWidth() < world.cameraX + world.viewWidth) {
                    stateVars[0] = 5;
                    blood = Display2.createEntityAt(Display2.attackEffectSprite, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
                    blood.stateVars[2] = 2;
                    blood.stateVars[0] = 1;
                    playAnimation(5, true);
                    blood.playAnimation(3, true);
                    blood.stateVars[1] = 0;
                    blood.speedX = speedX;
                    blood.setPosition(posX, stateVars[5]);
                    world.addToFrame(blood);
                }
            } else if(stateVars[0] == 5) {
                if(facing == 1) {
                    if((posX >> 10) + body.getX() > world.cameraX + world.viewWidth) {
                        speedX = 0;
                        stateVars[1] = 500;
                        stateVars[0] = 4;
                        facing = 0;
                    }
                } else if((posX >> 10) + body.getX() + body.getBoundsWidth() < world.cameraX) {
                    speedX = 0;
                    stateVars[1] = 500;
                    stateVars[0] = 4;
                    facing = 1;
                }
            }
        }
    }


    private void updateIdle() {
        Actor player = world.player;
        if(stateVars[0] == 0) {
            if(player.stateVars[16] == 0) {
                if(player.body.collidesWithAt(body, 2)) {
                    queueAnimation(1, false);
                    stateVars[0] = 1;
                } else {
                    queueAnimation(0, false);
                }
            } else {
                queueAnimation(0, false);
            }
        } else if(stateVars[0] == 1 && isState(1) && isAnimating()) {
            queueAnimation(2, false);
        }
    }


    private void updateTimed(int interval) {
        Actor player = world.player;
        if(stateVars[2] == 0) {
            if(stateVars[0] == 0) {
                if(player.body.collidesWithAt(body, 2)) {
                    queueAnimation(1, true);
                    stateVars[0] = 1;
                    stateVars[1] = 500;
                }
            } else if(stateVars[0] == 1) {
                // Touching arms a 500 countdown. Once it expires the value is clamped at 0,
                // platform drops to 0, and state -1 lets the final animation finish before
                // deactivation.
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                    if(stateVars[1] <= 0) {
                        stateVars[1] = 0;
                        setMode(5);
                        queueAnimation(2, false);
                        platform = 0;
                        stateVars[0] = -1;
                    }
                }
            } else if(isAnimating()) {
                setActive(false);
            }
        }
    }


    private void updateFloat(int interval) {
        Actor player = world.player;
        if(stateVars[0] == 0) {
            speedX = player.speedX - (player.speedX >> 2);
            if(posX > world.cameraX << 10) {
                return;
            }
            speedX = 143360;
            maxSpeedX = 460800;
            gravity = 0;
            speedY = 0;
            accelY = 0;
            accelX = 204800;
            setPosition(posX, player.posY - ((player.body.getBoundsHeight() >> 1) << 10));
            queueAnimation(6, true);
            stateVars[0] = 1;
        } else if(stateVars[0] == 1) {
            if(body.collidesWith(player.body)) {
                tryKnockback(this);
                stateVars[0] = -1;
                setMode(5);
                playAnimation(8, false);
                speedX = 0;
                accelX = 0;
            }
            if(stateVars[1] == 0 && posY > world.cameraY + world.startY * 3 / 4 << 10 && speedY != 0) {
                moveFlags = 7;
            }
            if(active) {
                gravity = 0;
                speedY = 0;
                accelY = 0;
                moveFlags = 0;
                setMode(5);
                playAnimation(10, false);
                GameController.playCue((byte) 0, 184549969, false);
                world.setShake(150, 4, 4);
                stateVars[0] = 2;
            }
        } else if(stateVars[0] == 2) {
            if(owner != null && owner.type == 56) {
                if(owner.body.collidesWithAt(body, 1)) {
                    stateVars[0] = -1;
                    owner.resolveAttack(this);
                    if(owner.stateVars[1] > 500) {
                        owner.stateVars[1] = 500;
                    }
                }
            } else if(body.collidesWith(player.body)) {
                tryKnockback(this);
                stateVars[0] = -1;
            }
            if(isAnimating()) {
                stateVars[0] = -1;
            }
        } else if(stateVars[0] == 3) {
            if((posY >> 10) + body.getY() > world.cameraY) {
                moveFlags = 7;
            }
            if(active) {
                playAnimation(11, true);
                stateVars[0] = 4;
                stateVars[2] = 3000;
            }
        } else if(stateVars[0] == 4) {
            if(stateVars[2] <= 0) {
                setActive(true);
            } else {
                stateVars[2] -= interval;
                if(checkCollisions()) {
                    stateVars[0] = 2;
                    setMode(5);
                    playAnimation(12, false);
                }
            }
        } else if(isAnimating()) {
            setActive(true);
        }
    }


    // Finds the first entity of type 8 and drives it when the player touches this trigger.
    private void linkToPartner() {
        Actor player = world.player;
        if(owner == null) {
            for(int triggerX = 0; triggerX < world.entities.size(); ++triggerX) {
                Actor body;
                if((body = (Actor) world.entities.elementAt(triggerX)).type == 8) {
                    owner = body;
                    break;
                }
            }
        }
        if(stateVars[1] == 0 && player.body.collidesWith(body)) {
            switch(stateVars[0]) {
                case 0:
                    if(owner.stateVars[0] == 4) {
                        owner.body.setVisible(true);
                        owner.speedX = player.speedX << 1;
                        owner.stateVars[0] = 1;
                    }
                    break;
                case 1:
                    owner.queueAnimation(3, false);
                    break;
                case 2:
                    owner.queueAnimation(6, false);
                    break;
                case 3:
                    if(owner.stateVars[0] == 4 && owner.isState(2)) {
                        owner.speedX = -player.speedX >> 1;
                        owner.stateVars[0] = 2;
                    }
            }
            stateVars[1] = 1;
        }
    }


    private void checkPlayerContact() {
        Actor player = world.player;
        // contactFlash and contactFlashTime are static, so touching any such actor sets them for
        // all.
        if(player.body.collidesWithAt(body, 2)) {
            contactFlash = true;
            contactFlashTime = 0;
        }
        if(stateVars[0] == 0) {
            if(body.collidesWith(player.body)) {
                stateVars[0] = 1;
                if(player.active) {
                    player.speedY = -204800;
                }
            }
        } else if(!body.collidesWith(player.body)) {
            stateVars[0] = 0;
        }
    }


    // ============================================================
    //  updateTraffic
    // ============================================================
    private void updateTraffic() {
        Actor player;
        player = world.player;
        Actor other;
        int i;
        // -- the player runs into us: knock back and stop the player --
        if (player.body.collidesWithAt(body, 1)) {
            tryKnockback(this);
            if (player.stateVars[29] > 0) {
                return;
            }

            if (Actor.autoFire) {
                player.speedX = 140 << 10;
            } else {
                player.speedX = 0;
                player.accelX = 0;
            }

            return;
        }

        // -- we run into the player: crash --
        if (this.body.collidesWithAt(player.body, 1)) {
            setMode(5);
            queueAnimation(2, false);
            GameController.playCue((byte) 0, 184549969, false);
            return;
        }

        if (isAnimating()) {
            setActive(true);
            return;
        }

        if (isState(0) && this.body.collidesWith(player.body)) {
            if (Actor.autoFire) {
                setMode(5);
                queueAnimation(1, false);
                GameController.playCue((byte) 0, 184549969, false);
                return;
            } else {
                setMode(5);
                playAnimation(2, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
        }

        // -- collide with the other drawn actors --
        for (i = 0; i < world.drawList.size(); i++) {

            other = (Actor) world.drawList.elementAt(i);
            if (other == this) {
                continue;
            }

            if (this.body.collidesWithAt(other.body, 1) && isState(0)) {

                if (type == 53 || type == 45) {
                    setMode(5);
                    playAnimation(2, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    if (other.type == 17) {
                        other.setActive(true);
                    }
                } else {
                    setMode(5);
                    playAnimation(1, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    if (other.type != 38) {
                        other.setActive(true);
                    }
                }
            }
        }
    }


    // ============================================================
    //  updateStateMachine
    // ============================================================
    private void updateStateMachine() {
        Actor player;
        player = world.player;
        if (stateVars[0] == 0) {
            if (stateVars[2] == 2) {
                if (body.collidesWith(player.body)) {
                    if (stateVars[1] == 0) {
                        playAnimation(0, false);
                    } else if (stateVars[1] == 1) {
                        playAnimation(1, false);
                    } else {
                        playAnimation(2, false);
                    }
                    player.speedX = 0;
                    stateVars[0] = 2;
                    return;
                }
            } else if (body.collidesWith(player.body) && player.active && player.stateVars[16] == 0) {
                world.startChase();
                Display2.currentBox.owner = null;
                stateVars[0] = 1;
                return;
            }
        } else if (stateVars[0] == 2) {
            if (!player.active) {
                player.speedX = 0;
                return;
            }
            if (player.stateVars[16] == 1) {
                player.speedX = 0;
                if (player.type == 0) {
                    player.playAnimation(11, false);
                    scheduleAnimation(0, false, 0);
                    player.stateVars[16] = 0;
                    return;
                }

                player.playAnimation(10, false);
                scheduleAnimation(2, false, 0);
                player.stateVars[16] = 0;
                return;
            }
            if (player.active && player.stateVars[16] == 0) {
                player.speedX = 0;
                if (player.type == 0) {
                    if (!player.isState(11)) {
                        stateVars[0] = 3;
                        world.startChase();
                        Display2.currentBox.owner = this;
                    }
                } else if (!player.isState(10)) {
                    stateVars[0] = 3;
                    world.startChase();
                    Display2.currentBox.owner = this;
                }
            }
        } else if (stateVars[0] == 3) {
            // wait until the current box reaches its state 6, then release the pending event
            if (Display2.currentBox == null || Display2.currentBox.stateVars[0] != 6) {
                return;
            } else {
                Display2.pendingEvent.kind = 1;
                Display2.pendingEvent = null;
                stateVars[0] = 4;
            }
        } else if (stateVars[0] == 4) {
            if (Display2.pendingEvent != null) {
                Display2.pendingEvent.kind = 1;
                Display2.pendingEvent = null;
                stateVars[0] = 1;
                Display2.currentBox.stateVars[0] = 5;
            }
        } else if (stateVars[0] == 1) {
            Display2.currentBox.owner = null;
            setActive(true);
        }
    }


    // ============================================================
    //  updateMotion
    //
    //  states[1] is a countdown in ticks between animation steps.
    // ============================================================
    private void updateMotion(int deltaTicks) {
        Actor player;
        player = world.player;
        if (stateVars[2] == 0) {
            if (isState(4)) {
                if (isAnimating()) {
                    if (stateVars[1] > 0) {
                        stateVars[1] -= deltaTicks;
                    } else {
                        queueAnimation(1, false);
                        mode = 3;
                    }
                }
            } else if (isState(1)) {
                if (isAnimating()) {
                    queueAnimation(2, true);
                    stateVars[1] = 1000;
                }
            } else if (isState(2)) {
                if (stateVars[1] > 0) {
                    stateVars[1] -= deltaTicks;
                } else {
                    playAnimation(3, false);
                    stateVars[1] = 400;
                }
            } else if (isState(3) && isAnimating()) {
                if (stateVars[1] > 0) {
                    stateVars[1] -= deltaTicks;
                } else {
                    queueAnimation(1, false);
                }
            }
        } else if (isState(4)) {
            if (isAnimating()) {
                if (stateVars[1] > 0) {
                    stateVars[1] -= deltaTicks;
                } else {
                    queueAnimation(0, true);
                    mode = 3;
                }
            }
        }

        // collide with player
        if (player.body.collidesWithAt(this.body, 1)) {
            tryKnockback(this);
        }
    }


    // ============================================================
    //  updateType41
    // ============================================================
    private void updateType41(int deltaTicks) {
        Actor player;

        player = world.player;
        // ---- show / hide the boss bar while alive and in view ----
        if ((this.health > 0) && (stateVars[0] != 10)
                && (Math.abs(posX >> 10) <= world.cameraX + world.viewWidth
                || stateVars[2] == 0)) {
            Display2.bossBar.setFrame(deltaTicks, true);
            Display2.bossBar.setVisible(true);
        } else {
            Display2.bossBar.setVisible(false);
        }
        // set to 1 when the states[1] countdown runs out this tick
        int expired;
        expired = 0;
        if (stateVars[1] > 0) {
            stateVars[1] -= deltaTicks;

            if (stateVars[1] <= 0) {
                stateVars[1] = 0;
                expired = 1;
            }
        }


        // ---- collision with the player: push the player out ----
        if (stateVars[6] == 0 && this.body.collidesWith(player.body)) {
            if (player.posX >= this.posX) {
                player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
            }
            else
                player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
            player.accelX = 0;
            player.speedX = 0;

            if (stateVars[0] == 5) {
                accelX = 0;
                speedX = 0;
                stateVars[0] = 4;
                stateVars[1] = 800;
                queueAnimation(6, true);
            }
        }

        if (stateVars[2] == 0) {
            switch (stateVars[0]) {
                case 0:
                    if (isAnimating()) {
                        if (isState(1)) {
                            queueAnimation(2, true);
                            speedY = (-480 + ((320 - GameMain.screenHeight) * GameMain.screenHeight / 320)) << 10;
                            int worldCenterX = world.cameraX + (world.viewWidth >> 1) << 10;
                            int offsetX = posX - worldCenterX;
                            if (offsetX == 0) {
                                speedX = 0;
                            } else {
                                int flightTime = speedY * 1000 / gravity;
                                speedX = offsetX * 1000 / flightTime;
                            }
                            stateVars[4] = player.posX;
                            stateVars[5] = posY;
                        } else if (isState(3)) {
                            gravity = 384 << 11;
                            stateVars[3] = player.posX;
                            int dx = (stateVars[4] - posX >> 10) - body.getX();
                            int dy = stateVars[5] - posY >> 10;
                            speedY = 300 << 11;
                            speedX = dx * speedY / dy;
                            queueAnimation(4, true);
                            stateVars[6] = 1;
                        } else if (isState(5)) {
                            stateVars[0] = 4;
                            queueAnimation(6, true);
                            stateVars[1] = 800;
                        }
                        return;
                    } else {
                        if (player.body.collidesWithAt(body, 1)) {
                            tryKnockback(this);
                            resetAttack();
                            if (posX > world.cameraX + (world.viewWidth >> 1) << 10) {
                                dirSign = -1;
                            } else {
                                dirSign = 1;
                            }
                            speedX = dirSign * 100 * 2048;
                            speedY = 0;
                            queueAnimation(25, true);
                        }
                        if (isState(2) && prevY < posY) {
                            gravity = 0;
                            speedY = 0;
                            speedX = 0;
                            accelY = 0;
                            if (posX > stateVars[4]) {
                                facing = 0;
                            } else {
                                facing = 1;
                            }
                            playAnimation(3, false);
                        }
                        if (active && (isState(4) || isState(25))) {
                            speedX = 0;
                            speedY = 0;
                            playAnimation(5, false);
                            stateVars[6] = 0;
                        }
                    }
                    break;

                case 2:
                    if (isAnimating()) {
                        if (isState(8)) {
                            queueAnimation(9, true);
                            stateVars[1] = 1000;
                        } else if (isState(10)) {
                            playAnimation(11, false);
                            stateVars[3] = posX;
                            if (facing == 0) {
                                dirSign = -1;
                            } else {
                                dirSign = 1;
                            }
                            speedX = dirSign * Display2.identityD(500 * 1024);
                        } else if (isState(11)) {
                            speedX = 0;
                            accelX = 0;
                            player.speedX = speedX;
                            if (player.isState(28)) {
                                if (player.health > 0) {
                                    player.queueAnimation(0, true);
                                    player.stateVars[8] = 0;
                                } else {
                                    Actor.playerDead = true;
                                    player.queueAnimation(player.animState, false);
                                }
                            }
                            queueAnimation(12, false);
                        } else if (isState(12)) {
                            stateVars[0] = 4;
                            queueAnimation(6, true);
                            stateVars[1] = 800;
                        }
                    }
                    if (expired != 0 && isState(9)) {
                        playAnimation(10, false);
                    }
                    if (player.body.collidesWithAt(body, 1)) {
                        if (isState(10)) {
                            tryKnockback(this);
                        } else if (isState(11) && !player.isState(28)) {
                            player.health -= 3;
                            if (player.health <= 0) {
                                Actor.playerDead = true;
                                if (player.stateVars[15] <= 0) {
                                    player.stateVars[15] = 20;
                                    player.playAnimation(19, false);
                                }
                            }

                            resetAttack();
                            Actor victim = player;
                            victim.playAnimation(28, false);
                            if (victim.stateVars[16] == 0 && victim.stateVars[8] != 13) {
                                victim.stateVars[8] = 8;
                            }
                            victim.stateVars[11] = 1;
                            victim.stateVars[9] = victim.stateVars[10];
                            victim.speedX = speedX;
                        }
                    }
                    break;

                case 3:
                    if (isState(1)) {
                        if (isAnimating()) {
                            if (posX < player.posX) {
                                dirSign = -1;
                            } else {
                                dirSign = 1;
                            }
                            queueAnimation(2, false);
                            speedX = dirSign * 450 << 10;
                            speedY = -160 << 10;
                        }
                    } else if (isState(2) && active) {
                        speedX = 0;
                        queueAnimation(8, false);
                        stateVars[0] = 2;
                    }
                    break;

                case 4:
                    facing = 1;
                    if (posX > player.posX) {
                        facing = 0;
                    }
                    if (expired != 0) {
                        // pick the next action at random
                        int roll = RandomUtil.randomInRange(0, 100);
                        if (roll <= 10) {
                            stateVars[0] = 5;
                            stateVars[1] = 1000;
                            queueAnimation(0, true);
                            speedX = (60 << 11);
                            if (facing == 0) {
                                speedX = -(60 << 11);
                            }
                        } else if (roll <= 30) {
                            stateVars[0] = 6;
                            stateVars[1] = 1000;
                            queueAnimation(14, false);
                            speedX = (-100 << 11);
                            if (facing == 0) {
                                speedX = (100 << 11);
                            }
                        } else if (roll <= 40) {
                            stateVars[0] = 4;
                            stateVars[1] = 800;
                        } else if (roll <= 70) {
                            if (posX < world.boundLeft + body.getBoundsWidth() << 10
                                    || posX > world.boundLeft + world.boundWidth - body.getBoundsWidth() << 10) {
                                speedX = 0;
                                queueAnimation(8, false);
                                stateVars[0] = 2;
                            } else {
                                stateVars[0] = 3;
                                queueAnimation(1, false);
                            }
                        } else {
                            stateVars[0] = 0;
                            queueAnimation(1, false);
                        }
                        return;
                    } else {
                        if (isAnimating() && isState(13)) {
                            queueAnimation(6, true);
                        }
                        if (checkCollisions() && stateVars[7] == 0 && health < 3500) {
                            stateVars[7] = 1;
                            stateVars[2] = 1;
                            stateVars[4] = -1;
                            moveFlags = 0;
                            gravity = 0;
                            speedY = 0;
                            accelY = 0;
                            stateVars[0] = 3;
                            facing = 1;
                            world.soundOn = false;
                            queueAnimation(18, false);
                            return;
                        } else if (body.collidesWithAt(player.body, 1)) {
                            setQueued(true);
                            resolveAttack(player);
                            spawnHitEffect(player, this);
                            speedX = 0;
                            if (stateVars[7] == 0 && health < 3500) {
                                stateVars[7] = 1;
                                stateVars[2] = 1;
                                stateVars[4] = -1;
                                moveFlags = 0;
                                gravity = 0;
                                speedY = 0;
                                accelY = 0;
                                stateVars[0] = 3;
                                facing = 1;
                                world.soundOn = false;
                                queueAnimation(18, false);
                                return;
                            }
                        }
                    }
                    break;
                case 5:
                    if (prevX == posX) {
                        speedX = 0;
                        accelX = 0;
                        stateVars[0] = 4;
                        stateVars[1] = 800;
                    }
                    break;
                case 6:
                    if (prevX == posX || isAnimating()) {
                        speedX = 0;
                        accelX = 0;
                        stateVars[0] = 4;
                        stateVars[1] = 800;
                        queueAnimation(6, true);
                    }
                    break;
            }
            if (health <= 0) {
                stateVars[2] = 2;
                stateVars[1] = 3000;
                queueAnimation(24, false);
                world.soundOn = false;
            }
        }

        else if (stateVars[2] == 1) {
            gravity = 0;

            switch (stateVars[0]) {
                case 3:
                    if (isAnimating() && isState(18)) {
                        speedX = 200 << 10;
                        queueAnimation(20, true);
                        int firstColumn = world.cameraX / world.tileWidth;
                        world.setBounds(firstColumn + 2, 0, world.mapCols, world.mapRows);
                        stateVars[6] = 1;
                    }
                    int rearX = posX - (body.getBoundsWidth() << 10);
                    if (rearX > world.cameraX + world.viewWidth << 10) {
                        Actor anchor = world.findEntityByCode(stateVars[8]);
                        posX = anchor.posX;

                        facing = 0;
                        moveFlags = 7;
                        gravity = 0;
                        speedX = 0;
                        stateVars[0] = 9;
                        stateVars[1] = 1;
                        stateVars[6] = 0;
                        queueAnimation(15, true);
                        player.stateVars[6] = 0;
                        world.soundOn = true;
                        world.cameraSettled = true;
                        world.focus = player;
                        world.routeStart = -1;
                        world.routeEnd = -1;
                    }
                    break;

                case 4:
                    if (player.active && player.posY != posY && health == 10000) {
                        posY = player.posY + (player.body.getY() + player.body.getBoundsHeight() - body.getY() - body.getBoundsHeight() << 10);
                    }
                    if (isState(17)) {
                        if (isAnimating()) {
                            queueAnimation(6, true);
                            stateVars[2] = 0;
                            stateVars[1] = 800;
                            moveFlags = 7;
                            gravity = 384 << 11;
                            world.soundOn = true;
                            world.cameraSettled = false;
                            world.routeStart = world.cameraX;
                            world.routeEnd = player.posY >> 10;
                            world.focus = null;
                        }
                        return;
                    }
                    int distance = Math.abs(player.posX - posX) >> 10;
                    if (distance < (world.viewWidth << 1) / 3) {
                        int playerX = player.posX >> 10;
                        int startColumn = playerX / world.tileWidth - 2;
                        int endColumn = startColumn + world.viewWidth / world.tileWidth;
                        world.setBounds(startColumn, 0, endColumn, world.backMapRows);
                        queueAnimation(17, false);
                        world.soundOn = false;
                        if (player.stateVars[16] == 1) {
                            player.playAnimation(11, false);
                            player.stateVars[16] = 0;
                            player.stateVars[16] |= 2;
                            player.speedX = 0;
                            player.accelX = 0;
                            player.maxSpeedX = 0;
                        }
                        player.stateVars[6] = 1;
                    }
                    break;

                case 9:
                    distance = Math.abs(player.posX - posX) >> 10;
                    if (distance < world.viewWidth << 1) {
                        stateVars[0] = 4;
                    }
                    if (expired != 0) {
                        Actor spawned = Display2.createEntity(48, 68, world.cameraX + world.viewWidth, posY >> 10, 40);

                        if (stateVars[7] == 1) {
                            spawned.stateVars[2] = 1;
                        } else {
                            spawned.stateVars[2] = 0;
                        }
                        spawned.queueAnimation(1, true);
                        int spawnY = posY;
                        spawned.setPosition(world.cameraX + world.viewWidth << 10, spawnY);
                        spawned.body.setVisible(true);
                        world.addToFrame(spawned);
                        stateVars[1] = 2000;
                    }
                    break;
            }
        }

        else if (stateVars[2] == 2) {
            stateVars[1] -= deltaTicks;
            if (isAnimating()) {
                if (stateVars[1] <= 0 && Display2.pendingEvent != null) {
                    Display2.pendingEvent.kind = 1;
                    Display2.pendingEvent = null;
                }
            }
        }
    }


    private void updateKeyboardInput() {
        Actor player = world.player;

        // Parsed as playerDead || (type 2 && states[8] == 12 && !active). Either way the actor
        // is hidden and the controller is parked in state 2.
        if (Actor.playerDead || player.type == 2 && player.stateVars[8] == 12 && !player.active) {
            stateVars[0] = 2;
            Display2.shakeMode = 2;
            body.setVisible(false);

            if (player.stateVars[8] == 12) {
                player.stateVars[8] = 0;
            }
            return;
        }

        // ---- state 0: player-controlled movement ----
        if (stateVars[0] == 0) {
            speedY = 0;
            speedX = 0;
            accelX = 0;
            accelY = 0;
            player.speedX = 0;
            player.accelX = 0;
            player.speedY = 0;
            player.accelY = 0;
            player.stateVars[8] = 12;

            if (EventHandler.isKeyDown(64)) {
                speedX = -160 << 10;
            } else if (EventHandler.isKeyDown(32)) {
                speedX = 160 << 10;
            } else if (EventHandler.isKeyDown(256)) {
                speedY = -160 << 10;
            } else if (EventHandler.isKeyDown(128)) {
                speedY = 160 << 10;
            } else if (EventHandler.isKeyDown(0x80000)) {
                speedX = -160 << 10;
                speedY = -160 << 10;
            } else if (EventHandler.isKeyDown(0x20000)) {
                speedX = 160 << 10;
                speedY = -160 << 10;
            } else if (EventHandler.isKeyDown(0x2000)) {
                speedX = -160 << 10;
                speedY = 160 << 10;
            } else if (EventHandler.isKeyDown(0x800)) {
                speedX = 160 << 10;
                speedY = 160 << 10;
            } else if (EventHandler.isPressed(16)) {
                EventHandler.clearKey(-1);
                stateVars[0] = 1;
                playAnimation(1, false);
                player.stateVars[19] -= player.stateVars[45];

                if (player.stateVars[19] < 0) {
                    player.stateVars[19] = 0;
                }
                GameController.playCue((byte) 0, 0, false);
            } else if (EventHandler.isPressed(0x100000) && player.type == 2 && player.stateVars[8] != 13) {
                stateVars[0] = 2;
                Display2.shakeMode = 2;
                body.setVisible(false);

                playAnimation(0, true);
                player.stateVars[8] = 0;
                return;
            }
            // keep the position inside the visible area
            int pixelX = posX >> 10;
            int pixelY = posY >> 10;

            if (pixelX < world.cameraX) {
                posX = world.cameraX << 10;
                speedX = 0;
            }
            if (pixelX > world.cameraX + world.viewWidth) {
                posX = world.cameraX + world.viewWidth << 10;
                speedX = 0;
            }
            if (pixelY < world.cameraY + Display2.shakeX - (body.getBoundsHeight() >> 1)) {
                posY = world.cameraY + Display2.shakeX - (body.getBoundsHeight() >> 1) << 10;
                speedY = 0;
            }
            if (pixelY > (world.cameraY + world.viewHeight) - (body.getBoundsHeight() >> 1) - Display2.shakeX) {
                posY = (world.cameraY + world.viewHeight) - (body.getBoundsHeight() >> 1) - Display2.shakeX << 10;
                speedY = 0;
            }
            setPosition(posX, posY);
        }

        if (stateVars[0] == 1) {
            if (isAnimating()) {
                stateVars[0] = 2;
                Display2.shakeMode = 2;
                body.setVisible(false);

                if (player.stateVars[8] != 13) {
                    player.stateVars[8] = 0;
                }
                playAnimation(0, true);
            }
        }
        else if (stateVars[0] == 2) {
            if (EventHandler.isPressed(0x100000) && player.type == 2 && player.stateVars[8] == 0 && player.isState(2) && (player.stateVars[19] > 0 || player.stateVars[44] > 0) && player.active) {
                world.addToFrame(this);
                stateVars[0] = 0;
                Display2.fadeActive = true;
                Display2.shakeMode = 1;
                body.setVisible(true);

                player.stateVars[8] = 12;
                player.playAnimation(2, true);
                setPosition(world.focusX << 10, world.focusY << 10);
            } else {
                body.setVisible(false);

                setPosition(player.posX, player.posY);
            }
        }
    }


    private void updateWaiting(int delta) {
        Actor pf = world.player;
        // link to the first actor of type 35 in the scene
        if (this.owner == null) {
            for (int i = 0; i < world.entities.size(); i++) {
                Actor le;
                if ((le = (Actor) world.entities.elementAt(i)).type == 35) {
                    this.owner = le;
                    break;
                }
            }
        }
        if (isState(27)) {
            if (isAnimating()) {
                queueAnimation(this.stateVars[1], true);
                this.speedY = 81920 + RandomUtil.randomInRange(40960, 81920);
                this.accelY = 204800;
                this.maxSpeed = 204800;
            } else {
                setPosition(this.posX, world.cameraY << 10);
            }
        }
        if (isState(22)) {
            if (isAnimating()) {
                setActive(true);
            }
            return;
        } else if ((isState(20) || isState(21)) && this.owner.health > 0 && pf.body.collidesWithAt(this.body, 1)) {
            tryKnockback(this);
        }
        if (this.stateVars[0] > 0) {
            this.stateVars[0] -= delta;
            if (this.stateVars[0] < 0) {
                this.owner.stateVars[1] = 3000;
                setActive(true);
            }
            return;
        } else if (this.active) {
            this.accelY = 0;
            this.speedY = 0;
            queueAnimation(22, false);
            if (this.stateVars[2] == 1) {
                Actor le2 = Display2.createEntityAt(Display2.pickupSprite, 25, this.posX >> 10, this.posY >> 10);
                le2.queueAnimation(0, true);
                le2.stateVars[0] = 1;
                le2.stateVars[1] = 1;
                le2.stateVars[2] = 0;
                le2.body.setVisible(true);
                le2.moveFlags = 7;
                le2.speedY = -163840;
                le2.gravity = 196608 * 4;
                world.addToFrame(le2);
            }
        }
    }


    private void updatePursuit() {
        Actor pf = world.player;
        // link both ways with the first actor of type 35 in the scene
        if (this.owner == null) {
            for (int i = 0; i < world.entities.size(); i++) {
                Actor le;
                if ((le = (Actor) world.entities.elementAt(i)).type == 35) {
                    this.owner = le;
                    this.owner.owner = this;
                    break;
                }
            }
        }
        if (this.body.isVisible()) {
            if (isAnimating() && isState(34)) {
                this.body.setVisible(false);
            }
            if (pf.body.collidesWithAt(this.body, 1)) {
                tryKnockback(this);
                spawnHitEffect(this, pf);
            }
            boolean takingDamage = false;
            int x = this.health;
            if (checkCollisions()) {
                takingDamage = true;
                this.owner.health -= x - this.health;
            }
            if (takingDamage || (this.body.collidesWithAt(pf.body, 1) && (isState(11) || isState(8)))) {
                if (!takingDamage) {
                    x = this.health;
                    setQueued(true);
                    spawnHitEffect(pf, this);
                    resolveAttack(pf);
                    this.owner.health -= x - this.health;
                }
                this.speedX = 0;
                this.speedY = 0;
                this.accelX = 0;
                this.accelY = 0;
                this.facing = 1;
                if (this.owner.stateVars[2] == 0) {
                    if (this.health <= 0) {
                        this.owner.stateVars[2] = 1;
                        this.body.setVisible(false);
                        this.owner.queueAnimation(23, false);
                        GameController.playCue((byte) 0, 184549969, false);
                        this.owner.stateVars[0] = 0;
                        this.owner.stateVars[1] = Integer.MAX_VALUE;
                        this.health = 5000;
                    }
                } else if (this.health <= 0) {
                    this.owner.stateVars[2] = 2;
                    this.body.setVisible(false);
                    this.owner.queueAnimation(26, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    this.owner.stateVars[0] = 0;
                    this.owner.stateVars[1] = 3000;
                }
            }
        }
    }


    private void updateType35(int delta) {
        if (this.stateVars[0] == -1) {
            return;
        }
        Display2.bossBar.setFrame(delta, true);
        Display2.bossBar.setVisible(true);
        Actor pf = world.player;
        this.owner.setPosition(this.posX, this.posY);
        boolean timerExpired = false;
        if (this.stateVars[1] > 0) {
            this.stateVars[1] -= delta;
            if (this.stateVars[1] <= 0) {
                this.stateVars[1] = 0;
                timerExpired = true;
            }
        }
        if (pf.body.collidesWithAt(this.body, 2)) {
            pf.stateVars[39] = 1;
        } else {
            pf.stateVars[39] = 0;
        }
        if (this.stateVars[0] == 4) {
            if (timerExpired) {
                if (this.speedY == 0) {
                    this.speedY = 81920;
                    this.stateVars[1] = 2000;
                    world.setShake(this.stateVars[1], 4, 4);
                    return;
                }
                if (Display2.pendingEvent != null) {
                    Display2.pendingEvent.kind = 1;
                    Display2.pendingEvent = null;
                }
            }
            return;
        }
        if (this.stateVars[0] == 0 && timerExpired) {
            this.stateVars[7] = 1;
            timerExpired = false;
        }
        int x = this.posX + (this.body.getX() << 10);

        if (this.stateVars[0] == 0 && this.stateVars[7] == 1) {
            if (this.body.collidesWith(pf.body)) {
                this.speedX = 0;
                this.accelX = 0;
                this.maxSpeedX = 0;
                timerExpired = true;
                this.stateVars[1] = 0;
                this.stateVars[7] = 0;
            } else if (this.speedX == 0) {
                // move toward the player
                this.dirSign = 1;
                if (x >= pf.posX) {
                    this.dirSign = -1;
                }
                if (this.stateVars[2] == 2) {
                    this.accelX = (this.dirSign * 40 << 10);
                    this.maxSpeedX = (this.dirSign * 80 << 10);
                } else {
                    this.accelX = (this.dirSign * 20 << 10);
                    this.maxSpeedX = (this.dirSign * 40 << 10);
                }
                int charge = -1;
                if (this.stateVars[2] == 2) {
                    charge = 5;
                } else if (this.stateVars[2] == 1) {
                    charge = 4;
                } else if (this.stateVars[2] == 0) {
                    charge = 3;
                }
                queueAnimation(charge, true);
            }
        }

        if (this.stateVars[2] == 2) {
            if (this.stateVars[4] == 1) {
                this.stateVars[5] -= delta;
                if (this.stateVars[5] < 0) {
                    this.stateVars[6]++;
                    if (this.stateVars[6] > 4) {
                        this.stateVars[4] = 0;
                        this.stateVars[6] = 0;
                    } else {
                        int i = RandomUtil.randomInRange(0, world.viewWidth / 2);
                        Actor le;
                        (le = Display2.createEntityAt(this.body, 0x25, 0, 0)).playAnimation(27, false);
                        le.setPosition(world.cameraX + i * this.stateVars[6] << 10, world.cameraY << 10);
                        le.body.setVisible(true);
                        le.moveFlags = 7;
                        int ofs;
                        if ((ofs = RandomUtil.randomInRange(0, 1)) == 0) {
                            le.stateVars[1] = 20;
                        } else if (ofs == 1) {
                            le.stateVars[1] = 21;
                        }
                        if (this.stateVars[6] == 2) {
                            le.stateVars[2] = 1;
                        }
                        world.addToFrame(le);
                    }
                }
            }
            if (this.stateVars[0] == 0) {
                if (isState(31) && isAnimating()) {
                    queueAnimation(2, true);
                }
                if (timerExpired) {
                    this.stateVars[0] = 1;
                    queueAnimation(25, false);
                }
            } else if (this.stateVars[0] == 1) {
                if (isAnimating()) {
                    if (isState(32)) {
                        queueAnimation(33, false);
                        this.owner.mode = 3;
                        this.owner.body.setVisible(true);
                        this.owner.playAnimation(34, false);
                        world.setShake(1500, 4, 4);
                        GameController.playCue((byte) 0, 184549913, false);
                    } else if (isState(33)) {
                        this.stateVars[4] = 1;
                        queueAnimation(36, true);
                        this.stateVars[0] = 3;
                        this.stateVars[1] = 4000;
                    }
                }
                if (pf.body.collidesWithAt(this.body, 1)) {
                    tryKnockback(this);
                }
                if (isAnimating() && this.stateVars[1] == 0) {
                    queueAnimation(32, false);
                }
            } else if (this.stateVars[0] == 3) {
                boolean slurped = false;
                if (checkCollisions()) {
                    slurped = true;
                }
                if (slurped) {
                    this.stateVars[0] = 0;
                    this.stateVars[1] = 750;
                    queueAnimation(31, false);
                    if (this.health <= 0) {
                        queueAnimation(this.animState, true);
                        GameController.playCue((byte) 0, 184549969, false);
                        this.speedY = 0;
                        this.stateVars[0] = 4;
                        this.stateVars[1] = 2000;
                        world.setShake(this.stateVars[1], 4, 4);
                        return;
                    }
                }
                if (timerExpired) {
                    this.stateVars[0] = 0;
                    this.stateVars[1] = 3000;
                    queueAnimation(2, true);
                }
            }
        } else {
            if (this.stateVars[4] == 1) {
                this.stateVars[5] -= delta;
                if (this.stateVars[5] < 0) {
                    this.stateVars[6]++;
                    if (this.stateVars[6] > 2) {
                        this.stateVars[4] = 0;
                        this.stateVars[6] = 0;
                    } else {
                        int i = RandomUtil.randomInRange(0, world.viewWidth / 2);
                        Actor le;
                        (le = Display2.createEntityAt(this.body, 37, 0, 0)).playAnimation(27, false);
                        le.setPosition(world.cameraX + i * this.stateVars[6] << 10, world.cameraY << 10);
                        le.body.setVisible(true);
                        le.moveFlags = 7;
                        le.stateVars[1] = 20;
                        world.addToFrame(le);
                    }
                }
            }
            if (this.stateVars[0] == 0) {
                if (isState(23)) {
                    if (isAnimating()) {
                        queueAnimation(1, true);
                        this.stateVars[1] = 100;
                    }
                } else if (isState(26)) {
                    if (isAnimating()) {
                        queueAnimation(2, true);
                        this.stateVars[1] = 100;
                    }
                } else if (timerExpired) {
                    this.stateVars[3]++;
                    this.stateVars[0] = 1;
                    this.speedX = 0;
                    if (this.stateVars[3] > 2) {
                        if (this.stateVars[2] == 0) {
                            queueAnimation(15, false);
                        } else {
                            queueAnimation(24, false);
                        }
                    } else if (this.stateVars[2] == 0) {
                        queueAnimation(6, false);
                    } else {
                        queueAnimation(9, false);
                    }
                }
            } else if (this.stateVars[0] == 1) {
                if ((isState(18) || isState(16)) && this.body.view.getFrameIndex() == 3) {
                    GameController.playCue((byte) 0, 184549852, false);
                    world.setShake(1000, 8, 8);
                }
                if (isAnimating() && this.stateVars[1] == 0) {
                    if (isState(15)) {
                        this.owner.body.setVisible(true);
                        this.owner.playAnimation(19, false);
                        playAnimation(18, false);
                    } else if (isState(24)) {
                        this.owner.playAnimation(17, false);
                        this.owner.body.setVisible(true);
                        playAnimation(16, false);
                    } else if (this.stateVars[3] > 2) {
                        this.stateVars[1] = 1;
                        this.stateVars[0] = 2;
                        this.stateVars[4] = 1;
                    } else {
                        if (this.stateVars[2] == 0) {
                            queueAnimation(7, false);
                            this.owner.playAnimation(8, false);
                        } else {
                            queueAnimation(10, false);
                            this.owner.playAnimation(11, false);
                        }
                        GameController.playCue((byte) 0, 184549852, false);
                        world.setShake(600, 5, 5);
                        this.owner.body.setVisible(true);
                        this.stateVars[1] = 3000;
                        this.stateVars[0] = 2;
                    }
                }
            } else if (this.stateVars[0] == 2 && timerExpired) {
                if (this.stateVars[3] > 2) {
                    this.stateVars[3] = 0;
                }
                this.owner.body.setVisible(false);
                this.stateVars[0] = 0;
                this.stateVars[1] = 100;
                if (this.stateVars[2] == 0) {
                    queueAnimation(0, true);
                } else {
                    queueAnimation(1, true);
                }
            }
        }
    }


    private void updateGuard(int delta) {
        Actor pf = world.player;
        if (this.stateVars[0] == 1) {
            if (this.stateVars[1] == 0) {
                if (this.body.collidesWith(pf.body) && pf.active) {
                    if (Math.abs(this.posX - pf.posX >> 10) < this.body.getBoundsWidth() >> 1 && pf.stateVars[16] == 1) {
                        Actor le;
                        if ((le = world.findEntityByCode(this.stateVars[2])).stateVars[2] > 0) {
                            le.stateVars[2]--;
                        } else {
                            le.queueAnimation(1, false);
                            le.stateVars[1] = 1;
                            queueAnimation(5, false);
                            this.stateVars[1] = 1;
                        }
                    } else {
                        if (this.posX < pf.posX) {
                            queueAnimation(7, false);
                        } else {
                            queueAnimation(6, false);
                        }
                        this.stateVars[3] = 500;
                    }
                } else if (this.stateVars[3] > 0) {
                    this.stateVars[3] -= delta;
                } else {
                    queueAnimation(4, false);
                }
            }
        } else if (this.stateVars[0] == 0) {
            if (this.body.collidesWith(pf.body) && this.stateVars[1] == 0 && pf.active) {
                this.stateVars[1] = 1;
                Actor le;
                if ((le = world.findEntityByCode(this.stateVars[2])).type == 27 || le.type == 50 || le.type == 54) {
                    if (le.stateVars[2] > 0) {
                        le.stateVars[2]--;
                    } else {
                        le.queueAnimation(1, false);
                        le.stateVars[1] = 1;
                        queueAnimation(3, false);
                    }
                }
            }
        } else {
            boolean crushed = false;
            if (checkCollisions()) {
                crushed = true;
            }
            if (crushed) {
                this.stateVars[1] = 1;
                Actor le;
                if ((le = world.findEntityByCode(this.stateVars[2])).type == 27 || le.type == 50 || le.type == 54) {
                    if (le.stateVars[2] > 0) {
                        le.stateVars[2]--;
                    } else {
                        le.queueAnimation(1, false);
                        le.stateVars[1] = 1;
                        queueAnimation(9, false);
                    }
                }
            }
        }
    }



    private void updateStand() {
        Actor pf = world.player;
        if (this.stateVars[0] == 0) {
            if (this.stateVars[1] == 1 && isAnimating()) {
                if (this.mode != 1) {
                    setMode(1);
                }
                return;
            }
            if (pf.posX > this.posX) {
                if (this.mode < 2) {
                    setMode(3);
                }
            } else if (this.mode > 2) {
                setMode(1);
            }
        } else if (this.stateVars[1] == 1) {
            if (pf.body.collidesWithAt(this.body, 2)) {
                this.stateVars[1] = 0;
                this.mode = 4;
                world.insertSorted(this);
                playAnimation(10, false);
            }
            return;
        }
        if (isState(10) && isAnimating()) {
            queueAnimation(0, false);
        }
        // push the player out of this actor's bounds
        if (this.body.collidesWith(pf.body)) {
            if (pf.posX >= this.posX) {
                pf.posX = this.posX + (this.body.getX() + this.body.getBoundsWidth() - pf.body.getX() + 1 << 10);
            } else {
                pf.posX = this.posX + (this.body.getX() - pf.body.getX() - pf.body.getBoundsWidth() << 10) - 1;
            }
            pf.speedX = 0;
            pf.accelX = 0;
        }
    }


    private void updateIdleState() {
        Actor pf = world.player;
        if (isState(1)) {
            if (isAnimating()) {
                Actor le = Display2.createEntityAt(Display2.pickupSprite, 25, this.posX >> 10, this.posY >> 10);
                int t = this.stateVars[0];
                if (t == 0) {
                    le.queueAnimation(2, true);
                    le.stateVars[0] = 0;
                    le.stateVars[1] = startHealth / 3;
                } else if (t == 1) {
                    le.queueAnimation(0, true);
                    le.stateVars[0] = 1;
                    le.stateVars[1] = 1;
                } else if (t == 2) {
                    le.queueAnimation(4, true);
                    le.stateVars[0] = 2;
                    le.stateVars[1] = 5;
                } else if (t == 3) {
                    le.queueAnimation(4, true);
                    le.stateVars[0] = 3;
                    le.stateVars[1] = 1;
                }
                le.stateVars[2] = 0;
                le.body.setVisible(true);
                le.moveFlags = 7;
                le.speedY = -163840;
                le.gravity = 196608 * 4;
                world.addToFrame(le);
                queueAnimation(2, false);
            }
        } else if (isState(2)) {
            if (isAnimating()) {
                setActive(true);
            }
        } else {
            if (this.body.collidesWithAt(pf.body, 1)) {
                queueAnimation(1, false);
            }
            if (pf.stateVars[8] != 0 || !pf.active || !world.soundOn) {
                return;
            }
            if (EventHandler.isPressed(16810000) && this.body.collidesWith(pf.body)) {
                EventHandler.pressedKeys = 0;
                EventHandler.heldKeys = 0;
                if (pf.type == 0) {
                    if (pf.isState(0) || pf.isState(1)) {
                        setQueued(false);
                        resetAttack();
                        pf.stateVars[8] = 2;
                        pf.speedX = 0;
                        pf.accelX = 0;
                        pf.playAnimation(20, false);
                        scheduleAnimation(0, true, 0);
                    }
                } else if (pf.isState(2) || pf.isState(0)) {
                    setQueued(false);
                    resetAttack();
                    pf.stateVars[8] = 2;
                    pf.speedX = 0;
                    pf.accelX = 0;
                    pf.playAnimation(24, false);
                    scheduleAnimation(2, true, 0);
                }
            }
        }
    }

    private void updatePatrol(int delta) {
        Actor pf = world.player;
        if (this.stateVars[0] == 0) {
            if (Math.abs(this.posX - pf.posX) >> 10 < this.body.getWidth() + (pf.body.getWidth() / 2)) {
                if (this.speedX > 0) {
                    this.posX = pf.posX - (this.body.getWidth() + (pf.body.getWidth() / 2) << 10);
                } else {
                    this.posX = pf.posX + (this.body.getWidth() + (pf.body.getWidth() / 2) << 10);
                }
                setPosition(this.posX, this.posY);
                this.active = true;
            }
            if (this.active) {
                playAnimation(2, false);
                this.speedX = 0;
                this.speedY = 0;
                this.accelY = 0;
                this.maxSpeed = 0;
                this.gravity = 0;
                if (this.owner != null) {
                    this.stateVars[0] = 6;
                } else {
                    this.stateVars[0] = 5;
                }
            }
        } else if (this.stateVars[0] != 6) {
            if (this.stateVars[0] == 5) {
                if (isAnimating()) {
                    this.stateVars[0] = 3;
                    if (this.stateVars[2] == 0) {
                        playAnimation(0, false);
                        GameController.playCue((byte) 0, 184549897, false);
                    } else if (this.stateVars[2] == 1) {
                        playAnimation(0, false);
                        GameController.playCue((byte) 0, 184549897, false);
                    } else {
                        GameController.playCue((byte) 0, 184549897, false);
                        playAnimation(0, false);
                    }
                }
            } else if (this.stateVars[0] == 3) {
                if (isAnimating()) {
                    if (this.stateVars[2] == 0) {
                        queueAnimation(1, false);
                        if (pf.type != 2) {
                            pf.queueAnimation(18, true);
                        }
                    } else if (this.stateVars[2] == 1) {
                        queueAnimation(1, false);
                        if (pf.type == 2) {
                            pf.queueAnimation(2, true);
                        } else {
                            pf.queueAnimation(17, true);
                        }
                    } else {
                        queueAnimation(1, false);
                    }
                    this.stateVars[0] = 2;
                    this.stateVars[1] = 1000;
                }
            } else if (this.stateVars[0] == 2) {
                this.stateVars[1] -= delta;
                if (this.stateVars[1] <= 0) {
                    this.gravity = 0;
                    this.stateVars[0] = 4;
                    this.stateVars[1] = 100;
                    if (pf.posX > this.posX) {
                        this.facing = 0;
                    } else {
                        this.facing = 1;
                    }
                    if (this.stateVars[2] == 0) {
                        playAnimation(3, false);
                    } else if (this.stateVars[2] == 1) {
                        playAnimation(3, false);
                    } else {
                        playAnimation(3, false);
                    }
                }
            } else if (this.stateVars[0] == 4) {
                if (isAnimating()) {
                    if (this.stateVars[2] == 0) {
                        queueAnimation(4, true);
                    } else {
                        playAnimation(5, true);
                    }
                    this.stateVars[0] = 1;
                    this.stateVars[1] = 800;
                    this.gravity = 0;
                    this.moveFlags = 0;
                    if (pf.posX > this.posX) {
                        this.speedX = -150 << 12;
                    } else {
                        this.speedX = 150 << 12;
                    }
                }
            } else if (this.stateVars[0] == 1) {
                this.speedY = 0;
                this.gravity = 0;
                this.stateVars[1] -= delta;
                if (this.stateVars[1] <= 0) {
                    if (this.stateVars[2] == 0) {
                        pf.stateVars[29] = 18000;
                    } else if (this.stateVars[2] == 2) {
                        pf.stateVars[40] = 9000;
                    } else {
                        pf.stateVars[44] = 18000;
                        pf.stateVars[45] = 0;
                    }
                    world.stopChase();
                    if (pf.type == 2) {
                        pf.queueAnimation(2, true);
                    } else {
                        pf.queueAnimation(0, true);
                    }
                }
            }
        }
    }


	private void resolveCollision() {
		Actor player = Actor.world.player;
		speedX = 0;

		if (isAnimating()) {
			queueAnimation(0, true);
		}

		if (posY > prevY && active) {
			queueAnimation(1, false);
			return;
		}

		if (active && posX != prevX) {
			queueAnimation(2, false);
		}

		if (body.collidesWith(player.body)) {
			int playerBottom = (player.posY >> 10) + player.body.getY() + player.body.getBoundsHeight() - 3;
			int feetY = (posY >> 10) + body.getY();

			// The player is at or past prevY, falling or still, and not above this body's top,
			// so it lands on top instead of being pushed sideways.
			if (player.prevY <= player.posY && player.speedY >= 0 && player.prevY <= posY + (body.getY() << 10)) {
				player.stateVars[43] = 1;
				player.posY = posY + (body.getY() << 10);
				player.active = true;
				player.airborne = true;
				player.speedY = 0;
				player.maxSpeed = 0;
				player.setPosition(player.posX, player.posY);
				checkCollisions();
				return;
			}

			if (player.stateVars[16] == 0 && playerBottom > feetY) {
				player.speedX = 0;
				player.accelX = 0;

				if (player.posX >= posX) {
					player.posX = posX + (body.getX() + body.getBoundsWidth() - player.body.getX() + 1 << 10);
				} else {
					player.posX = posX + (body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1 << 10);
				}
			} else if (player.stateVars[16] == 1 && playerBottom > feetY) {
				if (stateVars[0] == 0) {
					if (player.posX <= posX) {
						player.posX = posX + (body.getX() - player.body.getX() - player.body.getBoundsWidth() << 10) + 1;
					} else {
						player.posX = posX + (body.getX() + body.getBoundsWidth() - player.body.getX() << 10) - 1;
						player.speedX = 0;
					}
				} else {
					if (player.posX >= posX) {
						player.posX = posX + (body.getX() + body.getBoundsWidth() - player.body.getX() << 10) + 1;
					} else {
						player.posX = posX + (body.getX() - player.body.getX() - player.body.getBoundsWidth() << 10) - 1;
						player.speedX = 0;
					}
				}

				if (player.speedX > 245760) {
					speedX = player.speedX;
					accelX = -(speedX << 1);
					player.accelX = accelX * 3 / 2;
					player.speedX = 245760;
					player.maxSpeedX = 0;
					maxSpeedX = 0;
				} else {
					player.speedX = (player.speedX << 1) / 3;
					speedX = player.speedX;
				}
			}

			player.setPosition(player.posX, player.posY);
		}

		checkCollisions();
	}


	private void reactToOthers() {
		Actor player = Actor.world.player;

		if (isState(1)) {
			if (isAnimating()) {
				playAnimation(2, false);
				stateVars[1] = 2;
				GameController.playCue((byte) 0, 184549969, false);
			}
		} else if (isState(3)) {
			if (isAnimating()) {
				playAnimation(2, false);
				GameController.playCue((byte) 0, 184549969, false);
				return;
			}
		} else if (isState(2)) {
			if (isAnimating()) {
				setActive(true);
				return;
			}

			if (player.body.collidesWithAt(body, 1))
				tryKnockback(this);
			return;
		}

		if (stateVars[1] != 2) {
			for (int index = 0; index < Actor.world.drawList.size(); index++) {
				Actor other = (Actor) Actor.world.drawList.elementAt(index);

				if (body.collidesWithAt(other.body, 1) && stateVars[1] == 0) {
					if (other.type != 53) {
						stateVars[1] = 1;
						playAnimation(1, false);

						if (other.type != 38) {
							other.setActive(true);
						}
					} else {
						stateVars[1] = 2;
						playAnimation(3, false);

						if (other.type == 17 || other.type == 1 || other.type == 0) {
							other.setActive(true);
						}
					}
				}
			}
		}
	}


	private void updateBehavior() {
		Actor player = Actor.world.player;

		if (stateVars[1] == 2 || stateVars[1] == 1 || stateVars[1] == 3) {
			body.loadSourceBounds(2);

			int centerTileX = (posX >> 10) + body.getSourceX() + (body.getSourceWidth() >> 1);
			centerTileX /= Actor.world.tileWidth;
			int centerTileY = (posY >> 10) + body.getSourceY() + (body.getSourceHeight() >> 1);
			centerTileY /= Actor.world.tileHeight;
			int tileId = Actor.world.tileAt(centerTileX, centerTileY);

			if (!Actor.world.isSolidTile(tileId, 0)) {
				setActive(false);
				return;
			}

			int count = Actor.world.entities.size();

			for (int index = 0; index < count; index++) {
				Actor other = (Actor) Actor.world.entities.elementAt(index);

				if (other.type == 19 || other.type == 50 || other.type == 61) {
					if (!other.body.isFreeAt(Actor.world.cameraX, Actor.world.cameraY, Actor.world.viewWidth, Actor.world.viewHeight)) {
						if (other.body.collidesWithAt(body, 1)) {
							setActive(false);
							return;
						}
					}
				}
			}
		}

		if (health == -1) {
			playAnimation(5, false);
			health = -2;
			speedX = 0;
			return;
		}

		if (isState(5) && isAnimating()) {
			setActive(true);
		}

		if ((player.stateVars[16] & 2) == 0 && stateVars[1] != 2) {
			if (player.body.collidesWithAt(body, 1)) {
				spawnHitEffect(this, player);
				tryKnockback(this);
				setActive(true);
			}
		}

		if (collidesWithWorld()) {
			setActive(true);
			return;
		}
	}


	private void patrol(int delta) {
		if (Display2.boxOpen) {
			return;
		}

		if (Actor.world.player.owner != null) {
			if (body.collidesWith(Actor.world.player.body)) {
				if (stateVars[0] != 2 && stateVars[0] != 3) {
					if (Actor.world.player.owner.type == 12 && !Actor.world.player.owner.collidesWithWorld() && Actor.world.player.owner.stateVars[0] != -1) {
						Actor.world.player.owner.stateVars[1] = -1;
						Actor.world.player.owner.speedY = -40960;
						Actor.world.player.owner.speedX = 40960;
						Actor.world.player.owner.stateVars[0] = 2;
					}
				}
			}
		}

		// First run: scan the track tiles (id 9) to find both end points
		if (stateVars[9] == -1) {
			int upCount = 0;
			int downCount = 0;
			body.updateBounds();
			int leftTileX = (posX >> 10) + body.getX();
			leftTileX /= 24;
			int rightTileX = (posX >> 10) + body.getX() + body.getBoundsWidth();
			rightTileX /= 24;
			int topTileY = (posY >> 10) + body.getY();
			topTileY /= 24;

			if (stateVars[0] == 1 || stateVars[0] == 3) {
				while (Actor.world.tileAt(leftTileX - upCount, topTileY) == 9) {
					upCount++;
				}

				while (Actor.world.tileAt(rightTileX + downCount, topTileY) == 9) {
					downCount++;
				}

				if (upCount > 0) {
					upCount--;
				}

				if (upCount < downCount) {
					stateVars[1] = (leftTileX - upCount) * 24 - body.getX() << 10;
					stateVars[2] = (rightTileX + downCount) * 24 - body.getX() - body.getBoundsWidth() << 10;
				} else {
					stateVars[2] = (leftTileX - upCount) * 24 - body.getX() << 10;
					stateVars[1] = (rightTileX + downCount) * 24 - body.getX() - body.getBoundsWidth() << 10;
				}

				stateVars[4] = 40960;

				if (stateVars[8] != 0) {
					int sign = posX - stateVars[2] <= 0 ? 1 : -1;
					speedX = stateVars[4] * sign;
				}
			} else if (stateVars[0] == 0 || stateVars[0] == 2) {
				while (Actor.world.tileAt(leftTileX, topTileY - upCount) == 9) {
					upCount++;
				}

				do {
					downCount++;
				} while (Actor.world.tileAt(leftTileX, topTileY + downCount) == 9);

				if (upCount > 0) {
					upCount--;
				}

				if (upCount < ++downCount) {
					stateVars[1] = (topTileY - upCount) * 24 - body.getY() << 10;
					stateVars[2] = (topTileY + downCount) * 24 - body.getY() << 10;
				} else {
					stateVars[2] = (topTileY - upCount) * 24 - body.getY() << 10;
					stateVars[1] = (topTileY + downCount) * 24 - body.getY() << 10;
				}

				stateVars[4] = 40960;

				if (stateVars[8] != 0) {
					int sign = posY - stateVars[2] <= 0 ? 1 : -1;
					speedY = stateVars[4] * sign;
				}
			}

			stateVars[5] = 10240;
			stateVars[7] = posY - (body.getBoundsHeight() << 4 << 10);
			stateVars[9] = stateVars[2];
		}

		Actor player = Actor.world.player;
		int bottomY = (posY >> 10) + body.getY();
		int playerBottomY = (player.posY >> 10) + player.body.getY() + player.body.getBoundsHeight();

		if (stateVars[0] == 2 || stateVars[0] == 3) {
			stateVars[6] -= delta;

			if (stateVars[6] <= 0) {
				if (stateVars[0] == 2) {
					stateVars[0] = 0;
				} else {
					stateVars[0] = 1;
				}
			}

			return;
		}

		if (body.collidesWith(player.body) && (player.posY >= player.prevY && playerBottomY <= bottomY && player.stateVars[8] == 0 && player.stateVars[16] != 2) || stateVars[8] != 0) {
			if (stateVars[8] == 0) {
				// The player is snapped to the platform's x when prevX and posX lie on opposite
				// sides of it. Otherwise the player must be within bounds width / 16 pixels.
				if (player.prevX > posX && player.posX < posX || player.prevX < posX && player.posX > posX) {
					player.setPosition(posX, player.posY);
				} else if (player.posX == posX) {
					player.setPosition(posX, player.posY);
				} else {
					int distance = Math.abs(posX - player.posX);

					if (distance > body.getBoundsWidth() >> 4 << 10) {
						return;
					}
				}
			}

			if (stateVars[0] == 0 && speedY == 0) {
				if (posY > stateVars[9]) {
					accelY = -stateVars[5];
					maxSpeed = -stateVars[4];
				} else {
					accelY = stateVars[5];
					maxSpeed = stateVars[4];
				}

				speedY = maxSpeed >> 1;

				if (stateVars[8] == 0) {
					player.stateVars[8] = 2;

					if (player.stateVars[16] == 0) {
						if (player.type == 0) {
							player.playAnimation(0, true);
						} else {
							player.playAnimation(2, true);
						}
					} else if (player.type == 0) {
						player.playAnimation(13, true);
					} else {
						player.playAnimation(12, true);
					}

					player.speedX = 0;
					player.speedY = 0;
					player.accelY = 0;
					player.accelX = 0;
				}
			} else if (stateVars[0] == 1 && speedX == 0) {
				if (posX == stateVars[2] || posX == stateVars[1]) {
					if (posX > stateVars[9]) {
						accelX = -stateVars[5];
						maxSpeedX = -stateVars[4];
					} else {
						accelX = stateVars[5];
						maxSpeedX = stateVars[4];
					}

					speedX = maxSpeedX >> 1;
				}

				if (stateVars[8] == 0) {
					player.stateVars[8] = 2;
				}
			}
		}

		if (stateVars[0] == 0) {
			if (stateVars[8] == 0 && speedY != 0) {
				int dx = body.getScreenX() - Actor.world.focusX;
				int dy = (player.posY >> 10) + player.body.getY() - Actor.world.focusY;
				Actor.world.cameraLocked = true;
				int delta_x = Math.abs(dx) <= 3 ? dx : dx > 0 ? 3 : -3;
				int delta_y = Math.abs(dy) <= 2 ? dy : dy > 0 ? 2 : -2;
				Actor.world.cameraX += delta_x;
				Actor.world.cameraY += delta_y;
				Actor.world.cameraX = Math.max(0, Actor.world.cameraX);
				Actor.world.cameraX = Math.min(Actor.world.cameraX, Actor.world.boundLeft + Actor.world.boundWidth - Actor.world.viewWidth);
				Actor.world.cameraY = Math.max(0, Actor.world.cameraY);
				Actor.world.cameraY = Math.min(Actor.world.cameraY, Actor.world.boundTop + Actor.world.boundHeight - Actor.world.viewHeight);
			}

			if (posY < stateVars[9] && speedY < 0 || posY > stateVars[9] && speedY > 0) {
				speedY = 0;
				accelY = 0;
				maxSpeed = 0;
				posY = stateVars[9];

				if (posY == stateVars[2]) {
					stateVars[9] = stateVars[1];
				} else {
					stateVars[9] = stateVars[2];
				}

				setPosition(posX, posY);
				stateVars[6] = 600;
				stateVars[0] = 2;

				if (stateVars[8] == 0) {
					player.stateVars[8] = 0;
					Actor.world.cameraLocked = false;
					Actor.world.shakeAccumX = 0;
					Actor.world.shakeAccumY = 0;
					return;
				}
			}
		} else if (stateVars[0] == 1 && (posX < stateVars[9] && speedX < 0 || posX > stateVars[9] && speedX > 0)) {
			speedX = 0;
			accelX = 0;
			maxSpeedX = 0;
			posX = stateVars[9];

			if (posX == stateVars[2]) {
				stateVars[9] = stateVars[1];
			} else {
				stateVars[9] = stateVars[2];
			}

			setPosition(posX, posY);
			stateVars[6] = 600;
			stateVars[0] = 3;

			if (stateVars[8] == 0) {
				player.stateVars[8] = 0;
				Actor.world.cameraLocked = false;
				Actor.world.shakeAccumX = 0;
				Actor.world.shakeAccumY = 0;
			}
		}
	}


	private void tryAggro() {
		Actor player = Actor.world.player;

		if (player.stateVars[16] != 0) {
			return;
		}

		if (EventHandler.isPressed(16810000)) {
			if (player.stateVars[8] == 0 || player.stateVars[8] == 3) {
				if (stateVars[0] == 0) {
					if (player.body.collidesWithAt(body, 1)) {
						if (Math.abs(player.posX - posX) < body.getBoundsWidth() << 10) {
							stateVars[0] = 1;

							if (player.type == 0) {
								EventHandler.pressedKeys = 0;
								EventHandler.heldKeys = 0;
								player.stateVars[8] = 0;
								player.playAnimation(22, false);
								setPosition(player.posX, player.posY);
								player.speedX = 0;
								player.accelX = 0;
								player.stateVars[8] = 2;
								// dirSign and facing both take the player's facing.
								dirSign = facing = player.facing;
							}

							mode = 3;
							platform = 0;
							playAnimation(stateVars[2], false);
							return;
						}
					}
				}
			}
		}

		if (isState(stateVars[2]) && isAnimating()) {
			player.stateVars[8] = 0;
			setActive(true);
			return;
		}
	}


	private void tickWait(int delta) {
		Actor player = Actor.world.player;

		if (stateVars[0] == 1) {
			if (isState(1) || isState(3)) {
				if (player.body.collidesWithAt(body, 1)) {
					tryKnockback(this);

					if (isState(1)) {
						Display2.setFadeMode(4, 16711680, 250);
					}
				}

				if (stateVars[2] != 2) {
					if (isState(3)) {
						speedX = player.speedX;
					}

					if (isAnimating()) {
						setActive(true);
					}
				} else {
					if (posX >> 10 < Actor.world.cameraX || posX >> 10 > Actor.world.cameraX + Actor.world.viewWidth) {
						setActive(true);
					}
				}

				return;
			}
		} else if (stateVars[0] == 0) {
			stateVars[1] -= delta;

			if (stateVars[2] == 1) {
				if (player.speedX < player.maxSpeedX) {
					speedX = player.speedX - 40960;
				} else if (player.speedX > player.maxSpeedX) {
					speedX = player.speedX + 40960;
				}
			}

			if (stateVars[1] <= 0) {
				stateVars[0] = 1;

				if (stateVars[2] == 0) {
					playAnimation(1, false);
					owner.playAnimation(1, false);
				} else if (stateVars[2] == 1) {
					playAnimation(3, false);
					setPosition(posX, player.posY);
					owner.playAnimation(8, false);
					speedX = player.speedX;
				} else if (stateVars[2] == 2) {
					playAnimation(3, false);
				}
			}
		}
	}


	private void updateAI() {
		Actor player = Actor.world.player;

		if (stateVars[0] == 4) {
			posX = Actor.world.cameraX - body.getBoundsWidth() << 10;
			return;
		}

		if (stateVars[0] == 3) {
			int x = Actor.world.cameraX + (body.getBoundsWidth() >> 1) << 10;
			setPosition(x, posY);

			if (isAnimating()) {
				if (isState(3)) {
					Actor drop = Display2.createEntityAt(Actor.world.hintSprite, 48, posX >> 10, posY >> 10);
					drop.body.setVisible(true);
					drop.speedX = player.speedX - (player.speedX >> 2);
					drop.gravity = 98304;
					Actor.world.addToFrame(drop);
					queueAnimation(4, false);
					return;
				}

				if (isState(4)) {
					queueAnimation(2, true);
					return;
				}

				if (isState(6)) {
					if (stateVars[3] == 0) {
						Actor probe = Display2.createEntityAt(Display2.attackEffectSprite, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
						probe.stateVars[2] = 1;
						probe.stateVars[1] = 1500;
						probe.speedX = player.speedX;
						probe.owner = this;
						Actor.world.addToFrame(probe);
						stateVars[3] = 1;
						return;
					}
				} else {
					if (isState(8)) {
						queueAnimation(7, false);
						return;
					}

					if (isState(7)) {
						queueAnimation(2, true);
						stateVars[3] = 0;
					}
				}
			}
		} else if (stateVars[0] == 2) {
			speedX = -player.speedX >> 1;

			if (posX <= Actor.world.cameraX - body.getBoundsWidth() << 10) {
				queueAnimation(0, true);
				body.setVisible(false);
				stateVars[0] = 4;
				return;
			}
		} else if (stateVars[0] == 1) {
			speedX = player.speedX << 1;

			if (posX > Actor.world.cameraX + (body.getBoundsWidth() >> 1) << 10) {
				queueAnimation(2, true);
				stateVars[0] = 3;
			}
		}
	}


	private void updateAttack(int delta) {
		if (stateVars[0] == 0) {
			return;
		}

		if (Actor.world.player.owner == null) {
			if (stateVars[0] != 2) {
				Actor.world.player.owner = this;
			}
		}

		Actor player = Actor.world.player;
		int aggroRange = 8;

		if (Math.abs(player.posX - posX >> 10) / 24 < aggroRange) {
			if (Math.abs(player.posY - posY >> 10) / 24 < aggroRange - 3) {
				if (stateVars[0] == -1) {
					stateVars[0] = 1;
				}
			}
		}

		if (Math.abs(player.posX - posX >> 10) / 24 > aggroRange || Math.abs(player.posY - posY >> 10) / 24 > aggroRange - 3) {
			if (stateVars[0] != 2) {
				if (isAnimating() && isState(1)) {
					playAnimation(0, true);
				}

				speedX = 0;
				speedY = 0;
				return;
			}
		}

		if (speedX == 0) {
			speedX = facing == 0 ? -Math.abs(maxSpeedX) : Math.abs(maxSpeedX);
		}

		if (stateVars[0] == 1) {
			if (stateVars[4] == 0 && stateVars[1] > 0) {
				stateVars[1] -= delta;

				if (stateVars[1] <= 0) {
					speedY = -Math.abs(speedX);
					speedX += speedX >> 1;
					stateVars[0] = 2;
					return;
				}
			}

			if (isAnimating() && isState(1)) {
				playAnimation(0, true);
			}

			stateVars[2] += delta;

			if (stateVars[2] >= stateVars[3]) {
				stateVars[2] = 0;
				Actor probe = Display2.createEntityAt(Display2.attackEffectSprite, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
				probe.stateVars[2] = 0;
				probe.stateVars[1] = 1500;
				probe.queueAnimation(0, true);
				probe.owner = this;
				Actor.world.addToFrame(probe);
			}

			if (speedX > 0) {
				int limit;

				if (stateVars[4] == 1) {
					limit = Actor.world.cameraX + Actor.world.viewWidth << 10;
				} else {
					limit = player.posX + (player.body.getWidth() << 10);
				}

				if (posX > limit) {
					facing = 0;
					speedX = -87040;
					maxSpeedX = speedX;
					accelX = 0;
					return;
				}
			} else if (speedX < 0) {
				int limit;

				if (stateVars[4] == 1) {
					limit = Actor.world.cameraX << 10;
				} else {
					limit = player.posX - (player.body.getWidth() << 10);
				}

				if (posX < limit) {
					facing = 1;
					speedX = 87040;
					maxSpeedX = speedX;
					accelX = 0;
					return;
				}
			}
		} else if (stateVars[0] == 2) {
			if (collidesWithWorld()) {
				if (Actor.world.player.owner == this) {
					Actor.world.player.owner = null;
				}

				setActive(true);
			}
		}
	}


    private void updateChase(int dt)
    {
        Actor player = world.player;

        if (isState(animState))
        {
            if (isAnimating())
            {
                setMode(5);
                queueAnimation(6, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
            return;
        }
        if (isState(6))
        {
            if (isAnimating())
            {
                world.setBounds(0, 0, world.mapCols, world.mapRows);
                setActive(true);
            }
            return;
        }

        if (stateVars[0] == 0)
        {
            if (isAnimating())
            {
                queueAnimation(0, true);
                stateVars[0] = 2;
                stateVars[1] = 100;
                return;
            }
        }
        else if (stateVars[0] == 2)
        {
            int rangeY = (player.body.getBoundsHeight() >> 1) << 10;
            if (health > 0)
            {
                if (player.type == 0)
                {
                    if (Math.abs((player.posX - posX) >> 10) < world.tileWidth * 3
                        && Math.abs(player.posY - posY) < rangeY
                        && ((player.facing == 0 && player.posX > posX)
                            || (player.facing == 1 && player.posX < posX)))
                    {
                        player.stateVars[39] = 1;
                    }
                }
                else
                {
                    if (Math.abs((player.posX - posX) >> 10) < (world.tileWidth * 5) / 2
                        && Math.abs(player.posY - posY) < rangeY
                        && ((player.facing == 0 && player.posX > posX)
                            || (player.facing == 1 && player.posX < posX)))
                    {
                        player.stateVars[39] = 1;
                    }
                }
            }

            if (player.body.collidesWith(body))
            {
                if (player.posX > posX)
                    player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                else
                    player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                player.setPosition(player.posX, player.posY);
                player.speedX = 0;
                player.accelX = 0;
            }

            boolean expired = false;
            if (stateVars[1] > 0)
            {
                stateVars[1] -= dt;
                if (stateVars[1] <= 0)
                {
                    stateVars[1] = 0;
                    expired = true;
                }
            }

            if (isState(0))
            {
                if (player.posX >= posX)
                    facing = 1;
                else
                    facing = 0;
            }

            if (expired)
                queueAnimation(3, false);

            if (isState(3) && player.body.collidesWithAt(body, 1))
            {
                tryKnockback(this);
                spawnHitEffect(this, player);
            }

            // The end of attack animation 3 spawns a drop moving ±360 << 10 in the facing
            // direction; dirSign only carries that sign here.
            if (isAnimating())
            {
                if (isState(3))
                {
                    dirSign = (facing == 1) ? 1 : -1;
                    world.spawnDrop(this, 0, dirSign * 368640, 0, posX, posY, facing);
                    queueAnimation(4, false);
                }
                else if (isState(4))
                {
                    queueAnimation(0, true);
                    stateVars[1] = 3000;
                }
                else if (isState(7) || isState(8))
                {
                    queueAnimation(0, true);
                    stateVars[1] = 1500;
                }
            }

            boolean hitFlag2 = false;
            if (checkCollisions())
            {
                hitFlag2 = true;
            }
            else
            {
                if (body.collidesWithAt(player.body, 1))
                {
                    setQueued(true);
                    int hitType = resolveAttack(player);
                    spawnHitEffect(player, this);
                    if (player.stateVars[38] == 1 && health > 0 && player.type != 2)
                    {
                        switch (hitType)
                        {
                            case 4:
                                player.stateVars[34] += 8;
                                break;
                            default:
                                player.stateVars[34] += 2;
                                break;
                        }
                        if (player.stateVars[34] > 25)
                            player.stateVars[34] = 25;
                        if (player.stateVars[34] >= 25)
                            Display2.startRound(0);
                    }
                    hitFlag2 = true;
                }
            }

            if (hitFlag2 && health <= 0)
            {
                speedX = 0;
                speedY = 0;
                accelX = 0;
                accelY = 0;
                queueAnimation(animState, false);
                return;
            }

            if (active && prevY < posY)
            {
                speedX = 0;
                accelX = 0;
            }

            if (player.stateVars[16] == 1)
            {
                if (player.body.collidesWith(body))
                {
                    if (player.posX > posX)
                        player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                    else
                        player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                    player.setPosition(player.posX, player.posY);
                    player.speedX = 0;
                    player.accelX = 0;
                }
            }
        }
    }


    private void updateType67(int dt)
    {
        if (stateVars[12] != 1) return;

        Actor player = world.player;
        int distTiles;
        boolean hitFlag = false;

        if (stateVars[0] == 0)
        {
            if (active)
            {
                stateVars[0] = 12;
                if (posX < player.posX)
                {
                    speedX = 245760;
                    facing = 1;
                }
                else
                {
                    speedX = -245760;
                    facing = 0;
                }
                playAnimation(7, true);
                stateVars[1] = 8000;
            }
            return;
        }

        distTiles = (player.body.getBoundsHeight() >> 1) << 10;
        int distTiles2 = (world.tileWidth << 3) << 10;
        int distTiles3 = (player.body.getBoundsHeight() >> 1) << 10;

        if (player.body.collidesWith(body) && health > 0 && stateVars[10] != 1)
        {
            speedX = 0;
            if (player.posX > posX)
                player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
            else
                player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
            player.setPosition(player.posX, player.posY);
            player.speedX = 0;
            player.accelX = 0;
        }

        if (health > 0)
        {
            if (player.type == 0)
            {
                if (Math.abs((player.posX - posX) >> 10) < world.tileWidth * 3
                    && Math.abs(player.posY - posY) < distTiles
                    && ((player.facing == 0 && player.posX > posX)
                        || (player.facing == 1 && player.posX < posX)))
                {
                    player.stateVars[39] = 1;
                }
            }
            else
            {
                if (Math.abs((player.posX - posX) >> 10) < (world.tileWidth * 5) / 2
                    && Math.abs(player.posY - posY) < distTiles
                    && ((player.facing == 0 && player.posX > posX)
                        || (player.facing == 1 && player.posX < posX)))
                {
                    player.stateVars[39] = 1;
                }
            }
        }

        if (health <= 0 && stateVars[0] != 3)
        {
            stateVars[0] = 3;
            playAnimation(animState, false);
            stateVars[1] = 2000;
            return;
        }
        else if (stateVars[0] == 3)
        {
            gravity = 0;
            accelX = 0;
            speedX = 0;
            accelY = 0;
            speedY = 0;

            if (isState(12))
            {
                if (player.body.collidesWithAt(body, 1))
                {
                    tryKnockback(this);
                    spawnHitEffect(this, player);
                }

                if (isAnimating())
                {
                    if (stateVars[13] != -1)
                    {
                        Actor ownerEnt = world.findEntityByCode(stateVars[13]);
                        if (ownerEnt.stateVars[2] > 0)
                            ownerEnt.stateVars[2]--;
                        else
                        {
                            ownerEnt.queueAnimation(1, false);
                            ownerEnt.stateVars[1] = 1;
                        }
                    }
                    setActive(true);
                }
                return;
            }
            else if (stateVars[1] > 0)
            {
                stateVars[1] -= dt;
                queueAnimation(animState, false);
            }
            else
            {
                setMode(5);
                playAnimation(12, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
        }
        else
        {
            hitFlag = false;

            if (stateVars[10] != 3)
            {
                if (checkCollisions())
                {
                    hitFlag = true;
                }
                else if (body.collidesWithAt(player.body, 1))
                {
                    setQueued(true);
                    int hitType = resolveAttack(player);
                    spawnHitEffect(player, this);
                    if (player.stateVars[38] == 1 && health > 0 && player.type != 2)
                    {
                        switch (hitType)
                        {
                            case 4:
                                player.stateVars[34] += 8;
                                break;
                            default:
                                player.stateVars[34] += 2;
                                break;
                        }
                        if (player.stateVars[34] > 25)
                            player.stateVars[34] = 25;
                        if (player.stateVars[34] >= 25)
                            Display2.startRound(0);
                    }
                    hitFlag = true;
                }

                if (hitFlag)
                {
                    if (health <= 0) return;
                    stateVars[0] = 2;
                    if (posX > player.posX)
                        facing = 0;
                    else
                        facing = 1;
                    return;
                }
            }

            if (stateVars[0] == 15)
            {
                stateVars[1] -= dt;
                if (stateVars[1] <= 0)
                {
                    stateVars[0] = 12;
                    if (facing == 0)
                        speedX = -245760;
                    else
                        speedX = 245760;

                    if (stateVars[10] == 1)
                    {
                        queueAnimation(7, true);
                        stateVars[1] = 8000;
                        if (player.body.collidesWithAt(body, 1))
                        {
                            tryKnockback(this);
                            spawnHitEffect(this, player);
                            speedX = 0;
                        }
                    }
                    else
                    {
                        queueAnimation(0, true);
                        stateVars[1] = 200;
                        if (body.collidesWith(player.body))
                            speedX = 0;
                    }
                }
            }
            else if (stateVars[0] == 9)
            {
                stateVars[1] -= dt;

                if (stateVars[10] == 1 && player.body.collidesWithAt(body, 1))
                {
                    tryKnockback(this);
                    spawnHitEffect(this, player);
                    if (stateVars[12] == 1)
                        stateVars[11] = 3;
                }
                else if (posX == prevX)
                {
                    stateVars[1] = 0;
                    facing = (facing == 0) ? 1 : 0;
                }

                if (stateVars[1] <= 0)
                {
                    if (stateVars[12] == 1)
                        stateVars[11]++;

                    if (stateVars[11] >= 3)
                    {
                        stateVars[0] = 12;
                    }
                    else
                    {
                        stateVars[0] = 15;
                        speedX = 0;
                        stateVars[1] = 500;
                    }
                }
            }
            else if (stateVars[0] == 12)
            {
                if (posX == prevX)
                {
                    stateVars[1] = 0;
                    facing = (facing == 0) ? 1 : 0;
                }

                if (stateVars[1] <= 0)
                {
                    if (facing == 0)
                        speedX = -245760;
                    else
                        speedX = 245760;
                }

                if (posX > (world.cameraX << 10) && posX < (world.cameraX + world.viewWidth << 10)
                    && Math.abs(posX - player.posX) > ((body.getBoundsWidth() + player.body.getBoundsWidth()) / 2) << 10)
                {
                    playAnimation(8, false);
                    stateVars[0] = 11;
                    stateVars[1] = 0;
                    speedX = 0;
                }
            }
            else if (stateVars[0] == 11)
            {
                if (isAnimating())
                {
                    stateVars[0] = 10;
                    stateVars[10] = 0;
                    playAnimation(0, false);
                }
            }
            else if (stateVars[0] == 2)
            {
                if (active)
                    speedX = 0;
                if (isAnimating())
                {
                    stateVars[0] = 14;
                    queueAnimation(0, false);
                    stateVars[1] = 100;

                    if (posX < player.posX)
                        speedX = -(10 << 12);
                    else
                        speedX = (10 << 12);

                    playAnimation(2, true);
                    stateVars[1] = 400;
                }
            }
            else if (stateVars[0] == 10)
            {
                stateVars[1] -= dt;
                queueAnimation(0, false);

                if (posX > player.posX)
                    facing = 0;
                else
                    facing = 1;

                if (stateVars[1] <= 0)
                {
                    if (Math.abs(posX - player.posX) < distTiles2 && Math.abs(posY - player.posY) < distTiles3)
                    {
                        stateVars[0] = 14;
                        speedX = ((10 << 12) * (RandomUtil.randomInRange(0, 2) - 1));

                        if (stateVars[4] == 1)
                        {
                            if (facing == 0 && posX >= player.posX)
                                speedX = (10 << 12);
                            else if (facing == 1 && posX < player.posX)
                                speedX = -(10 << 12);
                            stateVars[4] = 0;
                        }

                        if ((speedX < 0 && facing == 0) || (speedX > 0 && facing == 1))
                            playAnimation(1, true);
                        else
                            playAnimation(2, true);

                        stateVars[1] = 700 + RandomUtil.randomInRange(0, 10) * 50;
                    }
                    else
                    {
                        stateVars[1] = 700 + RandomUtil.randomInRange(0, 10) * 50;
                        stateVars[0] = 14;
                        if (posX >= player.posX)
                        {
                            speedX = -(10 << 12);
                            playAnimation(1, true);
                        }
                        else if (posX < player.posX)
                        {
                            speedX = (10 << 12);
                            playAnimation(1, true);
                        }
                    }
                }
            }
            else if (stateVars[0] == 14)
            {
                stateVars[1] -= dt;

                // Standing still (posX equal to prevX) or touching the player ends the move early.
                if (posX == prevX)
                    stateVars[1] = 0;

                if (body.collidesWith(player.body))
                    stateVars[1] = 0;

                if (stateVars[1] <= 0)
                {
                    distTiles = Math.abs(posX - player.posX) >> 10;
                    if (distTiles < body.getBoundsWidth() + (player.body.getBoundsWidth() << 1) / 3)
                    {
                        stateVars[0] = 1;
                        speedX = 0;
                        queueAnimation(5, false);
                    }
                    else if (distTiles > (world.viewWidth << 1) / 3)
                    {
                        stateVars[0] = 10;
                        stateVars[1] = 100;
                    }
                    else
                    {
                        stateVars[0] = 13;
                        queueAnimation(4, false);
                        stateVars[1] = 150;
                        if (body.collidesWith(player.body))
                            speedX = 0;
                    }
                }
            }
            else if (stateVars[0] == 13)
            {
                if (isAnimating() && isState(4))
                {
                    if (facing == 0)
                        speedX = -245760;
                    else
                        speedX = 245760;
                    queueAnimation(13, false);
                    stateVars[1] = 120;

                    if (body.collidesWith(player.body))
                        speedX = 0;
                }

                if (isState(13))
                    stateVars[1] -= dt;

                if (body.collidesWith(player.body))
                {
                    stateVars[1] = 0;
                    speedX = 0;
                }

                if (stateVars[1] <= 0)
                {
                    stateVars[0] = 1;
                    speedX = 0;
                    queueAnimation(5, false);
                }
            }
            else if (stateVars[0] == 1)
            {
                if (isState(5))
                {
                    if (isAnimating())
                    {
                        stateVars[0] = 10;
                        stateVars[1] = 2000;
                        playAnimation(0, true);
                    }
                    else if (player.body.collidesWithAt(body, 1))
                    {
                        if (tryKnockback(this))
                        {
                            spawnHitEffect(this, player);
                            stateVars[4] = 1;
                            return;
                        }
                    }
                }
                else
                {
                    stateVars[1] -= dt;
                    if (stateVars[1] < 0)
                        playAnimation(5, false);
                }
            }
        }

        if (stateVars[0] == 0) return;

        // Stop when the tile ahead in the direction of travel is not solid
        if (speedX > 0)
        {
            distTiles2 = (posX >> 10) + 1 + body.getX() + body.getBoundsWidth();
            distTiles3 = (posY >> 10) + 1;
            distTiles2 = world.tileAt(distTiles2 / world.tileWidth, distTiles3 / world.tileHeight);
            if (!world.isSolidTile(distTiles2, 1))
                speedX = 0;
        }
        else if (speedX < 0)
        {
            distTiles2 = (posX >> 10) - 1 + body.getX();
            distTiles3 = (posY >> 10) + 1;
            distTiles2 = world.tileAt(distTiles2 / world.tileWidth, distTiles3 / world.tileHeight);
            if (!world.isSolidTile(distTiles2, 1))
                speedX = 0;
        }

    }


    private boolean checkCollisions()
    {
        boolean hit = false;

        for (int i = 0; i < world.drawList.size(); i++)
        {
            Actor other = (Actor) world.drawList.elementAt(i);
            if (other == this) continue;

            // Type 67 is only pushed out of types 54 and 50 and takes no hits here
            if (type == 67 && other.type != 17 && other.type != 38)
            {
                if ((other.type == 54 || other.type == 50)
                    && body.collidesWith(other.body) && health > 0)
                {
                    if (other.posX <= posX)
                        posX = other.posX + (((other.body.getX() + other.body.getBoundsWidth() - body.getX()) << 10)) + 1;
                    else
                        posX = other.posX + (((other.body.getX() - body.getX() - body.getBoundsWidth()) << 10)) + 1;
                }
                continue;
            }

            if (other.type == 17)
            {
                if (other.stateVars[1] != 2 && other.stateVars[1] != 0)
                    continue;
            }
            else if (other.type == 6 && other.stateVars[0] == 5)
            {
                if (body.collidesWith(other.body))
                {
                    other.stateVars[0] = 1;
                    other.stateVars[1] = 200;
                    other.speedX = 0;
                    other.speedY = 0;
                    continue;
                }
            }
            else if (other.type == 42 && (type == 19 || type == 61))
            {
                if (body.collidesWith(other.body))
                {
                    other.mode = 0;
                    if (other.stateVars[2] == 0)
                    {
                        other.playAnimation(4, false);
                        other.stateVars[1] = 100;
                    }
                    else
                    {
                        other.playAnimation(4, false);
                        other.stateVars[1] = 200;
                    }
                }
            }

            if (body.collidesWithAt(other.body, 1))
            {
                resolveAttack(other);
                return true;
            }
        }
        return hit;
    }



    private void think(int dt) {
        Actor player = world.player;

        if (stateVars[0] == 13) {
            if (Math.abs((posY) - (player.posY)) < (body.getBoundsHeight() >> 1 << 10)) {
                stateVars[0] = 12;
                if (posX < player.posX) {
                    facing = 1;
                    speedX = 0x28000;
                } else {
                    facing = 0;
                    speedX = -0x28000;
                }
                playAnimation(15, true);
                // A large value keeps the branch below from resetting speed until the actor
                // stands still (posX equal to prevX), which zeroes it.
                stateVars[1] = 100000;
                body.setVisible(true);
            }
        } else if (stateVars[0] == 12) {
            if (posX == prevX) {
                stateVars[1] = 0;
            }
            if (stateVars[1] <= 0) {
                if (facing == 0) {
                    speedX = -0x28000;
                } else {
                    speedX = 0x28000;
                }
            }
            if (posX > world.cameraX << 10) {
                if (posX + ((body.getBoundsWidth() + body.getX()) << 10) < (world.cameraX + world.startX << 10)) {
                    if (Math.abs((posX) - (player.posX)) > (body.getBoundsWidth() + player.body.getBoundsWidth()) / 2 << 10) {
                        playAnimation(13, false);
                        stateVars[0] = 11;
                        speedX = 0;
                    }
                }
            }
        } else if (stateVars[0] == 11) {
            stateVars[1] = 500;
            if (isAnimating()) {
                stateVars[0] = 0;
                playAnimation(0, false);
                speedX = 0;
            }
        } else {
            int touching = 0;
            if (body.collidesWith(player.body)) {
                touching = 1;
            }
            int reach = (world.viewWidth * 3) / 5 << 10;
            int reachY = player.body.getBoundsHeight() >> 1 << 10;
            // Push the player out of this body
            if (touching == 1) {
                if (player.stateVars[16] == 0) {
                    if (health > 0) {
                        if (player.posX >= posX) {
                            player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                        } else {
                            player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                        }
                        player.setPosition(player.posX, player.posY);
                        player.accelX = 0;
                        player.speedX = 0;
                    }
                }
            }
            if (health > 0) {
                if (player.type == 0) {
                    if (Math.abs((player.posX - posX) >> 10) < world.tileWidth * 3) {
                        if (Math.abs((player.posY) - (posY)) < reachY) {
                            if (player.facing == 0 && player.posX > posX || player.facing == 1 && player.posX < posX) {
                                player.stateVars[39] = 1;
                            }
                        }
                    }
                } else if (Math.abs((player.posX - posX) >> 10) < (world.tileWidth * 5) / 2) {
                    if (Math.abs((player.posY) - (posY)) < reachY) {
                        if (player.facing == 0 && player.posX > posX || player.facing == 1 && player.posX < posX) {
                            player.stateVars[39] = 1;
                        }
                    }
                }
            }
            if (health <= 0 && stateVars[0] != 3) {
                stateVars[0] = 3;
                playAnimation(animState, false);
                return;
            }
            if (player.stateVars[8] == 0) {
                if (facing == player.facing) {
                    if (player.active) {
                        if (EventHandler.isPressed(16810000)) {
                            if (player.type == 0) {
                                if (player.stateVars[16] == 0) {
                                    if ((facing == 1 && player.posX < posX) || (facing == 0 && player.posX > posX)) {
                                        if (player.body.collidesWithAt(body, 3)) {
                                            EventHandler.pressedKeys = 0;
                                            EventHandler.heldKeys = 0;
                                            player.playAnimation(0x1d, false);
                                            setQueued(false);
                                            resetAttack();
                                            player.stateVars[8] = 2;
                                            player.speedX = 0;
                                            player.accelX = 0;
                                            scheduleAnimation(0, false, 0);
                                            setActive(true);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (stateVars[9] > 0) {
                stateVars[9] -= dt;
                stateVars[10]++;
            }
            if (stateVars[0] == 3) {
                accelX = 0;
                speedX = 0;
                accelY = 0;
                speedY = 0;
                if (isState(7)) {
                    if (isAnimating()) {
                        setActive(true);
                    }
                    return;
                }
                if (isState(6)) {
                    if (isAnimating()) {
                        setMode(5);
                        queueAnimation(7, false);
                        GameController.playCue((byte) 0, 184549969, false);
                    }
                }
            } else {
                int triggered;
                if (player.stateVars[16] == 1) {
                    if (touching == 1) {
                        if (player.type == 0) {
                            if (Math.abs(player.speedX) > 0x19000) {
                                if (player.stateVars[19] > 0 || player.stateVars[44] > 0) {
                                    if (player.speedX > 0 && posX > player.posX) {
                                        triggered = 1;
                                    } else if (player.speedX < 0 && posX < player.posX) {
                                        triggered = 1;
                                    } else {
                                        triggered = 0;
                                    }
                                    if (triggered != 0) {
                                        health = 0;
                                        player.stateVars[19] -= player.stateVars[45];
                                        if (player.stateVars[19] < 0) {
                                            player.stateVars[19] = 0;
                                        }
                                        stateVars[0] = 3;
                                        playAnimation(animState, false);
                                        return;
                                    }
                                }
                            }
                        }
                        if (player.posX >= posX) {
                            player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                        } else {
                            player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                        }
                        player.setPosition(player.posX, player.posY);
                        player.accelX = 0;
                        player.speedX = 0;
                    }
                }
                triggered = 0;
                if (checkCollisions()) {
                    triggered = 1;
                    if (health > 0) {
                        stateVars[9] = 800;
                        stateVars[10] = 0;
                        triggered = 0;
                    }
                } else if (body.collidesWithAt(player.body, 1)) {
                    setQueued(true);
                    int hitKind = resolveAttack(player);
                    spawnHitEffect(player, this);
                    if (player.stateVars[38] == 1 && health > 0 && player.type != 2) {
                        switch (hitKind) {
                            case 4: {
                                player.stateVars[34] += 8;
                                break;
                            }
                            default: {
                                player.stateVars[34] += 2;
                            }
                        }
                        if (player.stateVars[34] > 25) {
                            player.stateVars[34] = 25;
                        }
                        if (player.stateVars[34] >= 25) {
                            Display2.startRound(0);
                        }
                    }
                    triggered = 1;
                }
                if (triggered != 0) {
                    if (health <= 0) {
                        if (health == -1) {
                            setActive(true);
                            return;
                        }
                        stateVars[0] = 3;
                        playAnimation(animState, false);
                        return;
                    }
                    stateVars[0] = 2;
                    return;
                }
                if (stateVars[0] == 2) {
                    if (active) {
                        speedX = 0;
                    }
                    if (isAnimating()) {
                        if (stateVars[12] < 3) {
                            stateVars[0] = 9;
                            stateVars[12]++;
                            if (player.posX > posX) {
                                speedX = -40960;
                                facing = 1;
                                stateVars[11] = posX - (world.tileWidth << 10);
                            } else {
                                facing = 0;
                                speedX = 40960;
                                stateVars[11] = posX + (world.tileWidth << 10);
                            }
                            stateVars[1] = 1200;
                            playAnimation(1, true);
                        } else {
                            stateVars[0] = 0;
                            playAnimation(0, true);
                            stateVars[1] = 1;
                        }
                    }
                } else if (stateVars[0] == 0) {
                    stateVars[1] -= dt;
                    if (stateVars[1] <= 0) {
                        if (Math.abs(posX - player.posX) < reach && Math.abs(posY - player.posY) < reachY) {
                            stateVars[13] = RandomUtil.randomInRange(0, 100);
                            if (stateVars[13] <= 70 && stateVars[3] == 1 && stateVars[15] != 1) {
                                if (stateVars[12] < 3 && stateVars[13] > 35) {
                                    stateVars[15] = 1;
                                    stateVars[0] = 9;
                                    stateVars[12]++;
                                    if (player.posX > posX) {
                                        speedX = -40960;
                                        facing = 1;
                                        stateVars[11] = posX - (world.tileWidth << 10);
                                    } else {
                                        facing = 0;
                                        speedX = 40960;
                                        stateVars[11] = posX + (world.tileWidth << 10);
                                    }
                                    stateVars[1] = 1200;
                                    playAnimation(1, true);
                                    return;
                                }
                                if (stateVars[14] < 3 && stateVars[13] <= 35) {
                                    stateVars[15] = 1;
                                    stateVars[0] = 9;
                                    stateVars[14]++;
                                    if (player.posX > posX) {
                                        speedX = 40960;
                                        facing = 1;
                                        stateVars[11] = posX + ((world.tileWidth / 2) << 10);
                                    } else {
                                        facing = 0;
                                        speedX = -40960;
                                        stateVars[11] = posX - ((world.tileWidth / 2) << 10);
                                    }
                                    stateVars[1] = 1200;
                                    playAnimation(1, true);
                                    return;
                                }
                            } else {
                                if (posX > player.posX) {
                                    facing = 0;
                                } else {
                                    facing = 1;
                                }
                                stateVars[15] = 0;
                            }
                            stateVars[0] = 1;
                            if (player.stateVars[16] == 0) {
                                stateVars[8] = 0;
                            } else {
                                stateVars[8] = 1;
                            }
                            queueAnimation(animIds[stateVars[8]], false);
                        } else {
                            if (stateVars[3] == 0) {
                                if (facing == 1) {
                                    facing = 0;
                                    speedX = 0;
                                } else {
                                    facing = 1;
                                    speedX = 0;
                                }
                                queueAnimation(0, true);
                                stateVars[1] = 2000;
                            } else {
                                if (posX >= stateVars[11]) {
                                    facing = 0;
                                    speedX = -40960;
                                } else {
                                    facing = 1;
                                    speedX = 40960;
                                }
                                stateVars[1] = 8000;
                                queueAnimation(1, true);
                            }
                            stateVars[0] = 8;
                        }
                    }
                } else if (stateVars[0] != 8 && stateVars[0] != 9) {
                    if (stateVars[0] == 1) {
                        if (isState(4) || isState(11)) {
                            if (player.body.collidesWithAt(body, 1)) {
                                tryKnockback(this);
                                spawnHitEffect(this, player);
                            }
                        }
                        if (isAnimating()) {
                            // dirSign is the sign of the drop speed, 240 pixels either way.
                            dirSign = facing == 0 ? -1 : 1;
                            world.spawnDrop(this, 1, dirSign * 0x3c000, 0, posX, posY, facing);
                            stateVars[0] = 7;
                            if (isState(4)) {
                                queueAnimation(5, false);
                            } else {
                                queueAnimation(12, false);
                            }
                        }
                    } else if (stateVars[0] == 7) {
                        if (isAnimating()) {
                            stateVars[1] = 1200;
                            stateVars[0] = 0;
                            if (stateVars[8] == 0) {
                                queueAnimation(0, true);
                            } else {
                                queueAnimation(10, true);
                            }
                        }
                    }
                } else {
                    // Stop patrolling once the player is in reach ahead
                    if (Math.abs(posX - player.posX) < reach && Math.abs(posY - player.posY) < reachY
                            && (facing == 1 && posX <= player.posX || facing == 0 && posX > player.posX) && stateVars[0] == 8) {
                        stateVars[0] = 0;
                        playAnimation(0, true);
                        speedX = 0;
                        stateVars[1] = 0;
                        return;
                    }
                    if (stateVars[1] <= 0) {
                        stateVars[0] = 0;
                        speedX = 0;
                        stateVars[1] = 500;
                        playAnimation(0, true);
                        return;
                    }
                    // Standing still with animation 1, the timer drops to 1 so the walk ends on
                    // the next tick.
                    if (stateVars[3] == 0 && (posX == prevX) && isState(1)) {
                        if (stateVars[1] > 1) {
                            stateVars[1] = 1;
                        }
                    } else if (stateVars[3] != 0) {
                        triggered = posX >= stateVars[11] ? 1 : 0;
                        // Arrival means one of three things: it has passed the target moving
                        // right, it has passed it moving left, or it stands still (posX equal to
                        // prevX). Standing still is ignored while the timer is still exactly
                        // 8000, which is the tick a patrol starts on.
                        triggered = (triggered & (speedX > 0 ? 1 : 0)) | (posX <= stateVars[11] & speedX < 0 ? 1 : 0) | (posX == prevX & stateVars[1] != 8000 ? 1 : 0);
                        if (triggered != 0) {
                            if (stateVars[11] == stateVars[6]) {
                                stateVars[11] = stateVars[7];
                                playAnimation(0, true);
                            } else {
                                stateVars[11] = stateVars[6];
                                playAnimation(0, true);
                            }
                            speedX = 0;
                            if (stateVars[0] == 9) {
                                stateVars[0] = 0;
                                stateVars[1] = 1;
                                return;
                            }
                            stateVars[0] = 0;
                            stateVars[1] = 500;
                            return;
                        }
                    }
                    stateVars[1] -= dt;
                }
            }
        }
        // Stop when the tile ahead in the direction of travel does not allow movement
        int tileX;
        int tileY;
        if (speedX > 0) {
            tileX = (posX >> 10) + 1;
            tileX = (tileX + body.getX() + body.getBoundsWidth()) / world.tileWidth;
            tileY = ((posY >> 10) + 1) / world.tileHeight;
            if (!world.isSolidTile(world.tileAt(tileX, tileY), 1)) {
                speedX = 0;
            }
        } else if (speedX < 0) {
            tileX = (posX >> 10) - 1;
            tileX = (tileX + body.getX()) / world.tileWidth;
            tileY = ((posY >> 10) + 1) / world.tileHeight;
            if (!world.isSolidTile(world.tileAt(tileX, tileY), 1)) {
                speedX = 0;
            }
        }
    }



    private int resolveAttack(Actor other) {
        if (health <= 0) {
            return 0;
        }
        int hitKind = -1;
        if (other.type != 0x26) {
            // When other.type is 0x26 dirSign is not reassigned, so the direction comes from
            // whichever earlier call last wrote it, including the drop spawn in think().
            dirSign = other.facing == 0 ? -1 : 1;
        }
        if (!(type == 0x23 || type == 0x24 || type == 0x38 || type == 3 || type == 0x43 || type == 0x1c || type == 0x33 || type == 0x37)) {
            facing = dirSign == 1 ? 0 : 1;
        }
        int index;
        int frame = other.body.view.currentSheet;
        if (other.type != 0 && other.type != 2) {
            if (other.type == 0x16) {
                health = 0;
            } else if (other.type == 0x11) {
                if (type == 0x43) {
                    if (stateVars[0] == 10) {
                        playAnimation(3, false);
                        health -= other.amounts[0];
                        speedX = 0;
                    } else if (stateVars[0] != 13) {
                        playAnimation(10, false);
                        speedX = 0;
                    }
                    other.setActive(true);
                    return -1;
                }
                if (type != 3) {
                    playAnimation(actionIds[other.collisionBounds[0]], false);
                }
                health -= other.amounts[0];
                other.setActive(true);
                facing = dirSign == 1 ? 0 : 1;
            } else if (other.type == 0x26 && type == 0x23) {
                health -= 800;
                playAnimation(actionIds[other.collisionBounds[0]], false);
            } else if (other.type == 0x26 && type == 0x24) {
                health -= 800;
            } else if (other.type == 0x26) {
                if (!(type == 0x43 || type == 0x3b || type == 3 || type == 1)) {
                    if (!(type == 0x1c || type == 0x33 || type == 0x37 || type == 0x43)) {
                        health = 0;
                    }
                } else {
                    health -= 1000;
                    if (type == 0x43) {
                        playAnimation(3, false);
                    }
                }
            } else if (!(other.type == 0x35 || other.type == 6)) {
                if (other.type == 0x28) {
                    if (other.stateVars[0] == 1) {
                        health = 0;
                        if (other.isState(1)) {
                            other.queueAnimation(2, false);
                        }
                    }
                } else if (other.type == 0x30) {
                    health -= 500;
                    if (type == 0x38) {
                        stateVars[6] = 1000;
                        stateVars[7] = 0;
                    }
                }
            } else if (type != 0x1c && type != 0x33 && type != 0x37 && type != 0x43) {
                health = 0;
            }
        } else {
            knockbackX = 0;
            knockbackY = 0;
            index = 0;
            while (index < other.animIds.length) {
                if (other.animIds[index] == frame) {
                    if (other.type == 0 && (other.isState(0x1b) || other.isState(0x18) || other.isState(0x19))) {
                        world.roundWon = false;
                    }
                    hitKind = other.collisionBounds[index];
                    int reaction = actionIds[hitKind];
                    if (other.stateVars[29] > 0) {
                        // With powerDamagePercent 200 the damage doubles: 30 becomes 30 * 200 /
                        // 100 = 60.
                        // The multiply comes before the divide, so odd amounts are not cut short.
                        health -= other.amounts[index] * powerDamagePercent / 100;
                    } else {
                        health -= other.amounts[index];
                    }
                    if (hitKind != 0) {
                        if (hitKind == 1) {
                            if (other.type == 2) {
                                knockbackX = dirSign * 40960;
                                knockbackY = -215040;
                            }
                        } else if (hitKind == 2) {
                            knockbackX = dirSign * 102400;
                            knockbackY = -0x5000;
                        } else if (hitKind == 4) {
                            if (other.type == 0) {
                                knockbackX = dirSign * 81920;
                                knockbackY = -40960;
                            } else {
                                knockbackX = dirSign * 102400;
                                knockbackY = -0x5000;
                            }
                        } else if (hitKind == 3 && other.type == 0) {
                            knockbackX = dirSign * 102400;
                            knockbackY = -0x5000;
                        }
                    }
                    if (type == 3 && other.type == 0) {
                        facing = dirSign == 1 ? 0 : 1;
                    } else if (type == 3) {
                        facing = dirSign == 1 ? 0 : 1;
                    }
                    playAnimation(reaction, false);
                    if (other.stateVars[38] == 1 && health <= 0 && Display2.roundPhase != 0 && (type == 3 || type == 0x3b || type == 1 || type == 0x43)) {
                        world.endRound(false);
                    }
                    // knockbackX and knockbackY stay 0 unless a hit kind set them, and a zero
                    // pair stops the actor dead.
                    speedX = knockbackX;
                    accelX = 0;
                    maxSpeedX = 0;
                    speedY = knockbackY;
                    return hitKind;
                }
                ++index;
            }
        }
        return hitKind;
    }


    private boolean tryKnockback(Actor other) {
        Actor player = world.player;
        boolean hit = false;
        if (player.stateVars[8] == 2) {
            return false;
        }
        if (player.health > 0) {
            if ((player.stateVars[16] & 2) != 0) {
                return false;
            }
            int frame = other.body.view.currentSheet;
            if (player.stateVars[29] > 0 || player.stateVars[11] != 0) {
                return false;
            }
            dirSign = player.facing == 0 ? 1 : -1;
            knockbackX = 0;
            knockbackY = 0;
            if (player.stateVars[16] == 0 || player.stateVars[16] == 1) {
                for (int i = 0; i < other.animIds.length; ++i) {
                    if (other.animIds[i] != frame) continue;
                    int hitKind = other.collisionBounds[i];
                    int reaction = player.actionIds[hitKind];
                    if (player.stateVars[16] == 1) {
                        if (other.amounts[i] >> 1 > 0) {
                            player.health -= other.amounts[i] >> 1;
                        } else {
                            --player.health;
                        }
                    } else {
                        player.health -= other.amounts[i];
                    }
                    if (player.stateVars[16] == 0 && player.stateVars[8] != 13) {
                        player.stateVars[8] = 8;
                    }
                    player.stateVars[11] = 1;
                    player.stateVars[9] = player.stateVars[10];
                    if (player.health <= 0) {
                        // With stateVars[42] set, the player goes to state 2 with animation 25.
                        // Otherwise the static playerDead flag is raised for every actor.
                        if (player.stateVars[42] == 1) {
                            player.stateVars[8] = 2;
                            player.playAnimation(25, true);
                        } else {
                            player.stateVars[15] = 20;
                            playerDead = true;
                            player.playAnimation(player.animState, false);
                        }
                        return false;
                    }
                    if (hitKind != 0 && hitKind != 1) {
                        if (hitKind == 2) {
                            knockbackX = dirSign * 307200;
                            knockbackY = -20480;
                        } else if (hitKind == 3) {
                            knockbackX = dirSign * 81920;
                            knockbackY = -40960;
                        }
                    }
                    if (player.stateVars[16] == 0) {
                        player.playAnimation(reaction, false);
                        if (player.type == 2) {
                            if (player.stateVars[8] == 13) {
                                scheduleAnimation(25, true, 13);
                                player.speedX = knockbackX;
                                player.speedY = knockbackY;
                                player.accelX = 0;
                                return true;
                            }
                            scheduleAnimation(2, true, 0);
                        } else {
                            scheduleAnimation(0, true, 0);
                        }
                    }
                    player.speedX = knockbackX;
                    player.speedY = knockbackY;
                    player.accelX = 0;
                    hit = true;
                    break;
                }
            } else {
                player.stateVars[11] = 1;
                player.stateVars[9] = player.stateVars[10];
                player.health -= other.stateVars[2];
                EventHandler.heldKeys = 0;
                hit = true;
            }
        }
        resetAttack();
        return hit;
    }


    public final boolean collidesWithWorld() {
        if (type == 0x26 || type == 0x29 || type == 8 || type == 0x1b || type == 0x38 || type == 0x32 || type == 0x36 || type == 0x3c) {
            return false;
        }
        return body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth, world.viewHeight);
    }


    private void updatePlayer(int timeDelta) {
        // State 1 (grab) keeps the zero gravity and maxSpeed set when the grab starts. Every
        // other state gets the defaults back on each update.
        if (stateVars[8] != 1) {
            gravity = 786432;
            maxSpeed = 409600;
        }
        // playerDead is static, so one dead actor freezes this logic for every Actor. [15] is
        // a countdown in updates and is only armed if it is not already running.
        if (health <= 0 && !playerDead) {
            if (stateVars[15] <= 0) {
                stateVars[15] = 20;
            }
            playerDead = true;
        }
        if (playerDead && active && !isState(19)) {
            playAnimation(19, false);
        }
        // collision detection against the surrounding tiles
        int pixelX = this.posX >> 10;
        int bottomOffset = body.getY() + body.getBoundsHeight();
        int bottomRow = ((posY - 1 >> 10) + bottomOffset) / world.tileHeight;
        int topRow = ((posY >> 10) + body.getY()) / world.tileHeight;
        int offsetX = body.getX();
        int boundsWidth = body.getBoundsWidth();
        int leftX;
        int rightX = (leftX = pixelX + offsetX) + boundsWidth;
        int leftCol = leftX / world.tileWidth;
        if (leftX < 0) {
            leftCol--;
        }
        int rightCol = rightX / world.tileWidth;
        checkTiles(topRow, bottomRow, leftCol, rightCol, (leftX - 1) / world.tileWidth, (rightX + 1) / world.tileWidth);
        // Tile collision above still runs while the player is dead. Everything below is skipped
        // until the countdown in [15] reaches zero and stage 2 is entered.
        if (playerDead) {
            accelX = 0;
            maxSpeedX = 0;
            this.speedX = 0;
            health = 0;
            if (--stateVars[15] <= 0) {
                world.setStage(2);
            }
            return;
        }
        if (stateVars[29] > 0 && !Display2.infiniteAmmo) {
            stateVars[29] -= timeDelta;
        }
        if (stateVars[44] > 0) {
            if (!Display2.infiniteAmmo) {
                stateVars[44] -= timeDelta;
            }
        } else {
            stateVars[45] = 1;
        }
        if (stateVars[11] != 0 && stateVars[11] != -1 && --stateVars[9] < 0) {
            stateVars[11] = 0;
        }
        // an animation queued in [17] starts once the current one has finished
        if (stateVars[17] != -1) {
            if (isState(29) && body.view.getFrameIndex() == 13) {
                GameController.playCue((byte) 0, 184549969, false);
            }
            if (isAnimating()) {
                boolean loop = stateVars[18] == 1;
                queueAnimation(stateVars[17], loop);
                stateVars[17] = -1;
                stateVars[8] = stateVars[26];
            }
            return;
        }
        if ((stateVars[16] & 2) != 0) {
            this.speedX = 0;
            if (isAnimating()) {
                stateVars[16] &= ~2;
                if (stateVars[16] == 1) {
                    playAnimation(15, true);
                    stateVars[28] = 0;
                }
            }
            return;
        }
        if (stateVars[8] == 2) {
            return;
        }
        if (stateVars[40] > 0) {
            stateVars[40] -= timeDelta;
        }
        if (isState(22)) {
            if (isAnimating()) {
                queueAnimation(0, true);
                this.speedX = 0;
                speedY = 0;
            }
            return;
        }
        if (isState(28)) {
            return;
        }
        if (isState(6) && isAnimating()) {
            active = false;
            speedY = -291840;
            queueAnimation(7, false);
        }
        if (attacking) {
            stateVars[23] -= timeDelta;
            new StringBuffer().append("ints[INT_PLAYER_ATTACK_COMBO_COUNT] = [").append(stateVars[23]).append("]").toString();
            if (stateVars[23] <= 0) {
                setQueued(false);
                resetAttack();
            }
        }
        if (stateVars[8] != 1 && canGrab && !active && stateVars[7] != 1) {
            changeState(1);
            queueAnimation(21, false);
            int side;
            if (facing == 0) {
                side = 1;
            } else {
                side = -1;
            }
            // << binds looser than + and -, so the whole pixel sum is converted to fixed point.
            // For example, outerFrontColumn 3, tileWidth 16, side 1 and body X 2 give 48 + 8 - 2
            // = 54 pixels, and 54 << 10 = 55296.
            int grabX = outerFrontColumn * world.tileWidth + side * (world.tileWidth >> 1) - body.getX() << 10;
            int grabY = topRow * world.tileHeight - body.getY() << 10;
            // If the tile at column frontColumn and topRow fails flag 5, the grab X moves to the
            // left edge of column outerFrontColumn + side.
            if (!world.isSolidTile(world.tileAt(frontColumn, topRow), 5)) {
                grabX = (outerFrontColumn + side) * world.tileWidth - body.getX() << 10;
            }
            setPosition(grabX, grabY);
            this.speedX = 0;
            speedY = 0;
            accelX = 0;
            accelY = 0;
            gravity = 0;
            maxSpeed = 0;
            maxSpeedX = 0;
            return;
        }
        int input = 0;
        if (stateVars[14] != 0) {
            input = stateVars[14];
        } else if (stateVars[12] >= 0) {
            int dx;
            if ((dx = stateVars[12] - body.getScreenX() / world.tileWidth) > 0) {
                input = 32;
            } else if (dx < 0) {
                input = 64;
            } else {
                stateVars[12] = -1;
            }
        } else if (stateVars[13] >= 0) {
            int dy;
            if ((dy = stateVars[13] - body.getScreenY() / world.tileHeight) < 0 && speedY > 0) {
                input = 256;
            } else if (dy >= 0) {
                stateVars[13] = -1;
            }
        } else if (world.soundOn) {
            input = EventHandler.heldKeys | EventHandler.pressedKeys & 0x10 | EventHandler.pressedKeys & 0x100
                    | EventHandler.pressedKeys & 0x80000 | EventHandler.pressedKeys & 0x20000
                    | EventHandler.pressedKeys & 0x80;
        }
        if (stateVars[8] == 1) {
            input |= 0x100;
        }

        accelX = 0;
        maxSpeedX = 0;
        if (checkBit(input, 64) && !checkBit(input, 32)) {
            if (stateVars[8] == 0) {
                if (stateVars[16] == 0) {
                    accelX = -512000;
                    maxSpeedX = -122880;
                    facing = 0;
                } else {
                    stateVars[28] = 0;
                    accelX = -716800;
                    maxSpeedX = -245760;
                }
                if (active && this.speedX > 0) {
                    this.speedX = 0;
                }
            }
        } else if (checkBit(input, 32) && !checkBit(input, 64)) {
            if (stateVars[8] == 0) {
                if (stateVars[16] == 0) {
                    accelX = 512000;
                    maxSpeedX = 122880;
                    facing = 1;
                } else {
                    stateVars[28] = 0;
                    accelX = 716800;
                    maxSpeedX = 245760;
                }
                if (active && this.speedX < 0) {
                    this.speedX = 0;
                }
            }
        } else if (active) {
            if (stateVars[8] == 3) {
                this.speedX = 0;
                accelX = 0;
                maxSpeedX = 0;
            } else if (stateVars[8] == 5) {
                this.speedX = 256000;
            } else if (stateVars[16] == 0) {
                this.speedX = 0;
                accelX = 0;
                maxSpeedX = 0;
            } else if (stateVars[28] == 0) {
                accelX = 409600;
                maxSpeedX = 0;
                if (this.speedX == 0) {
                    accelX = 0;
                }
            }
        }
        moveFlags |= 2;
        if (checkBit(input, 655616)) {
            if (stateVars[8] == 0) {
                if (stateVars[16] == 0) {
                    if (active) {
                        if (checkBit(EventHandler.pressedKeys, 655616)) {
                            if (checkBit(EventHandler.pressedKeys, 524288) && !checkBit(EventHandler.pressedKeys, 131072)) {
                                facing = 0;
                            } else if (checkBit(EventHandler.pressedKeys, 131072) && !checkBit(EventHandler.pressedKeys, 524288)) {
                                facing = 1;
                            }
                            queueAnimation(6, false);
                        }
                    } else {
                        if (checkBit(input, 524288) && checkBit(input, 131072)) {
                            accelX = 0;
                            maxSpeedX = 0;
                        } else if (checkBit(input, 524288)) {
                            accelX = -512000;
                            maxSpeedX = -122880;
                            facing = 0;
                        } else if (checkBit(input, 131072)) {
                            accelX = 512000;
                            maxSpeedX = 122880;
                            facing = 1;
                        }
                        if (this.speedX == 0) {
                            this.speedX = maxSpeedX;
                        }
                    }
                } else if (stateVars[16] == 1 && world.isSolidTile(world.tileAt(rightCol - 1, bottomRow - stateVars[25]), 0)
                        && world.isSolidTile(world.tileAt(rightCol, bottomRow - stateVars[25] + 1), 0)) {
                    playAnimation(11, false);
                    stateVars[16] = 0;
                    stateVars[16] |= 2;
                    this.speedX = 0;
                    accelX = 0;
                    maxSpeedX = 0;
                    return;
                }
            } else if (stateVars[8] == 1 && isState(30)) {
                moveFlags = 2;
                queueAnimation(21, false);
            }
        } else if (checkBit(input, 16)) {
            if (active && stateVars[16] == 0 && checkBit(EventHandler.pressedKeys, 16)) {
                if (stateVars[40] > 0) {
                    if (!isState(26) || isAnimating()) {
                        stateVars[8] = 3;
                        this.speedX = 0;
                        playAnimation(26, false);
                    }
                } else if (attacking) {
                    int nextAttack;
                    if ((nextAttack = stateVars[3] + 1 < stateVars[2] ? stateVars[3] + 1 : -1) <= 0) {
                        stateVars[4] = -1;
                        stateVars[46] = 300;
                        return;
                    }
                    if (isState(animFrames[nextAttack - 1])) {
                        stateVars[4] = nextAttack;
                        setQueued(false);
                    }
                } else if (stateVars[8] == 0) {
                    stateVars[4] = 0;
                }
                stateVars[8] = 3;
                this.speedX = 0;
                accelX = 0;
            }
        } else if (checkBit(input, 128)) {
            if (stateVars[8] == 0 && active && stateVars[6] == 0) {
                if (stateVars[16] == 0 && !Display2.hardMode) {
                    boolean canJump = true;
                    if (isState(0)) {
                        int tileRow = ((posY >> 10) + hitOffsets[1]) / world.tileHeight;
                        int startCol = ((this.posX >> 10) + hitOffsets[0]) / world.tileWidth;
                        int endCol = ((this.posX >> 10) + hitOffsets[0] + hitOffsets[2]) / world.tileWidth;
                        if (!world.isSolidTile(world.tileAt(startCol, tileRow), 0)
                                || !world.isSolidTile(world.tileAt(endCol, tileRow), 0)) {
                            canJump = false;
                        }
                        if (canJump) {
                            // blocked by one of these actor types overlapping the probe area
                            int num = world.entities.size();
                            for (int loopI = 0; loopI < num; loopI++) {
                                Actor actor;
                                if (((actor = (Actor) world.entities.elementAt(loopI)).type == 19 || actor.type == 1
                                        || actor.type == 3 || actor.type == 59 || actor.type == 67 || actor.type == 61)
                                        && !actor.body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth, world.viewHeight)
                                        && actor.body.collidesWith(body, hitOffsets)) {
                                    canJump = false;
                                }
                            }
                        }
                    } else {
                        canJump = false;
                    }
                    if (canJump) {
                        playAnimation(12, false);
                        stateVars[16] = 1;
                        stateVars[16] |= 2;
                        this.speedX = 0;
                        accelX = 0;
                        return;
                    }
                }
            } else if (stateVars[8] == 1) {
                changeState(0);
            }
        }
        if (stateVars[8] != 0) {
            if (stateVars[8] == 3) {
                if (active) {
                    if (isState(29)) {
                        if (isAnimating()) {
                            setQueued(false);
                            this.speedX = 0;
                            stateVars[8] = 0;
                            queueAnimation(0, false);
                            return;
                        }
                    } else if (stateVars[4] != -1) {
                        if (stateVars[4] == 0 || isAnimating()) {
                            stateVars[3] = stateVars[4];
                            playAnimation(animFrames[stateVars[3]], false);
                            stateVars[4] = -1;
                            return;
                        }
                    } else if (isAnimating()) {
                        if (isState(animFrames[stateVars[2] - 1])) {
                            setQueued(false);
                        }
                        this.speedX = 0;
                        stateVars[8] = 0;
                        queueAnimation(0, false);
                        return;
                    }
                }
            } else if (stateVars[8] == 1) {
                if (isState(21) && isAnimating()) {
                    int keepX = this.posX + (body.getX() << 10);
                    int keepY = posY + (body.getY() << 10);
                    queueAnimation(0, true);
                    body.updateBounds();
                    setPosition(keepX - (body.getX() << 10), keepY - (body.getY() << 10));
                    changeState(0);
                    return;
                }
            } else if (stateVars[8] == 5 && isAnimating()) {
                stateVars[8] = 0;
                this.speedX = 0;
                accelX = 0;
                maxSpeedX = 122880;
                return;
            }
        } else if (!active) {
            if (prevY < posY) {
                if (stateVars[16] == 0) {
                    if (speedY > 291840) {
                        blocked = true;
                    } else {
                        blocked = false;
                    }
                    if (!isState(8)) {
                        queueAnimation(8, false);
                        return;
                    }
                } else if (!isState(14)) {
                    queueAnimation(14, false);
                    return;
                }
            }
        } else if (active) {
            if (isState(8)) {
                if (blocked) {
                    playAnimation(9, false);
                    this.speedX = 0;
                    speedY = 0;
                    GameController.playCue((byte) 0, 184549946, false);
                    world.setShake(300, 0, 2);
                    return;
                }
                playAnimation(9, false);
                this.speedX = 0;
                speedY = 0;
                return;
            }
            if (isState(14)) {
                playAnimation(16, false);
                return;
            }
            if (isState(6)) {
                this.speedX >>= 1;
                accelX = 0;
                accelY = 0;
                return;
            }
            if (isState(9) && !isAnimating()) {
                this.speedX = 0;
                speedY = 0;
                accelX = 0;
                accelY = 0;
                return;
            }
            if (stateVars[7] == 1) {
                moveFlags = 7;
                changeState(stateVars[8]);
            }
            // A non-zero accelX at this point means a direction was chosen in this update, so a
            // moving animation is picked. Otherwise an idle one is picked.
            if (accelX != 0) {
                if (stateVars[16] == 0) {
                    queueAnimation(1, true);
                    return;
                }
                if (isState(16)) {
                    if (isAnimating()) {
                        queueAnimation(13, true);
                    }
                    return;
                }
                queueAnimation(15, true);
                return;
            }
            if (stateVars[16] == 0) {
                queueAnimation(0, true);
                return;
            }
            if (stateVars[28] != 1) {
                queueAnimation(13, true);
            }
        }
    }


	private void updateVehicle(int dt) {
		if (stateVars[8] != 1) {
			gravity = 786432;
			maxSpeed = 409600;
		}
		if (Display2.boostSprite != null) {
			Display2.boostSprite.setFrame(dt, false);
			Display2.boostSprite.setOffset(this.posX >> 10, posY >> 10);
		}
		int px = this.posX >> 10;
		int boxBottom = body.getY() + body.getBoundsHeight();
		int footRow = ((posY - 1 >> 10) + boxBottom) / world.tileHeight;
		int headRow = ((posY >> 10) + body.getY()) / world.tileHeight;
		int boxX = body.getX();
		int boxWidth = body.getBoundsWidth();
		int left = px + boxX;
		int right = left + boxWidth;
		int leftCol = left / world.tileWidth;
		if (left < 0) {
			leftCol--;
		}
		int rightCol = right / world.tileWidth;
		checkTiles(headRow, footRow, leftCol, rightCol, (left - 1) / world.tileWidth, (right + 1) / world.tileWidth);
		if (playerDead) {
			accelX = 0;
			maxSpeedX = 0;
			this.speedX = 0;
			health = 0;
			if (--stateVars[15] <= 0) {
				if (pendingPause) {
					Display2.bossBar.setVisible(false);
					pendingPause = false;
				}
				world.setStage(2);
			}
			return;
		}
		if (stateVars[11] != 0 && stateVars[11] != -1 && --stateVars[9] < 0) {
			stateVars[11] = 0;
		}
		// Once the current animation ends, switches to the scheduled one
		if (stateVars[17] != -1) {
			if (isAnimating()) {
				boolean loop = stateVars[18] == 1;
				queueAnimation(stateVars[17], loop);
				stateVars[17] = -1;
				stateVars[8] = stateVars[26];
			}
			return;
		}
		if ((stateVars[16] & 2) != 0) {
			if (isAnimating()) {
				stateVars[16] &= ~2;
				if (stateVars[16] == 1) {
					stateVars[28] = 0;
				}
			}
			return;
		}
		if (stateVars[8] == 2) {
			return;
		}
		if (stateVars[8] != 12 && stateVars[8] != 13) {
			if (stateVars[40] > 0) {
				stateVars[40] -= dt;
			}
			if (stateVars[29] > 0) {
				stateVars[29] -= dt;
			}
			if (stateVars[44] > 0) {
				stateVars[44] -= dt;
			} else {
				stateVars[45] = 1;
			}
			// This frame's keys: forced keys, the auto-move target, or the player's input
			int keys = 0;
			if (stateVars[14] != 0) {
				keys = stateVars[14];
			} else if (stateVars[12] >= 0) {
				int diff;
				if ((diff = stateVars[12] - body.getX() / world.tileWidth) > 0) {
					keys = 32;
				} else if (diff < 0) {
					keys = 64;
				} else {
					stateVars[12] = -1;
				}
			} else if (stateVars[13] >= 0) {
				int diff;
				if ((diff = stateVars[13] - body.getY() / world.tileHeight) < 0 && speedY > 0) {
					keys = 256;
				} else if (diff >= 0) {
					stateVars[13] = -1;
				}
			} else if (world.soundOn) {
				// Held keys pass through whole; the masked keys also count on the frame they are
				// pressed.
				keys = EventHandler.heldKeys | EventHandler.pressedKeys & 0x10 | EventHandler.pressedKeys & 0x100 | EventHandler.pressedKeys & 0x80000
						| EventHandler.pressedKeys & 0x20000 | EventHandler.pressedKeys & 0x80;
			}
			accelX = 0;
			maxSpeedX = 0;
			chargeActive = false;
			if (autoFire) {
				gravity = 393216;
				stateVars[33] -= dt;
				if (stateVars[33] < 0) {
					stateVars[30] = stateVars[30] > 700 ? 700 : stateVars[30] + stateVars[32];
					stateVars[33] = -1;
				}
				// maxSpeedX is still 0 here, so this only tests whether speed is positive.
				if (this.speedX > maxSpeedX) {
					accelX = 307200;
				} else {
					accelX = 358400;
				}
				maxSpeedX = 143360;
			}
			if (checkBit(keys, 64) && !checkBit(keys, 32)) {
				if (stateVars[8] == 0) {
					if (stateVars[16] == 0) {
						accelX = -614400;
						maxSpeedX = -143360;
						facing = 0;
					} else if (!autoFire) {
						stateVars[28] = 0;
						accelX = -921600;
						maxSpeedX = -245760;
					}
					if (!autoFire && active && this.speedX > 0) {
						this.speedX = 0;
					}
				}
			} else if (checkBit(keys, 32) && !checkBit(keys, 64)) {
				if (stateVars[8] == 0) {
					if (stateVars[16] == 0) {
						accelX = 614400;
						maxSpeedX = 143360;
						facing = 1;
					} else if (!autoFire) {
						stateVars[28] = 0;
						accelX = 921600;
						maxSpeedX = 245760;
					}
					if (!autoFire && active && this.speedX < 0) {
						this.speedX = 0;
					}
				}
			} else if (active) {
				if (stateVars[8] == 3) {
					this.speedX = 0;
					accelX = 0;
					maxSpeedX = 0;
				} else if (stateVars[8] == 5) {
					this.speedX = 256000;
				}
				if (!autoFire) {
					if (stateVars[16] == 0) {
						this.speedX = 0;
						accelX = 0;
						maxSpeedX = 0;
					} else if (stateVars[28] == 0) {
						accelX = 409600;
						maxSpeedX = 0;
						if (this.speedX == 0) {
							accelX = 0;
						}
					}
				}
			}
			int canShoot = 1;
			if (stateVars[39] == 1 || attacking && stateVars[8] != 0) {
				canShoot = 0;
			}
			for (int idx = 0; idx < animIds.length; idx++) {
				if (isState(animIds[idx])) {
					canShoot = 0;
					break;
				}
			}
			moveFlags |= 2;
			if (checkBit(keys, 16)) {
				if (active) {
					if (stateVars[16] == 0) {
						if (canShoot == 0) {
							if (checkBit(EventHandler.pressedKeys, 16)) {
								if (attacking) {
									int next = stateVars[3] + 1 < stateVars[2] ? stateVars[3] + 1 : -1;
									stateVars[4] = next;
									setQueued(false);
								} else if (stateVars[8] == 0) {
									stateVars[4] = 0;
								}
								stateVars[8] = 3;
								stateVars[27] = 0;
							}
						} else {
							setQueued(false);
							resetAttack();
							if (stateVars[8] == 3) {
								if (stateVars[27] == 0) {
									playAnimation(22, false);
									int dir = facing == 0 ? -1 : 1;
									GameController.playCue((byte) 0, 184549722, false);
									world.spawnDrop(this, 0, dir * 368640, 0, this.posX, posY, facing);
									stateVars[27] = 1;
								}
							} else if (stateVars[8] == 0) {
								stateVars[8] = 3;
								playAnimation(21, false);
								stateVars[27] = 1;
							}
						}
						this.speedX = 0;
						accelX = 0;
					} else if (autoFire) {
						if (stateVars[30] > stateVars[31]) {
							if (EventHandler.isPressed(16)) {
								GameController.playCue((byte) 0, 184549665, false);
							}
							chargeActive = true;
							stateVars[30] -= stateVars[31];
							maxSpeedX = 307200;
						} else {
							stateVars[30] = 0;
							stateVars[33] = 3000;
						}
					}
				}
			} else if ((checkBit16(EventHandler.releasedKeys) || !checkBit(keys, 16)) && isState(23)) {
				stateVars[8] = 0;
				stateVars[27] = 0;
				queueAnimation(2, false);
			}
			if (checkBit(keys, 655616)) {
				if (stateVars[8] == 0) {
					if (stateVars[16] == 0) {
						if (active) {
							if (checkBit(EventHandler.pressedKeys, 655616)) {
								if (checkBit(EventHandler.pressedKeys, 524288) && !checkBit(EventHandler.pressedKeys, 131072)) {
									facing = 0;
								} else if (checkBit(EventHandler.pressedKeys, 131072) && !checkBit(EventHandler.pressedKeys, 524288)) {
									facing = 1;
								}
								active = false;
								speedY = -291840;
								queueAnimation(7, false);
							}
						} else {
							if (checkBit(keys, 524288) && checkBit(keys, 131072)) {
								accelX = 0;
								maxSpeedX = 0;
							} else if (checkBit(keys, 524288)) {
								accelX = -614400;
								maxSpeedX = -143360;
								facing = 0;
							} else if (checkBit(keys, 131072)) {
								accelX = 614400;
								maxSpeedX = 143360;
								facing = 1;
							}
							if (this.speedX == 0) {
								this.speedX = maxSpeedX;
							}
						}
					} else if (!autoFire && world.isSolidTile(world.tileAt(rightCol - 1, footRow - stateVars[25]), 0)
							&& world.isSolidTile(world.tileAt(rightCol, footRow - stateVars[25] + 1), 0)) {
						playAnimation(10, false);
						stateVars[16] = 2;
						this.speedX = 0;
						maxSpeedX = 0;
						accelX = 0;
						return;
					}
				}
			} else if (checkBit(keys, 128)) {
				if (stateVars[8] == 0 && active && stateVars[6] == 0) {
					if (stateVars[16] == 0) {
						int clear = 1;
						int checkRow = ((posY >> 10) + hitOffsets[1]) / world.tileHeight;
						int checkLeft = ((this.posX >> 10) + hitOffsets[0]) / world.tileWidth;
						int checkRight = ((this.posX >> 10) + hitOffsets[0] + hitOffsets[2]) / world.tileWidth;
						if (!world.isSolidTile(world.tileAt(checkLeft, checkRow), 0)
								|| !world.isSolidTile(world.tileAt(checkRight, checkRow), 0)) {
							clear = 0;
						}
						if (clear != 0) {
							if (isState(2)) {
								int size = world.entities.size();
								for (int index = 0; index < size; index++) {
									Actor other;
									if (((other = (Actor) world.entities.elementAt(index)).type == 19 || other.type == 1
											|| other.type == 3 || other.type == 59 || other.type == 67 || other.type == 61)
											&& !other.body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth,
													world.viewHeight)
											&& other.body.collidesWith(body, hitOffsets)) {
										clear = 0;
									}
								}
							} else {
								clear = 0;
							}
						}
						if (clear != 0) {
							playAnimation(11, false);
							stateVars[16] = 1;
							stateVars[16] |= 2;
							this.speedX = 0;
							accelX = 0;
							return;
						}
					}
				} else if (stateVars[8] == 1) {
					changeState(0);
				}
			}
			if (stateVars[8] != 0) {
				if (stateVars[8] == 3) {
					if (active) {
						if (canShoot == 0) {
							if (stateVars[4] != -1) {
								stateVars[3] = stateVars[4];
								playAnimation(attackSequence[stateVars[3]], false);
								stateVars[4] = -1;
								return;
							}
							if (isAnimating()) {
								if (isState(attackSequence[stateVars[2] - 1])) {
									setQueued(false);
								}
								this.speedX = 0;
								stateVars[8] = 0;
								queueAnimation(2, false);
								return;
							}
						} else if (stateVars[27] == 1 && isAnimating()) {
							if (isState(21)) {
								queueAnimation(22, false);
								int dir = facing == 0 ? -1 : 1;
								GameController.playCue((byte) 0, 184549722, false);
								world.spawnDrop(this, 0, dir * 368640, 0, this.posX, posY, facing);
								stateVars[27] = 1;
								return;
							}
							if (isState(22)) {
								if (checkBit(keys, 16)) {
									stateVars[27] = 1;
									queueAnimation(23, false);
									return;
								}
								stateVars[27] = 0;
								stateVars[8] = 0;
								queueAnimation(2, false);
								return;
							}
							if (isState(23)) {
								stateVars[27] = 0;
								return;
							}
						}
					}
				} else if (stateVars[8] == 5 && isAnimating()) {
					stateVars[8] = 0;
					this.speedX = 0;
					accelX = 0;
					maxSpeedX = 143360;
					return;
				}
			} else if (!active) {
				// prevY above posY (moving down) while not active starts the falling animation,
				// 8 or 16 depending on stateVars[16].
				if (prevY < posY) {
					if (stateVars[16] == 0) {
						if (!isState(8)) {
							queueAnimation(8, false);
							return;
						}
					} else if (!isState(16)) {
						queueAnimation(16, false);
						return;
					}
				}
			} else if (active) {
				if (isState(8)) {
					this.speedX = 0;
					speedY = 0;
					playAnimation(9, false);
					return;
				}
				if (isState(16)) {
					playAnimation(17, false);
					return;
				}
				if (isState(9) && !isAnimating()) {
					this.speedX = 0;
					speedY = 0;
					accelX = 0;
					accelY = 0;
					return;
				}
				if (stateVars[7] == 1) {
					moveFlags = 7;
					changeState(stateVars[8]);
				}
				if (accelX != 0) {
					if (stateVars[16] == 0) {
						if (isState(2)) {
							queueAnimation(1, false);
							return;
						}
						if (isState(1)) {
							if (isAnimating()) {
								queueAnimation(0, true);
								return;
							}
							return;
						}
						queueAnimation(0, true);
						return;
					}
					if (isState(17)) {
						if (isAnimating()) {
							queueAnimation(12, true);
						}
						return;
					}
					if (this.speedX != 0) {
						queueAnimation(14, true);
						return;
					}
				} else {
					if (stateVars[16] == 0) {
						if (isState(0)) {
							queueAnimation(1, false);
							return;
						}
						if (isState(1)) {
							if (isAnimating()) {
								queueAnimation(2, true);
								return;
							}
							return;
						}
						queueAnimation(2, true);
						return;
					}
					if (isState(17)) {
						if (isAnimating()) {
							queueAnimation(12, true);
						}
						return;
					}
				}
				queueAnimation(12, true);
			}
			return;
		}
	}


	private static boolean checkBit(int value, int mask) {
		if ((value & mask) != 0) {
			return true;
		} else {
			return false;
		}
	}


	private static boolean checkBit16(int value) {
		if ((value & 0x10) != 0) {
			return true;
		} else {
			return false;
		}
	}


	public final void handleEvent() {
		if (type == 35) {
			stateVars[0] = 0;

			if (world.player.stateVars[16] == 1) {
				world.player.playAnimation(10, false);
				world.player.stateVars[16] = 0;
				world.player.stateVars[16] |= 2;

				// Stops the movement
				world.player.speedX = 0;
				world.player.accelX = 0;
				world.player.maxSpeedX = 0;
			}
			world.player.stateVars[6] = 1;
			return;
		}
		if (type == 1) {
			queueAnimation(2, false);
			return;
		}
		if (type == 58) {
			this.setPosition(world.cameraX - body.getBoundsWidth() << 10, world.cameraY + (GameMain.screenHeight >> 1) << 10);
			queueAnimation(4, true);
			speedX = 122880;
			stateVars[0] = 0;
			body.setVisible(true);
			return;
		}
		if (type == 56) {
			pendingPause = true;
			return;
		}
		if (type == 41) {
			if (stateVars[0] == 10) {
				stateVars[0] = 9;
				stateVars[1] = 100;
				return;
			}
		} else {
			if (type == 67) {
				stateVars[12] = 1;
				body.setVisible(true);
				return;
			}
			if (type == 12 && stateVars[0] == 0) {
				stateVars[0] = 1;
				maxSpeedX = stateVars[5];
				speedX = -maxSpeedX;
			}
		}
	}


	public final void setActive(boolean state) {
		world.markForRemoval(this);
		if (laneIndex >= 0) {
			if (state) {
				world.entityState[laneIndex] = 2;
			} else
				world.entityState[laneIndex] = 0;
		}
	}


	/**
	 * Saves the current state into savedState.
	 */
	public final void saveState() {
		if (type == -1) {
			return;
		}
		savedState[0] = facing;
		savedState[1] = active ? 1 : 0;
		savedState[2] = airborne ? 1 : 0;
		savedState[3] = posX;
		savedState[4] = posY;
		savedState[5] = prevX;
		savedState[6] = prevY;
		savedState[7] = moveFlags;
		savedState[8] = body.view.currentSheet;
		savedState[9] = (body.mirrored) ? 1 : 0;
		savedState[10] = (body.isVisible()) ? 1 : 0;
		savedState[11] = speedX;
		savedState[12] = health;
		savedState[13] = mode;
		savedState[14] = gravity;
		savedState[15] = platform;
		if (stateVarCounts[type] > 0)
			System.arraycopy(stateVars, 0, savedState, 16,
					stateVarCounts[type]);
	}


	/**
	 * Restores the state from savedState.
	 */
	public final void restoreState() {
		if (type == -1) {
			return;
		}
		facing = savedState[0];
		active = savedState[1] != 0;
		airborne = savedState[2] != 0;
		posX = savedState[3];
		posY = savedState[4];
		prevX = savedState[5];
		prevY = savedState[6];
		moveFlags = savedState[7];
		platform = savedState[15];
		speedX = savedState[11];
		health = savedState[12];
		mode = savedState[13];
		gravity = savedState[14];
		speedY = 0;
		accelX = 0;
		accelY = 0;

		playAnimation(savedState[8], savedState[9] != 0);
		body.setVisible(savedState[10] != 0);
		this.setPosition(posX, posY);
		if (stateVarCounts[type] > 0)
			System.arraycopy(savedState, 16, stateVars, 0,
					stateVarCounts[type]);
		if (type == 0) {
			playerDead = false;
			speedX = 0;
			int animid = -1;
			if (stateVars[16] == 1)
				animid = 13;
			else if (stateVars[16] == 0)
				animid = 0;
			queueAnimation(animid, true);
			return;
		}
		if (type == 2) {
			playerDead = false;
			speedX = 0;
			int animid = -1;
			if (stateVars[16] == 1)
				animid = 12;
			else if (stateVars[16] == 0)
				animid = 2;
			queueAnimation(animid, true);
		}
	}


	public static void setQueued(boolean queued) {
		Actor player = world.player;
		if (player != null) {
			if (!player.active || player.stateVars[16] == 1)
				queued = false;

			if (queued) {
				player.attacking = true;
				player.stateVars[23] = player.stateVars[24];
			} else {
				player.attacking = false;
				player.stateVars[23] = -1;
			}
		}
	}


	public static void resetAttack() {
		if (world.player.type == 0) {
			world.player.stateVars[0] = -1;
			world.player.stateVars[3] = -1;
			world.player.stateVars[4] = -1;
			world.player.stateVars[8] = 0;
		}
	}


	private void checkTiles(
			int top,
			int bottom,
			int left,
			int right,
			int outerLeft,
			int outerRight)
		{
			// canGrab is recomputed on every call and stays false while the player is dead.
			canGrab = false;

			if (playerDead)
				return;

			// Fell below the level's bottom bound
			if (this.posY >> 10 >
			world.boundTop +
			world.boundHeight)
			{
				playerDead = true;
				if (stateVars[15] <= 0)
					stateVars[15] = 20;
				return;
			}

			// Whether the player touches a solid tile
			if (world.isSolidTile(world.tileAt(left, bottom), 4)
			|| world.isSolidTile(world.tileAt(right, bottom), 4)
			|| world.isSolidTile(world.tileAt(left, top), 4)
			|| world.isSolidTile(world.tileAt(right, top), 4))
			{
				playerDead = true;
				if (stateVars[15] <= 0)
					stateVars[15] = 20;
				return;
			}

			// The columns in front and behind, by facing
			if (this.facing == 0)
			{
				this.frontColumn = left;
				this.outerFrontColumn = outerLeft;
				this.outerBackColumn = outerRight;
			}
			else
			{
				this.frontColumn = right;
				this.outerFrontColumn = outerRight;
				this.outerBackColumn = outerLeft;
			}

			if (stateVars[16] == 0
			&& world.isSolidTile(world.tileAt(this.outerFrontColumn, top), 5)
					&& !world.isSolidTile(world.tileAt(this.outerBackColumn, top), 0x1))
				canGrab = true;

		}


	private static void changeState(int state) {
		world.player.stateVars[7] = world.player.stateVars[8];
		world.player.stateVars[8] = state;
	}


	private static void scheduleAnimation(int anim, boolean loop, int nextState) {
		world.player.stateVars[17] = anim;
		world.player.stateVars[18] = loop ? 1 : 0;
		world.player.stateVars[26] = nextState;
	}


	// Spawns the hit effect at the centre of the overlap of the two boxes
	private static void spawnHitEffect(Actor attacker, Actor target) {
		if (Display2.hitEffectSprite != null) {
			int attackLeft = (attacker.posX >> 10) + attacker.body.getSourceX();
			int attackRight = attackLeft + attacker.body.getSourceWidth();
			int targetLeft = (target.posX >> 10) + target.body.getX();
			int targetRight = targetLeft + target.body.getBoundsWidth();
			int maxLeft = Math.max(attackLeft, targetLeft);
			int centerX = maxLeft + (Math.min(attackRight, targetRight) - maxLeft >> 1);
			int attackTop = (attacker.posY >> 10) + attacker.body.getSourceY();
			int attackBottom = attackTop + attacker.body.getSourceHeight();
			int targetTop = (target.posY >> 10) + target.body.getY();
			int targetBottom = targetTop + target.body.getBoundsHeight();
			int maxTop = Math.max(attackTop, targetTop);
			int centerY = maxTop + (Math.min(attackBottom, targetBottom) - maxTop >> 1);
			Actor effect = Display2.createEntityAt(Display2.hitEffectSprite, 39, centerX, centerY);
			effect.body.setVisible(true);
			world.addToFrame(effect);
		}
	}


	private void setMode(int newMode) {
		mode = newMode;
		world.markForRemoval(this);
		world.addToFrame(this);
	}


	private void followPlayer(int dt) {
		Actor player = world.player;
		setPosition(player.posX, player.posY);
		if (contactFlash) {
			body.setVisible(true);
			if (contactFlashTime == 0) {
				queueAnimation(0, true);
			}
			if ((contactFlashTime += dt) > 400) {
				body.setVisible(false);
				contactFlash = false;
			}
		}
	}
}
