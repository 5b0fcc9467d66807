/*
 * Static hub for a MIDP game. It builds the canvas, reads application properties into static
 * settings, stores settings and progress as 512-byte records, and runs the timed update and render
 * loop. The midlet field must be set before createCanvas or either load method runs, and
 * loadDemoSettings sets demoFlags[2], which loadSettings, restoreDemoPlays and saveSettings read.
 * pause and resume flip the paused flag that runLoop checks, and resume starts a new thread over
 * the canvas. runLoop admits one thread at a time through runningThread and keeps going while
 * gameThread still matches it. requestRepaint and paint share the midlet monitor with the tick,
 * and in double-buffered mode they draw into backBuffer and then copy it to the screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameMain {

    /* ================================================================================ */

    // [0]: upsell enabled, [2]: demo mode enabled
    public static final boolean demoFlags[] = new boolean[3];

    /* ================================================================================ */

    public static GameCanvas canvas;
    public static GluMIDletTrans2 midlet;

    /**
     * Frame duration in milliseconds used for the last tick. runLoop reuses it when a frame
     * overruns 60 ms, and resume resets it to 60.
     */
    private static long lastFrameTime;
    /**
     * Wall-clock time in milliseconds when the previous tick started. resume resets it, so time
     * spent paused is not counted as one huge frame.
     */
    private static long lastTickTime;

    /**
     * Frame length in milliseconds above which runLoop calls pause(false). The default of 0 turns
     * the check off.
     */
    private static int idleThreshold;

    /**
     * Slots filled by startThread, so thread ids must be 0 to 5.
     */
    public static Thread[] threads;
    public static int threadIndex;

    static {
        threads = new Thread[6];
    }

    /**
     * Running sum of the frame times that runLoop adds on each pass.
     */
    private static long totalElapsedTime;
    /**
     * Thread that should own the loop. runLoop continues only while this equals runningThread, so
     * clearing it (pause(true), exit screen) or replacing it (resume) ends the current loop after
     * its pass.
     */
    private static Thread gameThread;

    public static Display display;

    public static int screenWidth;
    public static int halfScreenWidth;
    public static int screenHeight;
    public static int halfScreenHeight;

    /**
     * When set, drawing goes into backBuffer through backGraphics, and paint on the canvas
     * graphics only copies that image.
     */
    private static boolean doubleBuffered;
    private static Image backBuffer = null;
    private static Graphics backGraphics = null;

    /**
     * Starts true, so nothing ticks until resume runs.
     */
    private static boolean paused = true;

    /**
     * While nonzero, runLoop sleeps a fixed 100 ms per pass instead of minimumDelay.
     */
    public static int workersRunning = 0;
    /**
     * Thread currently inside runLoop's main loop, or null when none. It is claimed under the
     * canvas monitor.
     */
    private static Thread runningThread;

    /**
     * Set by requestRepaint and cleared at the end of paint. The direct drawing path returns early
     * while it is false.
     */
    private static boolean repaintPending = true;

    /**
     * Set by pause and cleared at the start of each loop pass. While it is set, paint clears and
     * redraws the frame after the controller has drawn.
     */
    private static boolean mustRedraw = false;

    /**
     * Sleep in milliseconds between frames when no worker runs (60 unless the property overrides
     * it).
     */
    private static int minimumDelay;

    public static boolean alphaEnabled;
    /**
     * While true, the next direct paint clears the screen and draws the frame first. pause sets it
     * again.
     */
    public static boolean needsInit = true;

    /**
     * Added to every height passed to resize, so the stored screen size and the back buffer
     * include it.
     */
    private static int canvasVariance;

    /* ================================================================================ */

    public static String demoUrl;
    private static String demoUpgradePrompt;
    public static String demoInfoText;
    public static String demoPlayExpiredText;
    public static String demoTimeExpiredPrompt;

    /**
     * When set as the exit screen is reached, the loop opens this URL instead of destroying the
     * midlet.
     */
    public static String nextUrl = null;
    public static int demoPlayLimit;
    public static int demoTimeLimit;
    public static int unusedCounter2;
    public static int demoGameLimit;
    public static int demoPlaysLeft;

    /* ================================================================================ */

    public static String wapType;

    public static String upsellUrl;
    public static String midletVersion;
    public static boolean cheatsEnabled;

    public static boolean unusedFlag = false;
    /**
     * This initial value is overwritten by loadSettings.
     */
    public static boolean ignoreNotify = true;

    public static boolean soundVolumeEnabled;
    public static boolean soundUseMediaTime;
    public static boolean soundRealize;
    public static boolean soundPrefetch;
    public static boolean createPlayerEveryTime;

    public static boolean pausePromptShown = false;

    /* ================================================================================ */

    public static GameCanvas createCanvas() {
        // The canvas is created first because both resize and the rest of the class use it.
        // display needs midlet to be already assigned.
        canvas = new GameCanvas();
        display = Display.getDisplay(midlet);

        // The variance is read before resize so the first size already includes it. A non-numeric
        // property throws NumberFormatException from parseInt.
        canvasVariance = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Canvas-Variance", "0"));
        // doubleBuffered is set in loadSettings, so if that has not run yet, no back buffer is
        // made here.
        resize(canvas.getWidth(), canvas.getHeight());
        return canvas;
    }

    /* ================================================================================ */

    public static void collectGarbage() {
        System.gc();
    }

    /* ================================================================================ */

    public static void loadSettings(boolean loadWithUrls) {
        midletVersion = midlet.getPropertyOrDefault("MIDlet-Version", "1.0.0");

        Localisation.setLanguage(midlet.getPropertyOrDefault("Glu-Locale", null));
        // Soft key codes default to -6 and -7, and the back key to -8. No exception is caught
        // here, so a non-numeric value aborts the rest of loadSettings.
        EventHandler.leftSoftkeyCode = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Left-Key-Code", String.valueOf(-6)));
        EventHandler.rightSoftkeyCode = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Right-Key-Code", String.valueOf(-7)));

        EventHandler.backKeyCode = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Back-Key-Code", String.valueOf(-8)));
        EventHandler.setSoftkeysReversed(StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Softkey-Reverse", null)));

        String negSoftkeyName = midlet.getPropertyOrDefault("Glu-Negative-Softkey-Name", null);
        if (negSoftkeyName != null && !negSoftkeyName.equals("")) {
            // the negative softkey name is read but not used
        }

        EventHandler.leftSoftkeyOffset = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Left-Key-Offset", "0"));
        EventHandler.rightSoftkeyOffset = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Right-Key-Offset", "0"));

        EventHandler.releaseAllKeys = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Release-All-Keys", null));

        // Key translation is a space-separated list of integers, for example "-6 35 -7 42", which
        // gives a four-entry array.
        String keyTrans = midlet.getPropertyOrDefault("Glu-Key-Trans", null);
        if (keyTrans != null && !keyTrans.equals("")) {
            try {
                String[] parts = StringUtils.split(keyTrans, ' ');
                // An odd count is rejected as a whole, and a parse failure is swallowed by the
                // catch. In both cases the previous keyTranslation is kept.
                if ((parts.length & 1) == 0) {
                    int[] transKeys = new int[parts.length];
                    for (int i = 0; i < transKeys.length; ++i) {
                        transKeys[i] = Integer.parseInt(parts[i]);
                    }
                    EventHandler.keyTranslation = transKeys;
                }
            } catch (Exception e) {
            }
        }

        // This block only runs if loadDemoSettings has already set demoFlags[2].
        if (demoFlags[2]) {
            demoUrl = midlet.getPropertyOrDefault("Glu-Demo-URL", null);
            GameController.textSlots[3] = midlet.getPropertyOrDefault("Glu-Demo-Menu", Localisation.getText(0));
            demoPlayLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Play-Limit", "0"));
            // Here the time limit keeps the property's units, whereas loadDemoSettings multiplies
            // it by 1000.
            demoTimeLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Time-Limit", "0"));
            demoGameLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Game-Limit", "0"));

            String infoText = midlet.getPropertyOrDefault("Glu-Demo-Info-Text", Localisation.getText(0));
            // The text is cut at '~' characters. The part before the first one and the part after
            // the last one are always kept, and the middle parts depend on the game, time and play
            // limits. Example "A~B~C~D~E" with only a game limit gives positions 2, 3, 5 and 7,
            // and a result of "ABE".
            int declareStart = infoText.indexOf('~') + 1;
            int unusedPos1 = infoText.indexOf('~', declareStart);
            int unusedPos2 = infoText.indexOf('~', unusedPos1 + 1);
            int uselessPos3 = infoText.lastIndexOf('~');

            // declareStart is 0 only when there is no '~', in which case the whole text is used.
            if (declareStart != 0) {
                demoInfoText = infoText.substring(0, declareStart - 1);
            } else {
                demoInfoText = infoText;
            }

            if (demoGameLimit != 0 && declareStart != 0 && unusedPos1 != -1) {
                demoInfoText += infoText.substring(declareStart, unusedPos1);
            }
            if (demoTimeLimit != 0 && unusedPos1 != -1 && unusedPos2 != -1) {
                demoInfoText += infoText.substring(unusedPos1 + 1, unusedPos2);
            }
            if (demoPlayLimit != 0 && unusedPos2 != -1 && uselessPos3 != -1) {
                demoInfoText += infoText.substring(unusedPos2 + 1, uselessPos3);
            }
            if (uselessPos3 != -1) {
                demoInfoText += infoText.substring(uselessPos3 + 1);
            }

            demoPlayExpiredText = midlet.getPropertyOrDefault("Glu-Demo-Play-Exp", Localisation.getText(0));
            demoTimeExpiredPrompt = midlet.getPropertyOrDefault("Glu-Demo-Time-Exp-Prompt", Localisation.getText(0));
            demoUpgradePrompt = midlet.getPropertyOrDefault("Glu-Demo-Upgrade-Prompt", Localisation.getText(0));
        }

        ignoreNotify = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Ignore-Notify", null));
        // Default minimum delay is 60 ms, matching the loop's 60 ms tick.
        minimumDelay = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Minimum-Delay", String.valueOf(60)));
        // wapType ends up as either "push" or "non-push". Any other value falls back to non-push.
        wapType = midlet.getPropertyOrDefault("Glu-Wap-Type", "non-push");
        if (!wapType.equals("push")) {
            wapType = "non-push";
        }

        demoFlags[0] = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Upsell-Enabled", null));
        if (demoFlags[0]) {
            // The upsell URL is read only when upsell is enabled.
            upsellUrl = midlet.getPropertyOrDefault("Glu-Upsell-URL", null);
        }

        StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-No-Vibration", null));
        doubleBuffered = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Use-Double-Buffer", null));
        cheatsEnabled = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Cheats-Enable", null));
        Localisation.testMode = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Test-Localisation", null));

        idleThreshold = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Idle-Threshold", "0"));
        // Alpha stays enabled unless the disable property parses as true.
        alphaEnabled = !StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Disable-Alpha", null));

        StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-No-Ads", null));

        StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-No-MP3", null));
        StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-Close", null));

        createPlayerEveryTime = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-CreatePlayerEveryTime", null));
        StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-Deallocate", null));
        soundPrefetch = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-Prefetch", null));
        StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-Stop", null));
        soundRealize = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-Realize", null));
        soundUseMediaTime = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-UseMediaTime", null));
        soundVolumeEnabled = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Sound-Volume", null));
    }

    /* ================================================================================ */

    public static void loadDemoSettings() {
        // Demo mode is switched back off when the demo URL is empty.
        demoFlags[2] = StringUtils.parseBoolean(midlet.getPropertyOrDefault("Glu-Demo-Enabled", null));
        if (demoFlags[2]) {
            demoUrl = midlet.getPropertyOrDefault("Glu-Demo-URL", null);
            if (demoUrl.length() == 0) {
                demoFlags[2] = false;
            }
        }

        if (demoFlags[2]) {
            GameController.textSlots[3] = midlet.getPropertyOrDefault("Glu-Demo-Menu", Localisation.getText(0));
            demoPlayLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Play-Limit", "0"));
            // Seconds are converted to milliseconds, for example 300 becomes 300000.
            demoTimeLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Time-Limit", "0")) * 1000;
            demoGameLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Game-Limit", "0"));

            // The text is split on '|' into a heading, game-limit, time-limit and play-limit
            // templates, and a trailing part. Index 4 is always read, so the text needs at least
            // five parts.
            String[] infoParts = StringUtils.split(midlet.getPropertyOrDefault("Glu-Demo-Info-Text", Localisation.getText(0)), '|');
            // The heading keeps its '|' separator in the built text.
            demoInfoText = infoParts[0] + "|";

            if (demoGameLimit != 0) {
                demoInfoText += StringUtils.formatArgs(infoParts[1], new String[]{String.valueOf(demoGameLimit)});
            }
            if (demoTimeLimit != 0) {
                // The limit is shown in seconds again, for example 300000 becomes "300".
                demoInfoText += StringUtils.formatArgs(infoParts[2], new String[]{String.valueOf(demoTimeLimit / 1000)});
            }
            if (demoPlayLimit != 0) {
                demoInfoText += StringUtils.formatArgs(infoParts[3], new String[]{String.valueOf(demoPlayLimit)});
            }
            // With no limit configured, the demo falls back to a one-game limit and shows the
            // game-limit sentence.
            if (demoGameLimit == 0 && demoTimeLimit == 0 && demoPlayLimit == 0) {
                demoGameLimit = 1;
                demoInfoText += StringUtils.formatArgs(infoParts[1], new String[]{String.valueOf(demoGameLimit)});
            }
            demoInfoText += " " + infoParts[4];

            demoPlayExpiredText = midlet.getPropertyOrDefault("Glu-Demo-Play-Exp", Localisation.getText(0));
            demoTimeExpiredPrompt = midlet.getPropertyOrDefault("Glu-Demo-Time-Exp-Prompt", Localisation.getText(0));
            demoUpgradePrompt = midlet.getPropertyOrDefault("Glu-Demo-Upgrade-Prompt", Localisation.getText(0));

            // Both expiry messages end with the upgrade prompt appended.
            demoPlayExpiredText += demoUpgradePrompt;
            demoTimeExpiredPrompt += demoUpgradePrompt;

            midlet.getPropertyOrDefault("Glu-Demo-Unavailable-Text", Localisation.getText(0));
        }
    }

    /* ================================================================================ */

    public static void restoreDemoPlays() {
        if (demoFlags[2]) {
            if (Storage.exists(2)) {
                // Plays left come from the first byte of record 2 when it exists. Otherwise the
                // full play limit is used.
                demoPlaysLeft = Storage.read(2, 1)[0];
            } else {
                demoPlaysLeft = demoPlayLimit;
            }
        }
    }

    /* ================================================================================ */

    public static void loadPlayTime() {
        boolean success = false;

        // Record 1 starts with the unlocked level as a big-endian int, the layout written by
        // savePlayTime.
        if (Storage.exists(1)) {
            try {
                byte[] savedData = Storage.read(1, 1);
                GameFlow.unlockedLevel = new DataInputStream(new ByteArrayInputStream(savedData)).readInt();
                success = true;
            } catch (IOException e) {
                // A record that cannot be read is deleted, and the unlocked level is 0 again.
                Storage.delete(1);
            }
        }
        // A missing or unreadable record leaves the unlocked level at 0.
        if (!success) {
            GameFlow.unlockedLevel = 0;
        }
    }

    /* ================================================================================ */

    public static void saveSettings() {
        try {
            // Record 0 holds one vibration byte, then the high scores unless demo mode is on, then
            // zero padding. In demo mode that is 1 byte plus 511 zeros.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeBoolean(SoundPlayer.vibrationEnabled);

            if (!demoFlags[2]) {
                // HighScores.save writes through dataStream, so its bytes count in
                // byteStream.size().
                HighScores.save(dataStream);
            }
            // If the content already exceeds 512 bytes, this count is negative, the loop adds
            // nothing and the record is longer.
            int readBytesLeft = 512 - byteStream.size();
            // The post-decrement makes the loop run exactly readBytesLeft times.
            while (0 < readBytesLeft--) {
                byteStream.write(0);
            }

            byteStream.close();
            // Any IOException earlier skips this write, so a failed save leaves the old record in
            // place.
            Storage.write(0, 1, byteStream.toByteArray());
        } catch (IOException e) {
        }
    }

    /* ================================================================================ */

    public static void savePlayTime() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
            // writeInt writes 4 bytes, which loadPlayTime reads back with readInt.
            new DataOutputStream(byteStream).writeInt(GameFlow.unlockedLevel);

            // Pads the 4-byte unlocked level to the same fixed 512-byte record size.
            int readBytesLeft = 512 - byteStream.size();
            while (0 < readBytesLeft--) {
                byteStream.write(0);
            }
            byteStream.close();
            // Record 1 is the same record that loadPlayTime reads and deletes on failure.
            Storage.write(1, 1, byteStream.toByteArray());
        } catch (IOException e) {
        }
    }

    /* ================================================================================ */

    public static void resize(int width, int height) {
        // The variance is applied first, so a 176x208 canvas with variance -4 stores 176x204, with
        // halves 88 and 102.
        height += canvasVariance;

        if (doubleBuffered) {
            // The comparison uses the previous size, before the fields below are updated. The
            // buffer is only rebuilt when missing or when a dimension grows, so shrinking keeps
            // the larger image.
            if (backBuffer == null || height > screenHeight || width > screenWidth) {
                // The old image reference is dropped before the new allocation.
                backBuffer = null;
                backBuffer = Image.createImage(width, height);
                backGraphics = backBuffer.getGraphics();
            }
        }

        screenWidth = width;
        // The unsigned shift halves the size, for example 176 becomes 88.
        halfScreenWidth = width >>> 1;

        screenHeight = height;
        halfScreenHeight = height >>> 1;
    }

    /* ================================================================================ */

    public static void runLoop() {
        Thread gThread = Thread.currentThread();

        // Wait until any previous game thread closes before unsuspending this thread
        synchronized (canvas) {
            while (runningThread != null) {
                // While waiting, a thread that resume has since replaced gives up. The wait sleeps
                // while holding the canvas monitor, so other threads entering here queue behind
                // it.
                if (gameThread != gThread) {
                    return;
                }
                RandomUtil.sleepMillis(50);
            }
            // Claiming runningThread lets later threads see that a loop is active.
            runningThread = gThread;
        }

        // Main game/render loop
        do {
            // Cleared each pass, so a redraw requested by pause lasts until the next pass begins.
            mustRedraw = false;
            long currentTime;
            long elapsedTime;

            // Busy-waits until at least 60 ms have passed since the last tick. If the last tick
            // was at 1000 and the time is now 1045, it spins until 1060.
            while ((elapsedTime = (currentTime = System.currentTimeMillis()) - lastTickTime) < 60) {
            }
            lastTickTime = currentTime;

            // Pause when a frame took longer than the idle threshold
            if (idleThreshold > 0 && elapsedTime > idleThreshold) {
                // pause(false) does not set paused, so the loop keeps running but the pause state
                // and prompt are recorded.
                pause(false);
            }

            // After the busy-wait, elapsedTime is at least 60, and an overrun such as 500 ms is
            // replaced by the previous value. Once resume has set lastFrameTime to 60, each tick
            // passes 60.
            if (elapsedTime > 60) {
                elapsedTime = lastFrameTime;
            }
            lastFrameTime = elapsedTime;

            // While landscape is blocked, the game only repaints and does not tick.
            if (GameCanvas.landscapeBlocked) {
                requestRepaint();
            } else if (paused) {
                RandomUtil.sleepMillis(50);
            } else { // Actual update logic
                // The midlet monitor is shared with paint, so a tick never interleaves with
                // drawing.
                synchronized (midlet) {
                    EventHandler.update();
                    GameController.tick((int) elapsedTime);
                }
                // Screen state 38 ends the loop. Clearing gameThread makes the loop condition fail
                // after this pass, then the next URL is opened or the midlet is destroyed.
                if (GameController.screenState == 38) {
                    gameThread = null;
                    if (nextUrl != null) {
                        GameCanvas.openPlatformRequest(midlet, nextUrl);
                    } else {
                        ((MIDlet)midlet).notifyDestroyed();
                    }
                }
            }

            if (!paused) {
                requestRepaint();
            }

            long sleepTime = 100;

            if (workersRunning == 0) {
                // 0 - elapsedTime is always negative here, so the sleep is minimumDelay (60 by
                // default, or Glu-Minimum-Delay); while a worker runs the sleep stays at 100 ms.
                sleepTime = Math.max(0L - elapsedTime, minimumDelay);
            }

            // The frame time added here is the clamped value.
            totalElapsedTime += elapsedTime;
            if (sleepTime > 0) {
                RandomUtil.sleepMillis(sleepTime);
            }

        } while (gameThread == runningThread);

        // Releasing runningThread lets a waiting thread claim the loop at entry.
        runningThread = null;
    }

    /* ================================================================================ */

    public static void requestRepaint() {
        // Setting the flag lets the direct path of paint draw.
        repaintPending = true;

        if (doubleBuffered && backGraphics != null) {
            // In double-buffered mode, the frame is rendered on the calling thread before the
            // canvas is asked to repaint.
            paint(backGraphics); // Render to back buffer in double buffered mode
        }

        canvas.repaint();
        // serviceRepaints blocks until the canvas has painted, so the frame is on screen when this
        // returns.
        canvas.serviceRepaints();
    }

    /* ================================================================================ */

    public static void paint(Graphics g) {
        try {
            // A graphics other than backGraphics comes from the canvas, so the finished back
            // buffer is only copied.
            if (doubleBuffered && g != backGraphics) {
                g.drawImage(backBuffer, 0, 0, 0);
            } else {
                // The direct path draws nothing unless requestRepaint has set the flag since the
                // last paint.
                if (!repaintPending) {
                    return;
                }
                // needsInit clears the screen and draws the frame before the controller paints.
                if (needsInit) {
                    Renderer.clear(g);
                    Renderer.drawFrame(g);
                    needsInit = false;
                }

                synchronized (midlet) {
                    GameController.paint(g);
                    EventHandler.paint(g);
                }

                // While mustRedraw is set, the frame is cleared and redrawn after the controller
                // and event handler have painted.
                if (mustRedraw) {
                    Renderer.clear(g);
                    Renderer.drawFrame(g);
                }
            }

            // The flag is cleared on both paths. An exception skips this line, so the repaint
            // stays pending.
            repaintPending = false;

        } catch (Exception e) {
        }
    }

    /* ================================================================================ */

    protected static void pause(boolean keepThread) {

        // Only a transition from running does the state work. With keepThread true the loop is
        // stopped and paused is set; with false, paused stays unchanged and this block can run
        // again on later calls.
        if (!paused) {
            if (keepThread) {
                gameThread = null;

                paused = true;
                Localisation.suspended = true;
            }

            // Pausing on a screen past 4, other than 30, sets pausePromptShown, so a later
            // resume() leaves the game paused.
            if (GameController.screenState > 4 && GameController.screenState != 30) {
                pausePromptShown = true;
            }

            // Game flow is paused unless the session is exempt.
            if (!Session.pauseExempt) {
                GameFlow.paused = true;
            }
            EventHandler.clearKey(-1);
            // needsInit makes the next paint clear the screen and draw the frame again.
            needsInit = true;
            Session.stateChanged = true;
        }
        // mustRedraw is set and the cue played on every call, even when the game is already
        // paused.
        mustRedraw = true;

        GameController.playCue((byte) 3, -1, false);
    }

    /* ================================================================================ */

    protected static void resume() {
        // A state change is flagged even when resume returns early.
        Session.stateChanged = true;
        if (paused) {
            // While pausePromptShown is set, resume() does nothing except mark a state change.
            if (pausePromptShown) {
                return;
            }

            paused = false;
            Localisation.suspended = false;
            // The timers are reset so the first tick after a pause measures from now and starts
            // with a 60 ms frame.
            lastTickTime = System.currentTimeMillis();
            lastFrameTime = 60L;

            // Each resume starts a fresh thread over the canvas. An older loop thread sees
            // gameThread changed at its next loop check and exits, and runLoop's entry wait covers
            // overlap.
            gameThread = new Thread(canvas);
            gameThread.start();
        }
        // The cue plays when the game resumes or was not paused, but not when the pause prompt
        // blocks the resume.
        GameController.playCue((byte) 2, -1, false);
    }

    /* ================================================================================ */

    public static void startThread(int threadId) {
        // threadIndex is set before the thread starts, so the new thread can read its slot. The
        // midlet is the Runnable, and ids must be 0 to 5.
        GameMain.threadIndex = threadId;
        threads[threadId] = new Thread(midlet);
        threads[threadId].start();
    }

    /* ================================================================================ */
}
