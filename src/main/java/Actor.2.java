public final class Actor {
    /**
     * This must be set before building types 0, 2, 12, 52 or 59, which read tile sizes, the player
     * or tiles from it.
     */
    public static Display2 world;
    public Sprite body;
    public int type;
    public int tileHeight;
    public int mode;
    public int x;
    public int y;
    public int facing;
    public int health;
    public int available;
    public int[] stateVars;
    public int accel;
    public int accelY;
    public int speedX;
    public boolean active;
    private boolean suspended;
    public int speedY;
    private int maxSpeed;
    /**
     * Only the length is used here: type 0 stores 4 in stateVars[2].
     */
    private static int[] animFrames = {2, 3, 4, 5};
    private static int[] attackSequence = {3, 4, 5, 6};
    private int[] actionIds;
    private int[] effects;
    public int[] modifiers;
    private int deathAnim;
    public int[] triggers;
    private static boolean healthFlag;
    /**
     * This holds the starting health of the most recent type 0 or type 2 actor and is read by type
     * 25 actors.
     */
    private static int LifeFormalWidget;
    public static boolean paused;
    public Actor owner;
    /**
     * This is static and shared, holding the bounds from the most recently built type 0 or type 2
     * actor.
     */
    private static int[] hitOffsets = {0, 0, 0, 0};
    private int[] diastolicTable;
    private static boolean finished = false;
    private static int counter = 0;

    /**
     * Builds an actor's state, sprite and animation data from its type code and its optional data bytes.
     */
    public Actor(Sprite sprite, int type, boolean fromDefinition, byte[] data, int x, int y, int mode) {
        this.accel = 0;
        // 409600 is 400 << 10, in the same 10-bit fixed-point scale as the positions.
        this.maxSpeed = 409600;
        this.active = true;
        // body stays null when no sprite is given. Every branch below that queues an animation or
        // touches body then needs a non-null sprite.
        if (sprite != null)
            this.body = new Sprite(sprite);

        this.type = type;
        // Actors built from a definition start with tileHeight 1, and others keep 0.
        if (fromDefinition)
            this.tileHeight = 1;

        // This runs before the type branches, which read this.x and this.y and reuse the x and y
        // parameters as scratch variables.
        placeAt(x, y, mode);
        facing = 1;
        if (type == -1) {
            // The -1 type takes its animation from data[0] and its mode from data[1]. With no data
            // it uses animation 0 and mode -1.
            if (data != null && data.length >= 1) {
                queueAnimation(data[0], true);
                this.mode = data[1];
            } else {
                queueAnimation(0, true);
                this.mode = -1;
            }
        } else {
            // dictionaryTable must have an entry for every type other than -1. When that entry is
            // 0 or less, stateVars stays null, and any branch below that writes stateVars would
            // throw.
            if (dictionaryTable[type] > 0)
                this.stateVars = new int[dictionaryTable[type]];

            // The size is 16 plus the state count. For example, an entry of 46 gives 62 slots, and
            // 46 also covers the highest index, 45, used by types 0 and 2.
            this.diastolicTable = new int[16 + dictionaryTable[type]];
            if (type == 0) {
                // paused is static, so a new type 0 or type 2 actor clears it for everyone.
                paused = false;
                this.accel = 786432;
                this.maxSpeed = 409600;
                available = 7;
                this.mode = 2;
                this.stateVars[9] = -1;
                this.stateVars[10] = 10;
                this.stateVars[23] = -1;
                this.stateVars[24] = 500;
                this.stateVars[11] = 0;
                this.stateVars[6] = 0;
                playAnimation(13, true);
                this.body.updateBounds();

                // The bounds are captured while animation 13 is showing. Animation 0 then replaces
                // it, so the saved offsets describe the pose from animation 13, not the standing
                // pose.
                int[] bounds;
                // This loop reuses the parameter x as its index, so it has to run after placeAt
                // has already consumed x. hitOffsets is static, so every type 0 or type 2 actor
                // built overwrites the offsets shared by all actors.
                for (x = 0; x < hitOffsets.length; x++) {
                    bounds = hitOffsets;
                    bounds[x] = this.body.bounds[x];
                }

                playAnimation(0, true);
                this.body.updateBounds();
                // This must follow the updateBounds call for animation 0, because the height is
                // taken from the bounds of the current pose.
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
                deathAnim = 19;
                this.stateVars[38] = 1;
                int slotCount;
                // stateVars[38] is set to 1 just above, so this branch always picks 9 slots. The
                // 6-slot size and the skipped slots 6 to 8 only come into play if that assignment
                // changes.
                if (this.stateVars[38] == 1)
                    slotCount = 9;
                else
                    slotCount = 6;

                triggers = new int[slotCount];
                effects = new int[slotCount];
                modifiers = new int[slotCount];
                // The effects, triggers and modifiers arrays are parallel. Every branch gives all
                // three the same length and fills each slot in all three.
                this.effects[0] = 2;
                this.triggers[0] = 0;
                this.modifiers[0] = 300;
                this.effects[1] = 3;
                this.triggers[1] = 0;
                this.modifiers[1] = 300;
                this.effects[2] = 4;
                this.triggers[2] = 0;
                this.modifiers[2] = 350;
                this.effects[3] = 5;
                this.triggers[3] = 4;
                this.modifiers[3] = 400;
                this.effects[4] = 22;
                this.triggers[4] = 1;
                this.modifiers[4] = 10000;
                this.effects[5] = 26;
                this.triggers[5] = 1;
                this.modifiers[5] = 10000;
                if (this.stateVars[38] == 1) {
                    this.effects[6] = 24;
                    this.triggers[6] = 1;
                    this.modifiers[6] = 1300;
                    this.effects[7] = 25;
                    this.triggers[7] = 1;
                    this.modifiers[7] = 1300;
                    this.effects[8] = 27;
                    this.triggers[8] = 1;
                    this.modifiers[8] = 1500;
                }

                // Five action slots are allocated, but only 0 to 3 are set, so slot 4 keeps 0.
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
                // Eight or more retries raise starting health from 18 to 24 and the count in
                // stateVars[20] from 3 to 4. stateVars[19] then starts equal to that count.
                if (GameFlow.retryCount >= 8) {
                    this.health = 24;
                    this.stateVars[20] = 4;
                }

                // This is a static snapshot of the starting health. Later type 25 variant 0 actors
                // divide it by 3, so it must be set before they are built.
                LifeFormalWidget = this.health;
                healthFlag = false;
                this.stateVars[19] = this.stateVars[20];
            } else if (type == 2) {
                this.stateVars[42] = 0;
                paused = false;
                this.stateVars[41] = 999;
                this.maxSpeed = 409600;
                available = 7;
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

                // This matches the type 0 case: the index reuses x after placeAt, and the static
                // hitOffsets ends up holding the bounds of animation 12 for the most recently
                // built actor.
                int[] offsets;
                for (x = 0; x < hitOffsets.length; x++) {
                    offsets = hitOffsets;
                    offsets[x] = this.body.bounds[x];
                }

                playAnimation(2, true);
                this.body.updateBounds();
                // The bounds height is measured in whole tiles and rounded down. Type 2 clamps it
                // to at least 1 so that a sprite shorter than a tile still counts as one tile.
                this.stateVars[25] = body.getBoundsHeight() / world.tileHeight;
                if (this.stateVars[25] == 0)
                    this.stateVars[25] = 1;

                // While the display timer runs, the actor starts paused with the fast acceleration
                // of 768 << 10 and the alternate animation. Otherwise it uses half that, 393216,
                // which is 384 << 10.
                if (Display2.timerActive) {
                    paused = true;
                    this.accel = 786432;
                    this.stateVars[16] = 1;
                    playAnimation(12, true);
                } else {
                    this.stateVars[16] = 0;
                    this.accel = 393216;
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
                deathAnim = 25;
                triggers = new int[4];
                effects = new int[4];
                modifiers = new int[4];
                this.effects[0] = 3;
                this.triggers[0] = 0;
                this.modifiers[0] = 200;
                this.effects[1] = 4;
                this.triggers[1] = 0;
                this.modifiers[1] = 200;
                this.effects[2] = 5;
                this.triggers[2] = 0;
                this.modifiers[2] = 300;
                this.effects[3] = 6;
                this.triggers[3] = 0;
                this.modifiers[3] = 400;
                actionIds = new int[5];
                actionIds[0] = 13;
                actionIds[1] = 13;
                actionIds[2] = 13;
                actionIds[3] = 13;
                // Same retry rule as type 0: fewer than 8 retries gives 18 and 3, otherwise 24 and
                // 4.
                if (GameFlow.retryCount < 8) {
                    this.health = 18;
                    this.stateVars[20] = 3;
                } else {
                    this.health = 24;
                    this.stateVars[20] = 4;
                }

                this.stateVars[39] = 0;
                healthFlag = false;
                LifeFormalWidget = this.health;
                this.stateVars[19] = this.stateVars[20];
                this.stateVars[29] = 0;
                this.stateVars[44] = 0;
                this.stateVars[45] = 1;
            } else if (type == 1) {
                available = 7;
                this.accel = 786432;
                this.stateVars[0] = 0;
                this.stateVars[1] = 3000;
                this.health = 2700;
                queueAnimation(1, true);
                deathAnim = 5;
                actionIds = new int[5];
                actionIds[0] = 7;
                actionIds[1] = 8;
                actionIds[2] = 8;
                actionIds[3] = 8;
                actionIds[4] = 8;
                triggers = new int[1];
                effects = new int[1];
                modifiers = new int[1];
                this.effects[0] = 3;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
            } else if (type == 3) {
                this.facing = 0;
                this.stateVars[15] = 0;
                this.accel = 786432;
                this.maxSpeed = 409600;
                available = 7;
                this.stateVars[0] = 0;
                // The base of 2000 is raised in steps of 300 by the random result. For example, a
                // roll of 2 gives 2600.
                this.stateVars[1] = 2000 + RandomUtil.randomInRange(0, 4) * 300;
                this.stateVars[2] = 500;
                // Type 3 requires data with at least one byte. Two bytes select the hidden start:
                // state 13 with animation 15.
                this.stateVars[3] = data[0];
                if (data.length == 2) {
                    this.stateVars[0] = 13;
                    queueAnimation(15, false);
                    this.body.setVisible(false);
                }

                this.stateVars[4] = 100;
                if (this.stateVars[3] == 0) {
                    this.stateVars[6] = this.x - 1;
                    this.stateVars[7] = this.x + 1;
                } else {
                    // The patrol range is 48 << 10 = 49152 on each side of the spawn x when
                    // data[0] is nonzero. When data[0] is 0 it is just ±1, which keeps the actor
                    // nearly stationary. The range starts at the right bound (stateVars[11]).
                    this.stateVars[6] = this.x - 49152;
                    this.stateVars[7] = this.x + 49152;
                }

                this.stateVars[11] = this.stateVars[7];
                deathAnim = 6;
                actionIds = new int[5];
                actionIds[0] = 2;
                actionIds[1] = 3;
                actionIds[2] = 3;
                actionIds[3] = 3;
                actionIds[4] = 3;
                triggers = new int[2];
                effects = new int[2];
                modifiers = new int[2];
                this.effects[0] = 4;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 11;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                queueAnimation(0, true);
                this.stateVars[8] = 0;
                this.health = 1350;
                this.stateVars[12] = 0;
            } else if (type == 67) {
                this.facing = 0;
                this.accel = 786432;
                this.maxSpeed = 409600;
                available = 7;
                this.stateVars[0] = 0;
                this.stateVars[1] = 2800;
                this.stateVars[2] = 800;
                this.stateVars[4] = 0;
                this.stateVars[6] = 0;
                this.stateVars[7] = 0;
                deathAnim = 11;
                actionIds = new int[5];
                actionIds[0] = 3;
                actionIds[1] = 3;
                actionIds[2] = 3;
                actionIds[3] = 10;
                actionIds[4] = 3;
                triggers = new int[3];
                effects = new int[3];
                modifiers = new int[3];
                this.effects[0] = 5;
                this.triggers[0] = 0;
                this.modifiers[0] = 3;
                this.effects[1] = 7;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                this.effects[2] = 12;
                this.triggers[2] = 0;
                this.modifiers[2] = 6;
                queueAnimation(6, true);
                this.stateVars[10] = 1;
                this.health = 6000;
                this.body.setVisible(false);
                this.stateVars[12] = 0;
                // Exactly one byte is stored in stateVars[13]. Any other data length, or none,
                // stores -1.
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
                deathAnim = 3;
                actionIds = new int[5];
                actionIds[0] = 3;
                actionIds[1] = 3;
                actionIds[2] = 3;
                actionIds[3] = 3;
                triggers = new int[1];
                effects = new int[1];
                modifiers = new int[1];
                this.effects[0] = 2;
                this.triggers[0] = 0;
                this.modifiers[0] = 5;
            } else if (type == 8) {
                this.stateVars[0] = 4;
                this.body.setVisible(false);
                this.mode = -10;
                this.stateVars[3] = 0;
                queueAnimation(0, true);
                // sceneC is created only once and then shared by types 8, 12 and 56. sceneD, by
                // contrast, is replaced by every type 35, 41 or 56 actor.
                if (Display2.sceneC == null)
                    Display2.sceneC = new Sprite(11);
            } else if (type == 9) {
                this.mode = 3;
                this.stateVars[0] = 0;
                triggers = new int[2];
                effects = new int[2];
                modifiers = new int[2];
                this.effects[0] = 1;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 3;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
            } else if (type == 12) {
                this.mode = -10;
                this.health = 5000;
                // data must hold at least one byte here. data[0] == 0 selects the moving start,
                // and any other value selects the stationary one.
                if (data[0] == 0) {
                    this.stateVars[0] = -1;
                    this.stateVars[4] = 0;
                    this.accelY = 87040;
                    // speedX starts at the negative of accelY, which is -87040.
                    this.speedX = -this.accelY;
                } else {
                    this.stateVars[5] = 51200;
                    this.stateVars[4] = 0;
                    this.stateVars[4] = 1;
                }

                // The first type 12 actor built while the player has no owner becomes that owner.
                // The owner field of this actor is then cleared a few lines below, which is a
                // separate field.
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
                if (Display2.sceneC == null)
                    Display2.sceneC = new Sprite(11);
            } else if (type == 14) {
                // Type 14 reads three bytes: animation, state and stateVars[8].
                queueAnimation(data[0], true);
                this.body.updateBounds();
                this.stateVars[0] = data[1];
                this.stateVars[8] = data[2];
                this.stateVars[9] = -1;
                this.mode = 1;
            } else if (type == 17) {
                triggers = new int[5];
                effects = new int[5];
                modifiers = new int[5];
                this.effects[0] = 0;
                this.triggers[0] = 0;
                this.modifiers[0] = 800;
                this.effects[1] = 2;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                this.effects[2] = 3;
                this.triggers[2] = 0;
                this.modifiers[2] = 2;
                this.effects[3] = 4;
                this.triggers[3] = 0;
                this.modifiers[3] = 3;
                this.effects[4] = 1;
                this.triggers[4] = 0;
                this.modifiers[4] = 4000;
            } else if (type == 53) {
                this.mode = 0;
                this.stateVars[1] = 0;
                this.stateVars[2] = 500;
                this.stateVars[3] = -1;
                queueAnimation(0, true);
                triggers = new int[1];
                effects = new int[1];
                modifiers = new int[1];
                this.effects[0] = 2;
                this.triggers[0] = 3;
                this.modifiers[0] = 20;
            } else if (type == 19 || type == 61) {
                if (data != null && data.length != 0) {
                    this.stateVars[0] = data[0];
                } else {
                    this.stateVars[0] = 0;
                }

                this.mode = 1;
                available = 7;
                this.accel = 786432;
                queueAnimation(0, true);
                this.body.updateBounds();
            } else if (type == 22) {
                // stateVars was allocated moments ago, so index 2 is still 0 here. Only the last
                // test matches, and animation 5 is queued.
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
                    // This reads the static health snapshot taken by the last type 0 or type 2
                    // actor. For example, 18 / 3 = 6, or 24 / 3 = 8 after 8 or more retries. If no
                    // such actor has been built yet, the static is still 0 and so is this value.
                    this.stateVars[1] = LifeFormalWidget / 3;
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
                // data[1] selects the animation: 1 gives 4, 0 gives 2, anything else gives 8.
                // data[0] is kept in stateVars[2].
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
                        // A two-byte definition stores data[1] minus one. For example, 3 becomes
                        // 2. A one-byte definition stores data[0] as the state instead.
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
                deathAnim = 35;
                triggers = new int[2];
                effects = new int[2];
                modifiers = new int[2];
                this.effects[0] = 32;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 33;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                actionIds = new int[5];
                actionIds[0] = 31;
                actionIds[1] = 31;
                actionIds[2] = 31;
                actionIds[3] = 31;
                actionIds[4] = 31;
                // Each type 35 actor installs a new, hidden sceneD, replacing any earlier one.
                Display2.sceneD = new Sprite(37);
                Display2.sceneD.setVisible(false);
            } else if (type == 36) {
                this.health = 5000;
                this.body.setVisible(false);
                triggers = new int[4];
                effects = new int[4];
                modifiers = new int[4];
                this.effects[0] = 8;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 19;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                this.effects[2] = 17;
                this.triggers[2] = 0;
                this.modifiers[2] = 2;
                this.effects[3] = 11;
                this.triggers[3] = 0;
                this.modifiers[3] = 2;
                actionIds = new int[5];
                actionIds[0] = -1;
                actionIds[1] = -1;
                actionIds[2] = -1;
                actionIds[3] = -1;
                actionIds[4] = -1;
            } else if (type == 37) {
                triggers = new int[2];
                effects = new int[2];
                modifiers = new int[2];
                this.effects[0] = 20;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 21;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
            } else if (type == 38) {
                this.mode = 10;
                this.stateVars[0] = 2;
                triggers = new int[1];
                effects = new int[1];
                modifiers = new int[1];
                this.body.setVisible(false);
                this.effects[0] = 1;
                this.triggers[0] = 0;
                this.modifiers[0] = 4000;
                queueAnimation(0, true);
            } else if (type == 39) {
                this.mode = 5;
                queueAnimation(0, false);
            } else if (type == 40) {
                triggers = new int[1];
                effects = new int[1];
                modifiers = new int[1];
                this.effects[0] = 1;
                this.triggers[0] = 0;
                this.modifiers[0] = 4000;
                this.stateVars[0] = 0;
                available = 7;
                queueAnimation(0, true);
            } else if (type == 42) {
                // data must be non-null here. Variant 1 gets one effect slot, and anything else
                // gets three.
                if (data.length != 0) {
                    this.stateVars[2] = data[0];
                } else {
                    this.stateVars[2] = 0;
                }

                if (this.stateVars[2] == 1) {
                    triggers = new int[1];
                    effects = new int[1];
                    modifiers = new int[1];
                    this.stateVars[0] = 0;
                    this.effects[0] = 0;
                    this.triggers[0] = 0;
                    this.modifiers[0] = 1;
                    queueAnimation(0, true);
                } else {
                    triggers = new int[3];
                    effects = new int[3];
                    modifiers = new int[3];
                    this.stateVars[0] = 0;
                    this.effects[0] = 1;
                    this.triggers[0] = 0;
                    this.modifiers[0] = 1;
                    this.effects[1] = 2;
                    this.triggers[1] = 0;
                    this.modifiers[1] = 1;
                    this.effects[2] = 3;
                    this.triggers[2] = 0;
                    this.modifiers[2] = 1;
                    queueAnimation(1, false);
                    this.body.updateBounds();
                }

                available = 7;
            } else if (type == 41) {
                this.facing = 0;
                this.maxSpeed = 409600;
                available = 7;
                this.stateVars[2] = 1;
                this.stateVars[0] = 10;
                this.stateVars[3] = this.x;
                this.stateVars[1] = 0;
                this.stateVars[6] = 0;
                this.stateVars[7] = 0;
                this.stateVars[8] = data[0];
                this.health = 10000;
                queueAnimation(15, true);
                triggers = new int[4];
                effects = new int[4];
                modifiers = new int[4];
                this.effects[0] = 4;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 11;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                this.effects[2] = 20;
                this.triggers[2] = 0;
                this.modifiers[2] = 2;
                this.effects[3] = 9;
                this.triggers[3] = 0;
                this.modifiers[3] = 1;
                this.actionIds = new int[5];
                this.actionIds[0] = 13;
                this.actionIds[1] = 22;
                this.actionIds[2] = 13;
                this.actionIds[3] = 13;
                this.actionIds[4] = 13;
                Display2.sceneD = new Sprite(37);
                Display2.sceneD.setVisible(false);
            } else if (type == 43) {
                this.stateVars[1] = data[0];
                if (data.length == 2)
                    this.stateVars[2] = 0;
                else
                    this.stateVars[2] = 2;

                // The animation is chosen from data[0] before stateVars[1] is reset to 0 below, so
                // moving the reset above this test would always pick animation 0.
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
                triggers = new int[2];
                effects = new int[2];
                modifiers = new int[2];
                this.effects[0] = 1;
                this.triggers[0] = 0;
                this.effects[1] = 2;
                this.triggers[1] = 0;
                // Both modifiers take data[0] when it is present, otherwise 2.
                if (data != null && data.length != 0) {
                    this.modifiers[0] = data[0];
                    this.modifiers[1] = data[0];
                } else {
                    this.modifiers[0] = 2;
                    this.modifiers[1] = 2;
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
                triggers = new int[4];
                effects = new int[4];
                modifiers = new int[4];
                this.effects[0] = 6;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 9;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
                this.effects[2] = 10;
                this.triggers[2] = 0;
                this.modifiers[2] = 2;
                this.effects[3] = 12;
                this.triggers[3] = 0;
                this.modifiers[3] = 2;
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
                // From here x and y are tile indices, not the constructor arguments. this.x and
                // this.y still hold the placed position.
                x = (this.x >> 10) + this.body.getX();
                y = this.y >> 10;
                x /= 24;
                y /= 24;

                // Count tiles upward until a tile of kind 4 is reached.
                for (rise = 0; world.tileAt(x, y - rise) != 4; ++rise) {
                }

                // Stepping back 2 rows puts the actor two rows below the kind-4 tile. For example,
                // start row 10 with the kind-4 tile at row 7 gives rise 3, then 1, and placeAt y =
                // 12 + 24 * 9 = 228. The 12 is half a 24-pixel tile.
                rise -= 2;
                placeAt(this.x >> 10, 12 + 24 * (y - rise), 0);
            } else if (type == 56) {
                this.stateVars[0] = 6;
                this.body.setVisible(false);
                queueAnimation(0, true);
                available = 7;
                this.stateVars[2] = 0;
                this.health = 1900;
                Display2.sceneD = new Sprite(37);
                Display2.sceneD.updateBounds();
                Display2.sceneD.setVisible(false);
                if (Display2.sceneC == null)
                    Display2.sceneC = new Sprite(11);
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
                available = 7;
                this.accel = 786432;
            } else if (type == 58) {
                this.body.setVisible(false);
                this.stateVars[0] = -1;
                this.stateVars[1] = 7;
            } else if (type == 59) {
                available = 7;
                this.accel = 786432;
                this.stateVars[0] = 1;
                this.stateVars[1] = 1000;
                this.stateVars[3] = -1;
                this.stateVars[2] = 2;
                // This is two tiles wide in the display's tile units, so the world must be set
                // first.
                this.stateVars[5] = 2 * world.tileWidth;
                // Without data, stateVars[4] keeps the 0 from allocation.
                if (data != null && data.length > 0)
                    this.stateVars[4] = data[0];

                queueAnimation(0, true);
                this.health = 3000;
                deathAnim = 5;
                triggers = new int[2];
                effects = new int[2];
                modifiers = new int[2];
                this.effects[0] = 4;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
                this.effects[1] = 7;
                this.triggers[1] = 0;
                this.modifiers[1] = 2;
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
                triggers = new int[1];
                effects = new int[1];
                modifiers = new int[1];
                this.effects[0] = 0;
                this.triggers[0] = 0;
                this.modifiers[0] = 2;
            } else if (type == 69) {
                this.body.setVisible(false);
                queueAnimation(0, true);
                // Building a type 69 actor resets static state shared by all actors.
                finished = false;
                counter = 0;
            }
        }
    }
}
