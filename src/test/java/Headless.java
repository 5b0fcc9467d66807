import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    private static boolean ready;

    public static synchronized void device() {
        if (ready) {
            return;
        }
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
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory"));
        common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        ready = true;
    }

    /** The resources opened in English, screen 240x320, and a canvas for key codes. */
    public static void game() {
        device();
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
        GameFlow.retryCount = level;
        // as GameController's level start (state 27)
        Dialog.firstKey = true;
        Display2 world = new Display2();
        GameFlow.menu = world;
        int step = 0;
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
            frame(world, i == 30 ? 0x1000000 : 0);
        }
    }

    /** One frame of play with the given keys down (pressed this frame when new). */
    public static void frame(Display2 world, int keys) {
        int newKeys = keys & ~EventHandler.heldKeys;
        EventHandler.heldKeys = keys;
        EventHandler.pressedKeys = newKeys;
        Dialog.update(60);
        world.updateFrame(60);
    }
}
