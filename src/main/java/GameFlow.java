/*
 * Drives a level through GameController.screenState. State 100 loads the world one step per frame,
 * 101 plays it, and 102 moves to the pause menu. update returns a command number each frame,
 * onCommand handles menu commands, and render draws the shared background and then the world. The
 * world and the flags here are static and shared by all three.
 */
import javax.microedition.lcdui.Graphics;

public final class GameFlow
implements RouteTable
{
    public static boolean running;
    public static boolean paused;

    /**
     * Created on the first command 100 and reused after that. reset releases its resources but
     * keeps the object.
     */
    public static Display2 world;
    public static int retryCount = 0;

    public static String scoreText;
    public static int unlockedLevel = 0;

    public static ImageSheet levelCard;
    private static String statusText;
    /**
     * Start of the level card's 3-second hold, in milliseconds. A value of 0 means the hold has
     * not started.
     */
    public static long timerStart = 0;
    public static boolean cardShowing = false;


    public static void reset() {
        world.releaseResources();
        statusText = null;
        running = false;
        GameMain.collectGarbage();
    }

    public static void onCommand(int cmd) {
        // Every command clears the pause request that update checks in state 101.
        paused = false;
        boolean addScore = false;
        switch (cmd) {
            case 100:
                Dialog.resetWrapMode();
                // The level's world is created once and reused on later commands.
                if (GameFlow.world == null) {
                    GameFlow.world = new Display2();
                }
                statusText = null;
            break;
            case 101:
                // Stage 5 keeps the current state and leaves Dialog.ready as it was.
                if (GameFlow.world.stage != 5) {
                    Dialog.ready = false;
                    EventHandler.setState(8);
                }
                statusText = null;
            break;
            case 102:
                // Falls through into 103 after clearing the text.
                statusText = null;
            case 103:
                GameController.playCue((byte) 1, -1, false);
                addScore = true;
                scoreText = " " + 0;
                // A score is stored only when HighScores.isFull reports true, which is when its
                // last entry is negative.
                if (HighScores.isFull()) {
                    HighScores.addScore(0, scoreText);
                }
                EventHandler.setState(0);
                GameMain.needsInit = true;
            break;
        }
        // Runs only when statusText still holds text after the switch. The popup is then centred
        // on the screen.
        if (statusText != null) {
            if (addScore) {
                statusText += " " + 0;
            }
            Dialog.ready = true;
            Dialog.setViewport(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, 0, 0, 432);
            Dialog.setText(statusText);
            EventHandler.setState(0);
        }
    }

    public static int update(int t) {
        int cmd = 0;
        switch (GameController.screenState) {
            case 100:
                // Dialog.progress holds the result of the last load step, and 100 means the world
                // is fully loaded.
                if (Dialog.progress == 100) {
                    // On the fourth level (index 3), the level card stays up for 3 seconds
                    // before moving on. The first pass only starts the timer.
                    if (retryCount + 1 == 4) {
                        if (timerStart != 0) {
                            if (System.currentTimeMillis() - timerStart > 3000) {
                                statusText = null;
                                cmd = 101;
                                levelCard = null;
                                cardShowing = false;
                                timerStart = 0;
                                GameMain.collectGarbage();
                            }
                        } else {
                            timerStart = System.currentTimeMillis();
                        }
                    } else {
                        statusText = null;
                        cmd = 101;
                    }
                } else {
                    // Keeps loading the level one step at a time until the step reports 100.
                    Dialog.progress = world.loadStep(Dialog.progress);
                }
            break;
            case 101:
                // While events are blocked, the back or pause press is ignored for this frame,
                // which runs on, so a pause opens the menu once the block ends.
                if ((EventHandler.isPressed(2097152)
                || paused) && !Display2.eventBlock) {
                    enterState(101);
                    cmd = 29;
                } else {
                    cmd = world.updateFrame(t);
                    GameMain.needsInit = true;
                }
            break;
            case 102:
                enterState(101);
                cmd = 40;
            break;
        }
        return cmd;
    }

    /**
     * Sets screenState to 101 only for the pushState call, so the saved entry is 101 while the
     * current state comes back unchanged.
     */
    private static void enterState(int newState) {
        int prevState = GameController.screenState;
        GameController.screenState = 101;
        GameController.pushState();
        GameController.screenState = prevState;
    }

    public static void render(Graphics g) {
        // Renderer.paint draws first, so in states 29, 40 and 101 the world is drawn over it.
        Renderer.paint(g);
        switch (GameController.screenState) {
            case 29:
            case 40:
            case 101:
                world.paint(g);
            break;
        }
    }
}
