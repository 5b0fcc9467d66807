import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Keys as bit masks: 16 fire, 32 right, 64 left, 128 down, 256 up, 512 '*', 1024 '#', digit n
 * 1 << (20 - n), 0x200000 back (right soft key), 0x1000000 OK (left soft key). heldKeys are the
 * keys down now; pressedKeys the keys pressed since the frame before (made visible by update);
 * releasedKeys likewise for releases.
 */
public final class EventHandler {

    public static int heldKeys;
    public static int pressedKeys;
    public static int releasedKeys;
    /**
     * The latches collect presses and releases between updates, so a tap that goes down and up
     * within one frame still counts as pressed.
     */
    private static int pressLatch;
    private static int releaseLatch;

    public static int leftSoftkeyCode = -6;
    public static int rightSoftkeyCode = -7;
    public static int backKeyCode = -8;
    public static int leftSoftkeyOffset;
    public static int rightSoftkeyOffset;
    private static boolean softkeysReversed;
    public static boolean releaseAllKeys;
    public static int[] keyTranslation;
    /** The keypad's 2, 4, 6, 8 and 5 also steer and fire. */
    private static final int[] KEYPAD_ACTIONS = {0, 0, 256, 0, 64, 16, 32, 0, 128, 0};

    public static boolean keysEnabled = true;
    public static int activeTimers;
    private static int labelFlags;
    public static char[] okText;
    public static char[] backText;
    public static char[] exitText;
    public static char[] helpText;

    /**
     * Synchronized because key events arrive on the UI thread while the game thread calls update
     * and clear.
     */
    public static synchronized void onKey(int keyCode, boolean down) {
        if (keyTranslation != null) {
            // Pairs {from, to}; the first match wins, and a trailing odd entry is ignored.
            for (int i = 0; i + 1 < keyTranslation.length; i += 2) {
                if (keyTranslation[i] == keyCode) {
                    keyCode = keyTranslation[i + 1];
                    break;
                }
            }
        }
        // An unmapped key gives mask 0 and changes nothing.
        int mask = toMask(keyCode);
        if (down) {
            heldKeys |= mask;
            pressLatch |= mask;
        } else {
            heldKeys &= ~mask;
            releaseLatch |= mask;
        }
    }

    private static int toMask(int keyCode) {
        // The soft key and back codes are checked first, so they never reach getGameAction.
        if (keyCode == leftSoftkeyCode) {
            return 0x1000000;
        }
        if (keyCode == rightSoftkeyCode || keyCode == backKeyCode) {
            return 0x200000;
        }
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            int digit = keyCode - Canvas.KEY_NUM0;
            // Digit 5 gives 1 << 15 | 16: its digit bit plus fire.
            return 1 << (20 - digit) | KEYPAD_ACTIONS[digit];
        }
        if (keyCode == Canvas.KEY_STAR) {
            return 512;
        }
        if (keyCode == Canvas.KEY_POUND) {
            return 1024;
        }
        int action = 0;
        try {
            action = GameMain.canvas.getGameAction(keyCode);
        } catch (Exception e) {
        }
        switch (action) {
            case Canvas.UP:
                return 256;
            case Canvas.DOWN:
                return 128;
            case Canvas.LEFT:
                return 64;
            case Canvas.RIGHT:
                return 32;
            case Canvas.FIRE:
                // fire also selects in the menus
                return 16 | 0x1000000;
        }
        return 0;
    }

    /** Once a frame: the presses and releases since the last call become visible. */
    public static synchronized void update() {
        pressedKeys = pressLatch;
        releasedKeys = releaseLatch;
        pressLatch = 0;
        releaseLatch = 0;
    }

    /** Pressed since the last frame. */
    public static boolean isPressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    /** Down now. */
    public static boolean isKeyDown(int mask) {
        return (heldKeys & mask) != 0;
    }

    /** Drops keys that are down or were pressed this frame; a tap not yet seen by update stays. */
    public static synchronized void clearKey(int mask) {
        // The latches are kept, so a tap not yet seen by update still shows up after the next
        // update.
        heldKeys &= ~mask;
        pressedKeys &= ~mask;
    }

    /** Drops all input, pending taps included. */
    public static synchronized void clear() {
        heldKeys = pressedKeys = releasedKeys = pressLatch = releaseLatch = 0;
    }

    public static void setSoftkeysReversed(boolean reversed) {
        // Swap the codes only on a change, so repeated calls with the same value do not flip them
        // back.
        if (reversed != softkeysReversed) {
            int code = leftSoftkeyCode;
            leftSoftkeyCode = rightSoftkeyCode;
            rightSoftkeyCode = code;
        }
        softkeysReversed = reversed;
    }

    /** The canvas adds no Commands, so there is nothing to handle. */
    public static void handleCommand(Command command) {
    }

    /**
     * The soft key labels to draw: 1 OK on the left; on the right 2 back, 32 exit, 8 the in-game
     * menu; 0 none.
     */
    public static void setState(int flags) {
        labelFlags = flags;
    }

    public static void paint(Graphics g) {
        // Nothing is drawn until the font is loaded.
        if (!keysEnabled || Dialog.font == null || labelFlags == 0) {
            return;
        }
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        char[] left = (labelFlags & 1) != 0 ? okText : null;
        // Exit takes precedence over back, and back over the menu label.
        char[] right = (labelFlags & 32) != 0 ? exitText : (labelFlags & 2) != 0 ? backText
                : (labelFlags & 8) != 0 ? helpText : null;
        // Labels swap sides to match the swapped soft key codes.
        if (softkeysReversed) {
            char[] swap = left;
            left = right;
            right = swap;
        }
        int y = GameMain.screenHeight - 2;
        if (left != null) {
            Dialog.font.drawChars(g, left, 2 + leftSoftkeyOffset, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            Dialog.font.drawChars(g, right, GameMain.screenWidth - 2 - rightSoftkeyOffset, y, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
