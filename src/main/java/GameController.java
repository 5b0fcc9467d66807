/*
 * Runs the front-end screens as a state machine: screens below 100 are built and handled here, and
 * 100 and above are handed to GameFlow. processState enters a screen in two passes: the first
 * switch handles redirect states that do work and substitute another state, and the second builds
 * that screen's dialog or menu into screenData and sets EventHandler flags. tick runs once per
 * frame: it reads back and OK, acts on the selected menu id, pushes the current screen on
 * stateStack, advances timed splash and loading states, then calls processState with the chosen
 * next state. paint draws by screenState, and playCue keeps the sound bookkeeping.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameController {

    /**
     * Menu data returned by Scripts.run(0, 0, ...): element 0 holds the label ids and element 1 an
     * int array whose item 3 is the selected index. tick and paint pass it back to the script with
     * actions 3 and 2, and pushState reads it, so it must be set before a push.
     */
    private static Object[] screenData;
    /**
     * Four text slots. A negative label id -k reads textSlots[k]. The confirmation screen reads
     * slot 0 and writes its question and detail into slots 1 and 2.
     */
    public static final String[] textSlots = new String[2 * 2];
    /**
     * Current screen. It starts at 2 so the first ticks step through 2, 3 and 5 to run
     * initialisation; values of 100 and above belong to GameFlow.
     */
    public static int screenState = 2;
    private static BitmapFont activeFont;
    private static BitmapFont defaultFont;
    /**
     * True when the last confirmation was answered with the confirm id 570360392; states 7 and 8
     * copy it into SoundPlayer.sfxEnabled.
     */
    private static boolean resumeMode;
    /**
     * State entered when the confirmation screen (30) is confirmed; defaultNextState is used for
     * the other answer, and 1 there means pop back. Both are reset when screen 30 is left.
     */
    private static int nextState;
    private static int defaultNextState = 1;
    public static String bodyText;
    private static String titleText;

    /**
     * Back stack with room for ten entries. Each entry packs the screen state in the low 16 bits
     * and its selected item above them; state 1 pops it. Root screens such as 18, 27, 33 and 40
     * set stackDepth to 0.
     */
    private static int[] stateStack = new int[10];
    private static int stackDepth = 0;

    /**
     * Frame time summed in GameFlow states while EventHandler has active timers, kept below 500 by
     * subtracting 500 each time it passes.
     */
    private static int elapsedMs;
    /**
     * Draw position of the splash image; tick resets it to the origin every frame and only state 9
     * moves it.
     */
    private static int cursorX, cursorY;
    /**
     * centerX is half of screen width plus image width and topY the vertical margin; state 9 uses
     * both for the slide-in.
     */
    private static int centerX, topY;
    /**
     * Milliseconds elapsed in states 9 and 13, but a frame index into frames in state 10.
     */
    private static int progress;
    /**
     * Top-left corner that centres the splash image on screen.
     */
    private static int originX, originY;

    private static ImageSheet splashImage;
    private static ImageSheet currentImage;
    /**
     * Reused array: the splash crops in states 9 and 10, then the images filled by loadSprites,
     * shown one per pass by state 14.
     */
    private static ImageSheet[] frames;

    /**
     * Progress counters for the loading bar in state 12; loadSprites sets totalCount and raises
     * loadedCount per image.
     */
    private static int loadedCount, totalCount;
    public static int frameIndex;

	private static ImageSheet softKeyLeft;
	private static ImageSheet titleImage;
	public static ImageSheet chipImage;

    /**
     * Set when state 14 starts the looping cue at its second frame, so that the next main menu
     * entry skips starting it again and clears the flag.
     */
    private static boolean introCuePlayed = false;
    /**
     * Set when the options item 570360303 opens its confirmation; it lets state 27 skip the demo
     * checks, and is cleared on cancel or on the next plain entry to 27.
     */
    private static boolean suspended;
    public static ImageSheet arrowImage;
    /**
     * Set by the first confirmation (state 6): screen 30 then keeps flags at 0, uses a different
     * layout flag and paints a black background. OK on screen 30 clears it.
     */
    private static boolean awaitingResponse = false;
    /**
     * Marks a confirmation opened from options item 570360303: confirming releases the world's
     * resources, the other answer clears suspended.
     */
    private static boolean repaintNeeded = false;

	/**
	 * Sound id and looping flag of the last cue played by playCue; action 2 replays them and
	 * action 0 compares lastSoundId for the one-second guard.
	 */
	private static int lastSoundId;
    private static boolean lastLooping;
    /**
     * cuePaused is set by action 3 and consumed by action 2; cueStopped is set by an explicit stop
     * and blocks a pause from marking anything.
     */
    private static boolean cuePaused;
    private static boolean cueStopped;
    /**
     * Last start times of the three cues that playCue will not restart within one second.
     */
    private static long lastTimeFirst, lastTimeSecond, lastTimeThird;
    /**
     * Position of the selected language among "en", "es", "ptbr"; it picks the chip offsets in
     * paintLayer.
     */
    public static int languageIndex;

    /**
     * Enters screen state. The loop repeats only while state is 1, popping stateStack each pass;
     * the popped high bits become selected so the screen reopens at the same item. Example: entry
     * (2 << 16) | 23 pops to state 23 with selected 2, so showSoundMenu(-5, 2) rebuilds the sound
     * menu on its third row. Redirect case 24 ends in state 1, so after its work it also pops
     * back.
     */
    public static void processState(int state) {
        do {
            // GameFlow.running is set when a confirmation leads to the main menu, so the game is
            // reset before any screen is entered.
            if (GameFlow.running) {
                GameFlow.reset();
            }
            int selected = 0;
            // screenState still holds the outgoing screen here, because it is only updated at the
            // end; leaving screen 30 clears its prompt and restores the default answers.
            switch (screenState) {
                case 30:
                    textSlots[0] = null;
                    nextState = 0;
                    defaultNextState = 1;
                    break;
                default:
                    break;
            }
            // Bits passed to EventHandler.setState; redirect cases may set them here and the
            // screen builders below may overwrite them.
            int flags = 0;
            switch (state) {
                case 1: {
                    // Pop the previous screen: low 16 bits hold the state, high bits the selected item
                    int entry;
                    // Callers enter state 1 only with stackDepth above 0, as tick checks; an empty
                    // stack would index -1.
                    state = (entry = stateStack[--stackDepth]) & 0xffff;
                    selected = entry >>> 16;
                    break;
                }
                // First-run confirmation: the confirm answer goes to 7 and the other to 8, and
                // both lead to the splash with resumeMode setting the sound. Keys are turned off
                // until states 7 or 8 turn them back on.
                case 6:
                    nextState = 7;
                    defaultNextState = 8;
                    textSlots[0] = Localisation.getText(570360287);
                    state = 30;
                    awaitingResponse = true;
                    Dialog.ready = true;
                    EventHandler.keysEnabled = false;
                    flags = 1;
                    break;
                // Shows one image of frames per entry; tick re-enters 14 when Dialog.mode is 6, so
                // the images step forward one at a time. Reaching the second image starts the
                // looping cue. After the last, frames are dropped and 17 is entered, which tick
                // turns into the main menu.
                case 14:
                    if (frameIndex < frames.length) {
                        currentImage = frames[frameIndex];
                        if (++frameIndex == 2) {
                            playCue((byte) 0, 184549720, true);
                            introCuePlayed = true;
                        }
                        break;
                    }
                    frames = null;
                    frameIndex = 0;
                    currentImage = null;
                    state = 17;
                    break;
                // Clears records 0 and 1, restores default high scores and relocks levels, then
                // state 1 makes the loop pop back to the calling screen.
                case 24:
                    for (int record = 0; record < 2; record++) {
                        Storage.delete(record);
                    }
                    HighScores.initDefaults();
                    GameFlow.unlockedLevel = 0;
                    state = 1;
                    break;
                // In a demo build, not resumed from the options menu, a spent limit shows the
                // expiry text (33) and otherwise the demo info (31). Otherwise state 27 stays, the
                // second switch clears the stack, and tick then shows progress and enters 100.
                case 27:
                    if (GameMain.demoFlags[2] && !suspended) {
                        if (isLimitReached()) {
                            bodyText = GameMain.demoPlayExpiredText;
                            state = 33;
                            break;
                        }
                        state = 31;
                        break;
                    }
                    suspended = false;
                    break;
                case 34:
                    // The "push" type shows its prompt here and opens the link on OK (36). Every
                    // other type goes to state 35, which shows the link as text.
                    titleText = GameMain.upsellUrl;
                    if ("push".equals(GameMain.wapType)) {
                        String text = Localisation.getText(570360256);
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(text);
                        flags = 1;
                        break;
                    }
                    state = 35;
                    break;
                default:
                    break;
            }

            // Game states go to GameFlow with an empty back stack; the menu flags below are not
            // applied for them.
            if (state >= 100) {
                stackDepth = 0;
                GameFlow.onCommand(state);
            } else {
                switch (state) {
                    // Language picker: the first and second int values mark every name visible and
                    // the current choice is reselected.
                    case 4: {
                        startMenu(GameMain.halfScreenWidth, GameMain.halfScreenHeight, 0, 0, 240);
                        screenData = Scripts.run(0, 0, new Object[]{
                                Localisation.languageNames,
                                new int[]{Picker.allVisible(Localisation.languageNames.length),
                                        Picker.allVisible(Localisation.languageNames.length), -1, selected},
                                null}, null);
                        Dialog.cursorEnabled = false;
                        flags = 1;
                        break;
                    }
                    // Splash setup: three frames, a 60-pixel-wide crop, a 79-pixel crop and the
                    // full image. Example with a 240-wide screen and 200-wide image: centerX =
                    // (240 + 200) >> 1 = 220 and originX = 20.
                    case 9: {
                        Dialog.firstKey = false;
                        int height = splashImage.getHeight();
                        (frames = new ImageSheet[3])[0] = new ImageSheet(splashImage, 0, 0, 60, height);
                        frames[1] = new ImageSheet(splashImage, 0, 0, 79, height);
                        frames[2] = splashImage;
                        progress = 0;
                        centerX = GameMain.screenWidth + splashImage.getWidth() >> 1;
                        topY = (GameMain.screenHeight - height) / 2;
                        originX = (GameMain.screenWidth - splashImage.getWidth()) / 2;
                        originY = topY;
                        playCue((byte) 0, 184549716, false);
                        break;
                    }
                    // progress now counts frames: tick raises it each time timer 1 expires and
                    // shows frames[progress].
                    case 10:
                        progress = 0;
                        cursorX = originX;
                        cursorY = originY;
                        Timers.reset();
                        break;
                    // Holds the full splash until the 800 ms timer or OK, as checked in tick.
                    case 11:
                        currentImage = splashImage;
                        Timers.start(1, 800);
                        break;
                    // Places the loading bar one line height plus 10 pixels below the splash, then
                    // starts thread 0; tick waits for threads[0] to become null.
                    case 12:
                        Dialog.setViewport(GameMain.halfScreenWidth,
                                         originY + splashImage.getHeight() + activeFont.getLineHeight() + 10,
                                         splashImage.getWidth(), 10, 16);
                        GameMain.startThread(0);
                        break;
                    // Starts the 1000 ms timer for the stripe effect, stops any cue and releases
                    // the splash sound.
                    case 13:
                        progress = 0;
                        Dialog.firstKey = false;
                        Timers.start(1, 1000);
                        playCue((byte) 1, -1, false);
                        SoundPlayer.release(184549716);
                        break;
                    case 14:
                        if (currentImage != null) {
                            Dialog.setViewport(GameMain.halfScreenWidth, GameMain.halfScreenHeight, 0, 0, 240);
                            Dialog.showTicker(currentImage);
                        }
                        break;
                    // Main menu: eight labels matched by eight visibility flags. Slot -3
                    // (textSlots[3]) shows only in a demo build and the seventh row only when
                    // demoFlags[1] is set. A demo also uses the alternate new-game label. The
                    // stack is emptied because this is the root screen, and the demo play-time
                    // counter is reset.
                    case 18: {
                        startMenu(GameMain.halfScreenWidth, 60, GameMain.screenWidth, GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setLayoutFlags(true, true, false, false);
                        loadButtons();
                        if (!introCuePlayed) {
                            playCue((byte) 0, 184549720, true);
                        } else {
                            introCuePlayed = false;
                        }
                        int mask = Picker.visibleMask(new boolean[]{GameMain.demoFlags[2], true, GameMain.demoFlags[0],
                                true, true, true, GameMain.demoFlags[1], true});
                        Dialog.resetWrapMode();
                        int newGameLabel = 570360173;
                        if (GameMain.demoFlags[2]) {
                            newGameLabel = 570360388;
                        }
                        screenData = Scripts.run(0, 0, new Object[]{
                                new int[]{-3, newGameLabel, 570360350, 570360289, 570360174, 570360307, 0, 570360282},
                                new int[]{mask, mask, -2, selected}, null}, null);
                        GameMain.unusedCounter2 = 0;
                        titleText = null;
                        flags = 33;
                        stackDepth = 0;
                        break;
                    }
                    // High score table; arriving from score entry (28) empties the stack and sets
                    // flag 1.
                    case 20:
                        Dialog.setViewport(GameMain.halfScreenWidth, GameMain.halfScreenHeight,
                                         GameMain.screenWidth * 3 / 4, 0, 176);
                        Dialog.setItemsWithIndices(HighScores.scoreNames, HighScores.scores);
                        if (screenState == 28) {
                            stackDepth = 0;
                            flags = 1;
                        }
                        break;
                    case 23:
                        showSoundMenu(-5, selected);
                        flags = 4;
                        break;
                    case 25:
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 5 - 5,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(Localisation.getText(570360356));
                        break;
                    // Fills the about text template with the fixed name, the version, three
                    // localised strings and the fixed build tag.
                    case 26: {
                        Dialog.setLayoutFlags(false, false, true, true);
                        String aboutText = StringUtils.formatArgs(Localisation.getText(570360410), new String[]{
                                "TRANSFORMERS 2",
                                GameMain.midletVersion,
                                Localisation.getText(570360239),
                                Localisation.getText(570360151),
                                Localisation.getText(570360110),
                                "$Name: TRANS2_20090513-1306_J $"});
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(aboutText);
                        break;
                    }
                    case 27:
                        stackDepth = 0;
                        Dialog.focusedIndex = 0;
                        break;
                    case 29:
                        playCue((byte) 1, 0, false);
                        showOptionsMenu(-3, selected);
                        flags = 1;
                        break;
                    // A prompt "Quit?|Progress lost" gives slot 1 "Quit?" and slot 2 "Progress
                    // lost"; without '|' slot 1 holds the whole prompt and slot 2 null. The third
                    // int array ids -1 and -2 refer to those slots.
                    case 30: {
                        // A prompt of the form "question|detail" is split into two text slots
                        String message;
                        String question = message = textSlots[0];
                        String detail = null;
                        int separator;
                        if (message != null && (separator = message.indexOf('|')) != -1) {
                            question = message.substring(0, separator);
                            detail = message.substring(separator + 1);
                        }
                        textSlots[1] = question;
                        textSlots[2] = detail;
                        int cancelLabel = 570360316;
                        int confirmLabel = 570360392;
                        // A confirmation leading to 38 uses a wider layout anchored differently;
                        // paint also draws the black layer behind it.
                        if (nextState == 38) {
                            Dialog.setLayoutFlags(false, true, true, true);
                            startMenu(GameMain.halfScreenWidth, GameMain.halfScreenHeight, GameMain.halfScreenWidth, 0, 148);
                            Dialog.resetWrapMode();
                            screenData = Scripts.run(0, 0, new Object[]{
                                    new int[]{cancelLabel, confirmLabel},
                                    new int[]{3, 3, -6, selected},
                                    new int[]{-1, -2}}, null);
                        } else {
                            if (awaitingResponse) {
                                Dialog.setLayoutFlags(false, true, false, false);
                            } else {
                                Dialog.setLayoutFlags(false, true, true, true);
                            }
                            startMenu(GameMain.halfScreenWidth, GameMain.halfScreenHeight, GameMain.screenWidth / 3, 0, 176);
                            screenData = Scripts.run(0, 0, new Object[]{
                                    new int[]{cancelLabel, confirmLabel},
                                    new int[]{3, 3, -6, selected},
                                    new int[]{-1, -2}}, null);
                        }
                        if (!awaitingResponse) {
                            flags = 1;
                        }
                        break;
                    }
                    // Demo info: the game limit, the time limit converted from milliseconds to
                    // seconds (120000 gives "120") and the plays left fill the placeholders.
                    case 31: {
                        String[] values = new String[]{
                                String.valueOf(GameMain.demoGameLimit),
                                String.valueOf(GameMain.demoTimeLimit / 1000),
                                String.valueOf(GameMain.demoPlaysLeft)
                        };
                        String infoText = StringUtils.formatArgs(
                                GameMain.demoInfoText = StringUtils.replace(GameMain.demoInfoText, "|", "\n"), values);
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 40 - 40,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(infoText);
                        flags = 1;
                        break;
                    }
                    // Link prompt for the demo URL; titleText carries the URL until state 36 hands
                    // it to GameMain.nextUrl.
                    case 32: {
                        titleText = GameMain.demoUrl;
                        String text = Localisation.getText(570360256);
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(text);
                        flags = 3;
                        break;
                    }
                    case 33: {
                        String text = StringUtils.replace(bodyText, "|", "\n");
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(text);
                        stackDepth = 0;
                        flags = 3;
                        break;
                    }
                    // The template gets newlines for '|' and "%0s" replaced by titleText, which
                    // state 34 set to the upsell URL.
                    case 35: {
                        String text = StringUtils.replace(
                                StringUtils.replace(Localisation.getText(570360271), "|", "\n"), "%0s", titleText);
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(text);
                        break;
                    }
                    case 36:
                    case 38:
                        Dialog.firstKey = false;
                        stackDepth = 0;
                        break;
                    // Pause menu with two items, anchored a line height above the bottom edge; the
                    // stack is emptied.
                    case 40: {
                        startMenu(GameMain.halfScreenWidth, GameMain.screenHeight - activeFont.getLineHeight(), 0, 0, 408);
                        int mask = Picker.visibleMask(new boolean[]{true, true});
                        Dialog.setLayoutFlags(false, true, true, true);
                        screenData = Scripts.run(0, 0, new Object[]{
                                new int[]{570360091, 570360213},
                                new int[]{mask, mask, -3, selected}, null}, null);
                        flags = 1;
                        stackDepth = 0;
                        break;
                    }
                    // Level selection with nine labels; the order of the labels is the level order
                    // that tick maps back to GameFlow.retryCount.
                    case 41: {
                        Dialog.setLayoutFlags(true, true, false, false);
                        Dialog.resetWrapMode();
                        startMenu(GameMain.halfScreenWidth, 60, GameMain.screenWidth, GameMain.screenHeight - 60 - 60, 20);
                        // One entry per level. A demo build enables only the first. Otherwise
                        // every level up to and including GameFlow.unlockedLevel is enabled.
                        boolean[] levelEnabled = new boolean[Display2.startEvents.length];
                        // Example: not a demo with unlockedLevel 2 enables levels 0, 1 and 2; a
                        // demo enables only level 0.
                        if (GameMain.demoFlags[2]) {
                            for (int level = 0; level < levelEnabled.length; level++) {
                                if (level == 0) {
                                    levelEnabled[level] = true;
                                } else {
                                    levelEnabled[level] = false;
                                }
                            }
                        } else {
                            for (int level = 0; level < levelEnabled.length; level++) {
                                if (level <= GameFlow.unlockedLevel) {
                                    levelEnabled[level] = true;
                                } else {
                                    levelEnabled[level] = false;
                                }
                            }
                        }
                        int mask = Picker.visibleMask(levelEnabled);
                        screenData = Scripts.run(0, 0, new Object[]{new int[]{570360342,
                                570360324, 570360218, 570360200, 570360247, 570360222,
                                570360107, 570360085, 570360164}, new int[]{mask, mask, -8,
                                selected}, null}, null);
                        flags = 1;
                        break;
                    }
                    case 42:
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 60, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(Localisation.getText(570360179));
                        break;
                    // Same text layout as 42 but 45 pixels lower, as a root screen with an empty
                    // stack.
                    case 43:
                        Dialog.setLayoutFlags(false, false, true, true);
                        Dialog.setViewport(GameMain.halfScreenWidth, 105, GameMain.screenWidth - 8 - 8,
                                         GameMain.screenHeight - 60 - 60, 20);
                        Dialog.setText(Localisation.getText(570360182));
                        flags = 1;
                        stackDepth = 0;
                        break;
                    // Loading screen: tick adds 5 per frame to Dialog.progress and loads one group
                    // of images per step.
                    case 44:
                        Dialog.showProgress();
                        flags = 0;
                        break;
                    default:
                        break;
                }

                // Screens reached with something on the stack get bit 2 added to their flags.
                if (stackDepth > 0) {
                    flags |= 2;
                }
                // Applies the flags, re-enables drawing and clears EventHandler input after the
                // new screen is built.
                EventHandler.setState(flags);
                Dialog.drawEnabled = true;
                GameMain.needsInit = true;
                EventHandler.clear();
            }
        } while (state == 1);
        // Stored only now, so the next call's first switch still sees the screen being left.
        screenState = state;
    }

    /**
     * One frame: Dialog first, then input, then at most one processState call, then the frame time
     * forwarded to the current menu script. A processState inside this tick replaces screenData
     * before the final script update.
     */
    public static void tick(int pDeltaMs) {
        Dialog.update(pDeltaMs);
        int dialogState = Dialog.mode;
        // Back and OK are read once per frame from these key masks.
        boolean backPressed = EventHandler.isPressed(2097152);
        boolean okPressed = EventHandler.isPressed(16777216);
        int next = 0;
        // Reset every frame so that only state 9 moves the splash and paint of 13 draws at the
        // origin.
        cursorX = originX;
        cursorY = originY;
        // GameFlow.update returns the next state, or 0 to stay.
        if (screenState >= 100) {
            if (EventHandler.activeTimers > 0 && (elapsedMs += pDeltaMs) > 500) {
                elapsedMs -= 500;
            }
			next = GameFlow.update(pDeltaMs);
        } else {
            // With a stack, back pops, except the demo info and expiry screens return to the main
            // menu. On the main menu with an empty stack it opens the exit confirmation leading to
            // 43 and pushes 18, so the other answer (1) pops back to it. Back on 33 goes to 18 and
            // back on 32 to 38.
            if (backPressed) {
                if (stackDepth > 0) {
                    next = 1;
                    if (screenState == 31) {
                        next = 18;
                    }
					if (screenState == 33) {
						next = 18;
					}
                    repaintNeeded = false;
                } else if (screenState == 18) {
                    textSlots[0] = Localisation.getText(570360245);
                    nextState = 43;
                    playCue((byte) 1, -1, false);
                    next = 30;
                    // pushState runs before processState, so screenData still holds the main menu
                    // selection that is stored.
                    pushState();
                } else if (screenState == 33) {
					next = 18;
				} else if (screenState == 32) {
					next = 38;
				}
            }
            if (okPressed && screenData != null) {
                // Example: with labels {-3, 570360173, ...} and index 1, id becomes 570360173.
                int index = ((int[]) screenData[1])[3]; // Selected item index
                int id = ((int[]) screenData[0])[index];

                switch (screenState) {
                    // New game: with a level unlocked it opens level selection, otherwise it
                    // starts level 0 through 27 and drops the menu images to free memory.
                    case 18: // Main menu
                    	if (id == 570360173) {
                    		if (GameFlow.unlockedLevel != 0) {
                    			next = 41;
                    		} else {
                            	GameFlow.retryCount = 0;
                            	next = 27;
                    			Dialog.showProgress();
                    			releaseImages();
                    		}
                    		playCue((byte) 1, -1, false);
                    	} else
                    	if (id == 570360388) {
                    		if (GameFlow.unlockedLevel != 0) {
                            	GameFlow.retryCount = 0;
                            	next = 27;
                    		} else {
                            	GameFlow.retryCount = 0;
                            	next = 27;
                    			Dialog.showProgress();
                    			releaseImages();
                    		}
                    		playCue((byte) 1, -1, false);
                    	} else
                        if (id == 570360134) {
                            next = 20;
                            playCue((byte) 1, -1, false);
                        } else
                        if (id == 570360289) {
                            next = 23;
                            playCue((byte) 1, -1, false);
                        } else
                        if (id == 570360273) {
                            next = 25;
                            playCue((byte) 1, -1, false);
                        } else
                        if (id == 570360307) {
                            next = 26;
                            playCue((byte) 1, -1, false);
                        } else
                        if (id == 570360350) {
                            next = 34;
                            playCue((byte) 1, -1, false);
                        } else
                        if (GameMain.demoFlags[2] && (id == -3)) {
                            next = 32;
                            playCue((byte) 1, -1, false);
                        } else
                        if (id == 570360174) {
                            next = 42;
                            playCue((byte) 1, -1, false);
                        } else {
                            textSlots[0] = Localisation.getText(570360245);
                            nextState = 43;
                            next = 30;
                            playCue((byte) 1, -1, false);
                        }
                    	break;
                    // The reset item asks first and confirming runs state 24. The toggles rebuild
                    // the menu on the same row, so its on/off text refreshes.
                    case 23: // Sound menu
                        if (id == 570360242) {
                            textSlots[0] = Localisation.getText(570360125);
                            nextState = 24;
                            next = 30;
                            break;
                        }
                        if (id == 570360296) {
                            toggleAudio(false);
                        }
                        if (id == 570360270) {
                            toggleAudio(true);
                        }
                        showSoundMenu(-5, index);
                        break;
                    // Options menu. Item 570360303 asks first, then goes to 27 with suspended set,
                    // and repaintNeeded makes the answer release the world or clear suspended.
                    // Quitting leads to the main menu, or in a demo to the expiry text (33). Any
                    // unmatched id resumes the game at 101.
                    case 29: // Options menu
                        if (id == 570360303) {
                            textSlots[0] = Localisation.getText(570360196);
                            nextState = 27;
                            repaintNeeded = true;
                            suspended = true;
                            next = 30;
                        } else if (id == 570360273) {
                            next = 25;
                        } else if (id == 570360296) {
                            if (id == 570360296) {
                                toggleAudio(false);
                            }
                            showOptionsMenu(-3, index);
                        } else if (id == 570360213) {
                            textSlots[0] = Localisation.getText(570360346);
                            if (GameMain.demoFlags[2]) {
                            	bodyText = GameMain.demoTimeExpiredPrompt;
                            	nextState = 33;
                            } else {
                            	nextState = 18;
                            }
                            next = 30;
		                } else if (id == 570360174) {
                            next = 42;
                        } else {
                            next = 101;
                        }
                        Dialog.focusedIndex = -1;
                        break;
                    // Resume hides the fade, any open box and the boss bar, restores the world and
                    // returns to 101; stage 5 keeps Dialog.firstKey set. Quit asks before going to
                    // the main menu.
                    case 40: // Pause menu
                        if (id == 570360091) {
                            Display2.fadeActive = false;
                            if (Display2.currentBox != null) {
                                Display2.boxOpen = false;
                                Display2.currentBox.body.setVisible(false);
                            }
                            GameFlow.world.restoreState();
                            next = 101;
                            Dialog.firstKey = false;
                            if (GameFlow.world.stage == 5) {
                                Dialog.firstKey = true;
                            }
                            GameFlow.world.setStatus(-1);
                            if (Display2.bossBar != null) {
                                Display2.bossBar.setVisible(false);
                            }
                            break;
						}
						if (id == 570360213) {
                            textSlots[0] = Localisation.getText(570360346);
                            nextState = 18;
                            next = 30;
                        }
                        break;
                    case 41: // Level selection
                        // Maps each label back to its position in the list built for screen 41, so
                        // row 0 gives retryCount 0 and row 8 gives 8.
                        switch (id) {
                            case 570360085:
                                GameFlow.retryCount = 7;
                                break;
                            case 570360107:
                                GameFlow.retryCount = 6;
                                break;
                            case 570360164:
                                GameFlow.retryCount = 8;
                                break;
                            case 570360200:
                                GameFlow.retryCount = 3;
                                break;
                            case 570360218:
                                GameFlow.retryCount = 2;
                                break;
                            case 570360222:
                                GameFlow.retryCount = 5;
                                break;
                            case 570360247:
                                GameFlow.retryCount = 4;
                                break;
                            case 570360324:
                                GameFlow.retryCount = 1;
                                break;
                            case 570360342:
                                GameFlow.retryCount = 0;
                                break;
                            default:
                                break;
                        }
                        next = 27;
                        Dialog.showProgress();
                        releaseImages();
                        break;
                    default:
                        break;
                }
                // Only choices made in the switch above push the current screen; screens handled
                // in the next switch do not.
                if (next != 0) {
                    pushState();
                }
                switch (screenState) {
                    case 4: // Language selection
                        // The selected row indexes Localisation.languageCodes, then state 5 loads
                        // resources in that language.
                        Localisation.setLanguage(Localisation.languageCodes[((int[]) screenData[1])[3]]);
                        next = 5;
                        break;
                    case 20:
                        next = 18;
                        break;
                    // Confirm goes to nextState, the other answer to defaultNextState, for example
                    // 1 to pop back. A target of 18 sets GameFlow.running so processState resets
                    // the game.
                    case 30: // Confirmation dialog
                        next = id == 570360392 ? nextState : defaultNextState;
                        resumeMode = id == 570360392;
                        awaitingResponse = false;
                        if (next == 18) {
                            GameFlow.running = true;
                        }
                        if (repaintNeeded) {
                            if (GameFlow.world != null && id == 570360392) {
                                GameFlow.world.releaseResources();
                            } else {
                                suspended = false;
                            }
                            repaintNeeded = false;
                        }
                        break;
                    // Starting from demo info stops the cue; with a play limit one play is used
                    // and the remaining count is stored as one byte in record 2. EventHandler
                    // flags are cleared before game state 100.
                    case 31:
                        playCue((byte) 1, -1, false);
                        if (GameMain.demoFlags[2] && GameMain.demoPlayLimit > 0) {
                            // Demo with a limited number of plays: store the remaining count
                        	GameMain.demoPlaysLeft--;
                            GameMain.unusedFlag = true;
                            Storage.write(2, 1, new byte[]{(byte) GameMain.demoPlaysLeft});
                        }
                        next = 100;
                        EventHandler.setState(0);
                        break;
                	case 32:
                		next = 36;
                		break;
                	case 33:
                		next = 32;
                		break;
                	case 34:
                		next = 36;
                		break;
                    default:
                        break;
                }
            }

            // Automatic transitions, run whether or not a key was pressed.
            switch (screenState) {
                // One tick in state 2 passes before initialisation; paint draws "..." for states
                // 2, 3 and 5.
                case 2:
                    screenState = 3;
                    break;
                // Loads strings and settings, creates the font, sizes the game to the canvas and
                // loads play time. With no language chosen (-1) the picker (4) comes next,
                // otherwise resources load (5).
                case 3:
					Localisation.init();
					GameMain.loadSettings(true);
                    defaultFont = new BitmapFont(-65536L);
                    bindCanvas();
                    GameMain.resize(((Displayable) GameMain.canvas).getWidth(), ((Displayable) GameMain.canvas).getHeight());
                    GameMain.loadPlayTime();
                    Dialog.setMode(0);
                    if (Localisation.selectedLanguage == -1) {
                        next = 4;
                        break;
                    }
                    next = 5;
                    break;
                case 5:
					GameMain.loadDemoSettings();
					// after the demo settings: they say whether this is a demo and its play limit
					GameMain.restoreDemoPlays();
                    loadResources();
                    loadButtons();
                    Dialog.cursorEnabled = true;
                    next = 6;
                    break;
                // Applies the first-run answer: confirm enables sound effects and disables
                // vibration, the other disables sound. Keys come back on before the splash.
                case 7:
                case 8:
                    SoundPlayer.sfxEnabled = resumeMode;
                    if (resumeMode) {
                        SoundPlayer.vibrationEnabled = false;
                    }
                    next = 9;
                    Dialog.ready = false;
                    EventHandler.keysEnabled = true;
                    break;
                case 9: {
                    // Frame time is capped at 200 ms per tick, so a long stall cannot skip the
                    // slide-in.
                    progress += Math.min(pDeltaMs, 200);
                    if (okPressed) {
                        next = 12;
                        break;
                    }
                    if (progress > 1500) {
                        next = 10;
                        break;
                    }
                    // Bouncing slide-in of the splash image
                    int phase = progress % 500 - 250;
                    cursorY = topY * (phase * phase) / 62500;
                    cursorX = GameMain.screenWidth - centerX + centerX * (1500 - progress) / 1500;
                    currentImage = frames[0];
                    break;
                }
                case 10:
                    if (okPressed) {
                        next = 12;
                        break;
                    }
                    // Each expiry of timer 1 shows the next crop; after frames 0, 1 and 2 it moves
                    // on to the full image (11).
                    if (Timers.expired(1, pDeltaMs)) {
                        progress++;
                    }
                    if (progress < frames.length) {
                        currentImage = frames[progress];
                        break;
                    }
                    next = 11;
                    break;
                case 11:
                    if (!okPressed && !Timers.expired(1, pDeltaMs)) {
                        break;
                    }
                    next = 12;
                    break;
                // threads[0] null means loading has finished. Example: loadedCount 20, loadOffset
                // 7, totalCount 45 gives 27 * 100 / 46 = 58 percent; the +1 keeps the value below
                // 100 until the thread ends.
                case 12:
                    if (GameMain.threads[0] == null) {
                    	Dialog.progress = 100;
                    	next = 13;
                    	break;
                    }
                    Dialog.progress = (loadedCount + Localisation.loadOffset) * 100 / (totalCount + 1);
                    break;
                case 13:
                    // progress grows each frame for the stripes in paint until timer 1 expires or
                    // OK is pressed; then the splash image is dropped.
                    if (!okPressed && !Timers.expired(1, pDeltaMs)) {
                        progress += pDeltaMs;
                        break;
                    }
                    splashImage = null;
                    next = 14;
                    break;
                // Dialog.mode 6 re-enters state 14, whose redirect case shows the next image.
                case 14:
                    if (dialogState == 6) {
                    	next = 14;
                    }
                    break;
                case 17:
                    next = 18;
                    break;
                case 18:
                    // With cheats on, this key unlocks every level.
                    if (GameMain.cheatsEnabled && EventHandler.isPressed(512)) {
                        GameFlow.unlockedLevel = Display2.startEvents.length;
                    }
                    break;
                // Shows a progress bar over two thirds of the screen width, then hands control to
                // the game at 100.
                case 27:
                	Dialog.firstKey = true;
                    GameMain.needsInit = true;
                    Dialog.setViewport(GameMain.halfScreenWidth, GameMain.halfScreenHeight, (GameMain.screenWidth << 1) / 3, 10, 16);
                    Dialog.showProgress();
                    next = 100;
                    break;
                // Records the finished game's score, saves the settings and shows the table.
                case 28:
                    HighScores.addScore(0, GameFlow.scoreText);
                    GameMain.saveSettings();
                    next = 20;
                    break;
                // The URL kept in titleText is handed to GameMain.nextUrl before state 38.
                case 36:
                    GameMain.nextUrl = titleText;
                    next = 38;
                    break;
                case 43:
                    if (EventHandler.isPressed(16810000)) {
                        next = 38;
                    }
                    break;
                case 44:
                    // Rises 5 per frame, so 20 frames reach 100 and the main menu opens; each step
                    // loads the image group for that percentage.
                    if ((Dialog.progress += 5) >= 100) {
                        Dialog.progress = 100;
                        next = 18;
                        break;
                    }
                    loadStageImages(Dialog.progress);
                    break;
                default:
                    break;
            }
        }

        // Entering the next screen also rebuilds screenData, so the script update below runs on
        // the new menu.
        if (next != 0) {
            processState(next);
        }

        if (screenData != null) {
            Scripts.run(0, 3, new Object[]{new int[]{pDeltaMs}}, screenData);
        }
    }

    /**
     * Draw order: an optional black layer, the screen's own drawing (or GameFlow for game states),
     * then Dialog, then the menu script on top.
     */
    public static void paint(Graphics g) {
        if (Dialog.compactHint) {
            paintLayer(g, 1);
        }
        // The options menu (29) draws no screen background of its own.
        if (screenState < 100 && screenState != 29) {
            switch (screenState) {
                case 2:
                case 3:
                case 5:
                    Renderer.drawBackground(g);
                    Renderer.drawForeground(g);
                    g.setColor(0x00FFFFFF);
                    g.drawString("...", GameMain.halfScreenWidth, GameMain.screenHeight / 2, Graphics.HCENTER
                            | Graphics.TOP);
                    break;
                case 9:
                case 10:
                case 11:
                    GameMain.needsInit = true;
                    if (currentImage != null) {
                        currentImage.draw(g, cursorX, cursorY);
                    }
                    break;
                case 12:
                    GameMain.needsInit = true;
                    splashImage.draw(g, originX, originY);
                    break;
                // Draws the splash with black stripes over it that grow with progress.
                case 13: {
                    GameMain.needsInit = true;
                    g.setColor(0x00000000);
                    splashImage.draw(g, originX, originY);

                    // Black stripes over the splash image grow with the elapsed time
                    int linesPerSegment = (splashImage.getHeight() * progress << 2) / 1000 / 10 / 3 + 1;
                    for (int s = 0; s < 10; s++) {
                        int segmentWidth = splashImage.getWidth();
                        int segmentY = cursorY + splashImage.getHeight() * s / 10;
                        for (int l = 0; l < linesPerSegment; l++) {
                            g.drawLine(cursorX, segmentY + l, cursorX + segmentWidth, segmentY + l);
                        }
                    }
                    break;
                }
                case 14:
                case 15:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    break;
                case 18:
	            case 23:
	            case 41:
					paintLayer(g, 0);
                	break;
                // The first-run confirmation paints over a black screen; a confirmation leading to
                // 38 paints the black layer only once the menu images are loaded.
                case 30:
                    if (awaitingResponse) {
			            g.setColor(0);
			            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    }
					if (nextState == 38 &&
						(softKeyLeft != null) && (titleImage != null) && (chipImage != null)) {
						paintLayer(g, 1);
					}
                    break;
                default:
                    break;
            }
        } else {
	            GameFlow.render(g);
        }
        Dialog.paint(g);
        if (screenData != null) {
            Scripts.run(0, 2, new Object[]{g}, screenData);
        }
	}

	/**
	 * Requires screenData set and fewer than ten entries. Example: screen 23 with row 2 selected
	 * stores (2 << 16) | 23 = 0x20017.
	 */
	public static void pushState() {
		// Low 16 bits hold the state, high bits the selected item
		stateStack[stackDepth++] = screenState
		        | (((int[]) screenData[1])[3] << 16);
	}

	/**
	 * With pVibration false it flips sound effects and keeps vibration; with true it keeps sound
	 * and flips vibration. Feedback: turning vibration on vibrates. Turning sound off stops the
	 * cue, and turning it on plays cue 184549876 as a sample.
	 */
	private static void toggleAudio(boolean pVibration) {
		boolean currentSoundStatus = SoundPlayer.sfxEnabled;
		boolean currentVibrationStatus = SoundPlayer.vibrationEnabled;

		SoundPlayer.sfxEnabled = !pVibration && !currentSoundStatus
		        || pVibration & currentSoundStatus;
		SoundPlayer.vibrationEnabled = pVibration
		        && !currentVibrationStatus
		        || !pVibration & currentVibrationStatus;

		if (pVibration && !currentVibrationStatus) {
			SoundPlayer.vibrate();
			return;
		}
		if (!pVibration) {
			if (currentSoundStatus) {
				playCue((byte) 1, -1, false);
				return;
			}
			playCue((byte) 0, 184549876, false);
		}
	}

	/**
	 * Loads the base strings and splash image, finds languageIndex, preloads the sounds, caches
	 * the soft-key texts and sets the font.
	 */
	private static void loadResources() {
		Localisation.loadStrings(Localisation.readIntArray(623640837));

		splashImage = new ImageSheet(ImageLoader.loadImageBytes(33555010));

        String[] expectedLanguages = new String[]{"en", "es", "ptbr"};

		languageIndex = 0;
        // Advances until the expected code matches the selected language, so that language must be
        // one of the three or the index runs past the array. Each miss unloads the splash
        // resource.
        while (!expectedLanguages[languageIndex].equals(Localisation.languageCodes[Localisation.selectedLanguage])) {
            Localisation.unloadResource(33555010);
			languageIndex++;
		}

        SoundPlayer.preload(184549716);
        SoundPlayer.preload(184549969);
        SoundPlayer.preload(184549720);
        SoundPlayer.preload(184549897);
        SoundPlayer.preload(184549876);
        SoundPlayer.preload(184549852);
        SoundPlayer.preload(184549913);
        SoundPlayer.preload(184549722);
        SoundPlayer.preload(184549946);
        SoundPlayer.preload(184549671);
        SoundPlayer.preload(184549665);
        SoundPlayer.preload(0);
        SoundPlayer.preload(0);

        EventHandler.helpText = Localisation.getText(570360251).toCharArray();
        EventHandler.okText = Localisation.getText(570360142).toCharArray();
        EventHandler.backText = Localisation.getText(570360411).toCharArray();
		EventHandler.exitText = Localisation.getText(570360282).toCharArray();

		defaultFont = new BitmapFont(144117447278985792L);

        bindCanvas();
    }

    /**
     * Loads the menu strings and the images later shown by state 14, counting each image into
     * loadedCount for the progress bar in state 12. totalCount is fixed at 45.
     */
    public static void loadSprites() {
        RandomUtil.sleepMillis(20L);

        int[] menuRefs = Localisation.readIntArray(623640838);
        int[] imageRefs = Localisation.readIntArray(623640832);

        totalCount = 45;
        loadedCount = 0;

        Localisation.loadStrings(menuRefs);
        // batchLoad is set only around the image loads and cleared before the final text lookup.
        Localisation.batchLoad = true;

        frames = new ImageSheet[imageRefs.length];
        for (int i = 0; i < imageRefs.length; i++) {
            frames[i] = new ImageSheet(ImageLoader.loadImageBytes(imageRefs[i]));
            loadedCount++;
        }

		chipImage = new ImageSheet(ImageLoader.loadImageBytes(587137381));

        Localisation.batchLoad = false;

        Localisation.getText(570360229);
    }

	/**
	 * Turns label data into display strings. dataSetIndex 0 gives one string per label, with
	 * on/off text for sound rows chosen by the option value in data[1][2]. dataSetIndex 1 gives a
	 * pair from data[5], or null when it is absent.
	 */
	public static Object[] buildLabels(int state, int dataSetIndex, Object[] data) {
		String[] strLabels = null;
		switch (dataSetIndex) {
			case 0:
				// Option list labels; negative ids refer to the text slots
				int targetMenu = ((int[]) data[1])[2];
				int[] menuLabels = (int[]) data[0];
				int i = 0;
				strLabels = new String[menuLabels.length];
				for (; i < strLabels.length; i++) {
					String properLabel = null;
					// Option -1 (the language picker) takes titles from Localisation.menuTitles;
					// -5 (sound menu) builds rows 0 and 1; -3 (options) builds row 2.
					if (targetMenu == -1) {
						properLabel = Localisation.menuTitles[i];
					} else if (targetMenu == -5) // sound menu
					{
						// Example: with sfxEnabled true row 0 becomes the sound label, a space,
						// then the text for 570360311; otherwise the text for 570360244.
						if (i == 0) {
							properLabel = new StringBuffer().append(
									Localisation.getText(570360296))
									.append(" ").append(
											SoundPlayer.sfxEnabled ? Localisation
													.getText(570360311)
													: Localisation
															.getText(570360244))
									.toString();
						} else if (i == 1) {
							properLabel = new StringBuffer().append(
									Localisation.getText(570360270))
									.append(" ").append(
											SoundPlayer.vibrationEnabled ? Localisation
													.getText(570360311)
													: Localisation
															.getText(570360244))
									.toString();
						}
					} else if (targetMenu == -3 && i == 2) {
						properLabel = new StringBuffer().append(
								Localisation.getText(570360296)).append(" ")
								.append(
										SoundPlayer.sfxEnabled ? Localisation
												.getText(570360311)
												: Localisation
														.getText(570360244))
								.toString();
					}
					if (properLabel == null) {
						int labelId = menuLabels[i];
						if (labelId >= 0) {
							properLabel = Localisation.getText(labelId);
						} else {
							// Example: label -3 shows textSlots[3].
							properLabel = textSlots[(-labelId)];
						}
					}
					strLabels[i] = properLabel;
				}
				return strLabels;
			case 1:
				int[] labelIds = (int[]) data[5];
				if (labelIds == null) {
					return null;
				}
				int startHandle = labelIds[0];
				int endHandle = labelIds[1];
				String fromText = startHandle >= 0 ? Localisation
						.getText(startHandle) : textSlots[(-startHandle)];
				String toText = endHandle >= 0 ? Localisation
						.getText(endHandle) : textSlots[(-endHandle)];
				return new String[] { fromText, toText };
			default:
				break;
		}
		return null;
	}

	/**
	 * Sends the menu rectangle and anchor to the script as action 1, together with the current
	 * screenData.
	 */
	private static Object[] startMenu(int pX, int pY, int pW, int pH, int pAnchor) {
		return Scripts.run(0, 1, new Object[]{new int[]{pX, pY, pW, pH, pAnchor}}, screenData);
	}

	/**
	 * The vibration row is hidden by the mask; pOption -5 selects the sound labels in buildLabels.
	 */
	private static void showSoundMenu(int pOption, int pIndex) {
		int mask = Picker.visibleMask(new boolean[] { true, false, true });
		Dialog.setLayoutFlags(true, true, true, false);
		startMenu(GameMain.halfScreenWidth, 60, GameMain.screenWidth, GameMain.screenHeight - 60 - 60, 20);
		Dialog.resetWrapMode();
		screenData = Scripts.run(0, 0,
		        new Object[] {new int[] { 570360296, 570360270, 570360242 }
		                , new int[] { mask, mask, pOption, pIndex }
		                , null}
		        , null);
	}

	/**
	 * pOption -3 makes row 2 show the current sound state.
	 */
	private static void showOptionsMenu(int pOption, int pIndex) {
		boolean[] visible = new boolean[] { true, true, true, true, true, true };
		int mask = Picker.visibleMask(visible);
		startMenu(GameMain.halfScreenWidth, GameMain.halfScreenHeight, 0, 0, 404);
		Dialog.setLayoutFlags(false, true, true, false);
		Dialog.resetWrapMode();
		screenData = Scripts.run(0, 0,
		        new Object[] { new int[] { 570360335,
		                570360303, 570360296, 570360174, 570360213
		                }
		                , new int[] { mask, mask, pOption, pIndex }
		                , null }
		        , null);
	}

    /**
     * Makes the default font active for this class and for Dialog.
     */
    public static void bindCanvas() {
        Dialog.font = activeFont = defaultFont;
    }

    /**
     * Option 0 draws the menu background: the soft-key image mirrored around the screen centre
     * (frame 2 on the right half), the title and the language chip, and arrows whose edges sit 10
     * pixels in from each side. Option 1 fills the screen black.
     */
    public static void paintLayer(Graphics pDest, int pOption) {
        switch (pOption) {
			case 0: // main menu background
				softKeyLeft.drawAligned(pDest, GameMain.screenWidth >> 1, titleImage.getHeight(), Graphics.RIGHT | Graphics.TOP);
				softKeyLeft.drawFrame(pDest, GameMain.screenWidth >> 1, titleImage.getHeight(), Graphics.LEFT | Graphics.TOP, 2);
				titleImage.drawAligned(pDest, GameMain.screenWidth >> 1, titleImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

				// Row 0 of chipOffsets holds an x,y pair per language: x at 2 × languageIndex
				// and y at the next index.
				chipImage.draw(pDest, (GameMain.screenWidth - titleImage.getWidth()) / 2 + RouteTable.chipOffsets[0][languageIndex <<
				        1], RouteTable.chipOffsets[0][(languageIndex << 1)
				                + 1]);
				arrowImage.draw(pDest, 10 - arrowImage.getWidth(), 0);
				arrowImage.draw(pDest, GameMain.screenWidth - 10, 0);
				return;
			case 1:
				pDest.setColor(0x00000000);
				pDest.fillRect(0, 0, GameMain.screenWidth,
				        GameMain.screenHeight);
				break;
			default:
				break;
		}
	}

	/**
	 * Loads each menu image only when it is null, so calls after releaseImages reload only what
	 * was dropped.
	 */
	private static void loadButtons() {
		if (softKeyLeft == null) {
			softKeyLeft = new ImageSheet(ImageLoader.loadImageBytes(33554930));
			softKeyLeft.setOrigin(null, 2);
		}
		if (titleImage == null) {
			titleImage = new ImageSheet(ImageLoader.loadImageBytes(33554854));
			titleImage.setOrigin(null, 2);
		}
		if (chipImage == null) {
			chipImage = new ImageSheet(ImageLoader.loadImageBytes(587137381));
			chipImage.setOrigin(null, 2);
		}

		if (arrowImage == null) {
			arrowImage = new ImageSheet(ImageLoader.loadImageBytes(33554954));
		}

		Dialog.loadIcons();
    }

	/**
	 * Drops the three larger menu images before a level starts; the arrow image stays loaded.
	 */
	private static void releaseImages() {
		softKeyLeft = null;
		titleImage = null;
		chipImage = null;
		System.gc();
    }

    /**
     * Action 0 plays a cue, 1 stops and forgets it, 2 resumes a paused looping cue, and 3 pauses
     * unless stopped.
     */
    public static void playCue(byte pAction, int pSoundId, boolean pLooping) {
		switch (pAction) {
            case 0: {
                // These cues are not restarted within one second of themselves
                if (pSoundId == 184549969) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTimeFirst < 1000 && lastSoundId == 184549969) {
                        return;
                    }
                    lastTimeFirst = currentTime;
                } else if (pSoundId == 184549665) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTimeSecond < 1000 && lastSoundId == 184549665) {
                        return;
                    }
                    lastTimeSecond = currentTime;
                } else if (pSoundId == 184549876) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTimeThird < 1000 && lastSoundId == 184549876) {
                        return;
                    }
                    lastTimeThird = currentTime;
                }
                lastSoundId = pSoundId;
                lastLooping = pLooping;
                cueStopped = false;
                SoundPlayer.play(pSoundId, pLooping);
                return;
            }
            case 1:
                cueStopped = true;
                lastSoundId = 0;
                lastLooping = false;
                SoundPlayer.stop();
                return;
            case 2:
                // Only looping cues are resumed after a pause.
                if (cuePaused && lastLooping) {
                    cuePaused = false;
                    SoundPlayer.play(lastSoundId, lastLooping);
                    return;
                }
                break;
            // A pause after an explicit stop leaves cuePaused unset, so action 2 does not restart
            // the stopped cue.
            case 3:
                if (!cueStopped) {
                    cuePaused = true;
                    SoundPlayer.stop();
                }
                break;
            default:
                break;
        }
	}

	/**
	 * Loads one image group per percentage band, skipping groups already present. State 44 steps
	 * by 5, so each band up to 40 is reached twice (20 and 25 for the soft keys) and the second
	 * call finds nothing null. The arrow covers 40 to 69 and 80 and above loads nothing.
	 */
	private static void loadStageImages(int pPercent) {
		if (pPercent < 10) {
			if (softKeyLeft == null) {
				softKeyLeft = new ImageSheet(ImageLoader.loadImageBytes(33554930));
				softKeyLeft.setOrigin(null, 2);
			}
		} else if (pPercent < 20) {
			if (titleImage == null) {
				titleImage = new ImageSheet(ImageLoader.loadImageBytes(33554854));
				titleImage.setOrigin(null, 2);
			}
			if (chipImage == null) {
				chipImage = new ImageSheet(ImageLoader.loadImageBytes(587137381));
				chipImage.setOrigin(null, 2);
			}

			if (arrowImage == null) {
				arrowImage = new ImageSheet(ImageLoader.loadImageBytes(33554954));
			}
        } else if (pPercent < 30) {
            if (Dialog.softLeft == null) {
                Dialog.softLeft = new ImageSheet(ImageLoader.loadImageBytes(33554972));
                Dialog.softFill = new ImageSheet(ImageLoader.loadImageBytes(33554968));
                Dialog.softRight = new ImageSheet(ImageLoader.loadImageBytes(33554847));
            }
        } else if (pPercent < 40) {
            if (Dialog.progressStart == null) {
                Dialog.progressStart = new ImageSheet(ImageLoader.loadImageBytes(33554921));
                Dialog.lineHeight = Dialog.progressStart.getHeight();
                Dialog.progressStart.setOrigin(null, 2);
                Dialog.progressFill = new ImageSheet(ImageLoader.loadImageBytes(33555027));
            }
        } else if (pPercent < 70) {
            if (Dialog.arrow == null) {
                Dialog.arrow = new ImageSheet(ImageLoader.loadImageBytes(33554856));
                Dialog.arrow.setOrigin(null, 1);
            }
        } else if (pPercent < 80) {
            if (Dialog.pageStart == null) {
                Dialog.pageStart = new ImageSheet(ImageLoader.loadImageBytes(33554736));
                Dialog.pageEnd = new ImageSheet(ImageLoader.loadImageBytes(33554726));
                Dialog.pageFill = new ImageSheet(ImageLoader.loadImageBytes(33555032));
            }
        }
    }

	/**
	 * Each check is skipped when its limit is 0. Play limit: no plays left and fewer than the
	 * limit, with unusedFlag false. Time: the counter reset on the main menu exceeds
	 * demoTimeLimit. Games: with demoGameLimit 1 and retryCount 1, 1 + 1 > 1 so the limit is
	 * reached.
	 */
	private static boolean isLimitReached() {
		if (GameMain.demoPlayLimit != 0) {
			if ((GameMain.demoPlaysLeft <= 0) && (GameMain.demoPlaysLeft < GameMain.demoPlayLimit) && (GameMain.unusedFlag == false)) {
				return true;
			}
		}
		if (GameMain.demoTimeLimit != 0) {
			// limited play time
			if (GameMain.unusedCounter2 > GameMain.demoTimeLimit) {
				return true;
			}
		}
		if (GameMain.demoGameLimit != 0) {
			if ((GameFlow.retryCount + 1) > GameMain.demoGameLimit) {
				return true;
			}
		}
		return false;
	}

}
