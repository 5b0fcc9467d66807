import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.EmulatorContext;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.DisplayComponent;

/** MicroEmulator's device without a display, and the game's start-up up to a loaded level. */
public final class Headless {

    /**
     * Set once the emulator is set up; later device() calls return at once.
     */
    private static boolean ready;
    /** The last URL handed to the device (platformRequest). */
    public static String requestedUrl;
    /** midlet() pauses and resumes the MIDlet while the advert shows (a call coming in). */
    public static boolean pauseAtAdvert;

    /**
     * Synchronized so that concurrent callers set up the emulator only once.
     */
    public static synchronized void device() {
        if (ready) {
            return;
        }
        // RMS in memory: stores leave no files behind.
        start(new ArrayList<String>(Arrays.asList("--rms", "memory")));
    }

    /**
     * Starts the MIDlet as the emulator does, on a 240x320 screen with these lines added to the
     * JAD, and passes the advert and the language picker (English, with FIRE) up to the sound
     * question.
     */
    public static void midlet(String... jadLines) throws Exception {
        // target/torpedo.jad with the extra lines appended, written as target/test.jad.
        File jad = new File("target/test.jad");
        PrintWriter out = new PrintWriter(jad, "UTF-8");
        out.print(new String(Files.readAllBytes(new File("target/torpedo.jad").toPath()), "UTF-8"));
        for (String line : jadLines) {
            out.println(line);
        }
        out.close();
        Common common = start(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240",
                "320", "--appclassloader", "system", "--propertiesjad", jad.getPath(), "ExtendTorpedoMidlet")));
        // The first text measured in a new home sets up the fonts, slowly: done here, the emulator's
        // event thread keeps up with the game's start (a late hideNotify would pause it).
        Font.getDefaultFont().stringWidth("x");
        common.initMIDlet(true);
        Object screen = null;
        // Polls up to 10 s (200 x 50 ms) for the advert.
        for (int i = 0; i < 200 && !(screen instanceof AdvertTorpedoLi); i++) {
            sleep(50);
            screen = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        // Pause then start, as an incoming call would cause.
        if (pauseAtAdvert) {
            ExtendTorpedoMidlet midlet = (ExtendTorpedoMidlet) MIDletBridge.getCurrentMIDlet();
            midlet.pauseApp();
            midlet.startApp();
        }
        ((AdvertTorpedoLi) screen).keyPressed(-5);
        // 4 is the language picker. FIRE picks English, and 30 is the sound question.
        await(4);
        key(-5);
        await(30);
    }

    /** Says no to sound and skips the splash and the intro with 5, which selects no menu entry. */
    public static void menu() {
        key(-5);
        // Up to 80 presses, one for each splash or intro page.
        for (int i = 0; i < 80 && GameController.screenState != 18; i++) {
            key('5');
        }
        await(18);
    }

    /** Moves down `downs` entries of the menu and selects that one. */
    public static void choose(int downs) {
        for (int i = 0; i < downs; i++) {
            key(-2);
        }
        key(-6);
    }

    /** Answers the confirm prompt with yes. */
    public static void yes() {
        await(30);
        choose(1);
    }

    /** Waits for the level to load and reads its talk line with 5, so that play starts. */
    public static void playing() {
        await(101);
        // Play counts as started at stage 0 with no event blocking.
        for (int i = 0; i < 100 && (GameFlow.world.stage != 0 || Display2.eventBlock); i++) {
            if (Dialog.mode == 20 || Dialog.mode == 21) {
                key('5');
            }
            // the talk line takes a confirm only 400 ms after the one before
            sleep(300);
        }
        if (GameFlow.world.stage != 0 || Display2.eventBlock) {
            throw new AssertionError("the level does not play");
        }
    }

    /** A key held down on the canvas for `ms`. */
    public static void hold(int code, long ms) {
        // Goes straight to the canvas; the loop sees the key for as long as it is held.
        GameMain.canvas.keyPressed(code);
        sleep(ms);
        GameMain.canvas.keyReleased(code);
    }

    /** A key pressed and released on the canvas, as the emulator sends it, seen by the loop. */
    public static void key(int code) {
        // 150 ms down, then a 100 ms gap, so the loop sees the press and the release apart.
        hold(code, 150);
        sleep(100);
    }

    /** Waits up to 20 s for the loop to reach screen state `state`. */
    public static void await(int state) {
        // 400 x 50 ms = 20 s.
        for (int i = 0; i < 400 && GameController.screenState != state; i++) {
            sleep(50);
        }
        if (GameController.screenState != state) {
            throw new AssertionError("screen state " + GameController.screenState + ", not " + state);
        }
    }

    /** The text Dialog shows (its first item). */
    public static String dialogText() throws Exception {
        // items is private, so it is read by reflection.
        java.lang.reflect.Field items = Dialog.class.getDeclaredField("items");
        items.setAccessible(true);
        return (String) ((Object[]) items.get(null))[0];
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Common start(List<String> params) {
        // No window. platformRequest only records the URL and reports false.
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent displayComponent = new NoUiDisplayComponent();
            final InputMethod inputMethod = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return Headless.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { requestedUrl = url; return false; }
        };
        Common common = new Common(context);
        common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        ready = true;
        return common;
    }

    /** The resources opened in English, screen 240x320, and a canvas for key codes. */
    public static void game() {
        device();
        // The canvas, font and icons are made once and kept across tests. Size and language are
        // reset on every call.
        if (GameMain.canvas == null) {
            GameMain.canvas = new GameCanvas();
        }
        GameMain.resize(240, 320);
        Localisation.init();
        Localisation.setLanguage("en");
        if (Dialog.font == null) {
            Dialog.font = new BitmapFont(144117447278985792L);
            Dialog.setMode(0);
            Dialog.loadIcons();
        }
    }

    /** Loads level `level` through Display2.loadStep, as GameFlow does. */
    public static Display2 level(int level) {
        game();
        // retryCount picks the level that is loaded.
        GameFlow.retryCount = level;
        // as GameController's level start (state 27)
        Dialog.firstKey = true;
        Display2 world = new Display2();
        GameFlow.world = world;
        int step = 0;
        // loadStep returns the next step, and 100 means loaded. 200 calls is the most allowed.
        for (int i = 0; i < 200 && step < 100; i++) {
            step = world.loadStep(step);
        }
        if (step != 100) {
            throw new AssertionError("level " + level + " stuck at load step " + step);
        }
        return world;
    }

    /** Plays the level's intro and reads its talk line, so that play starts. */
    public static void start(Display2 world) {
        for (int i = 0; i < 40; i++) {
            // Frame 30 presses OK (0x1000000) to read the talk line after the intro.
            frame(world, i == 30 ? 0x1000000 : 0);
        }
    }

    /** One frame of play with the given keys down (pressed this frame when new). */
    public static void frame(Display2 world, int keys) {
        // A key counts as pressed only on its first held frame. With 256 held and keys 256|32,
        // newKeys is 32.
        int newKeys = keys & ~EventHandler.heldKeys;
        EventHandler.heldKeys = keys;
        EventHandler.pressedKeys = newKeys;
        // 60 ms per frame, with Dialog updated before the world.
        Dialog.update(60);
        world.updateFrame(60);
    }
}
