public final class Actor {
   /**
    * Static, so a single world is shared by every Actor, and assigning it through one actor
    * changes it for all.
    */
   public static Display2 world;
   public int laneIndex = -1;
   public int type;
   public Sprite body;
   public int facing;
   private int defaultStep = 1;
   /**
    * Field initializers run in declaration order, so homeX copies defaultStep's value of 1; moving
    * this line above defaultStep would leave homeX at 0.
    */
   public int homeX = defaultStep;
   public int mode;
   private boolean airborne;
   public int tileHeight;
   public boolean active = true;
   private boolean blocked;
   public int posX;
   public int posY;
   private int anchorX;
   private int targetY;
   public int speedX;
   public int speedY;
   public int accel = 0;
   public int accel2;
   private int accelY2;
   public int accelY;
   private int maxSpeed = 409600;
   public int available;
   private static int[] animFrames = new int[]{2, 3, 4, 5};
   private static int[] attackSequence = new int[]{3, 4, 5, 6};
   private boolean attacking;
   private int[] actionIds;
   private int[] animIds;
   public int[] amounts;
   private int animState;
   public int[] collisionBounds;
   public int health;
   private static boolean canAttack;
   private static boolean paused;
   private static int baseDelay = 200;
   private static int baseRadius;
   public int[] stateVars;
   public static boolean autoFire;
   private static boolean chargeActive;
   public static boolean pendingPause;
   public Actor owner;
   private static int[] hitOffsets = new int[]{0, 0, 0, 0};
   /**
    * Static and mutable, so a write to any entry is seen by every Actor.
    */
   private static int[] dictionaryTable = new int[]{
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
   private int cursor;
   private int baseX;
   private int baseY;
   private int[] contextModes;
   private int nodeCount;
   private int combo;
   private int lookahead;
   /**
    * This and counter are static, so they track state across all actors rather than per instance.
    */
   private static boolean finished = false;
   private static int counter = 0;

}
