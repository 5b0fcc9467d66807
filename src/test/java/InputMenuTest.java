/*
 * Checks how raw canvas key codes become EventHandler's bits: OK 0x1000000, back 0x200000, left
 * 64, '2' both 256 and 0x40000. It also covers the keyTranslation pairs, reversed soft keys, and a
 * script-built menu that skips hidden entries.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class InputMenuTest {

    @Before
    public void reset() {
        Headless.game();
        EventHandler.keyTranslation = null;
        EventHandler.setSoftkeysReversed(false);
        EventHandler.clear();
    }

    private static void tap(int keyCode) {
        // Press and release happen before the update, yet the key still counts as pressed for that
        // one update.
        GameMain.canvas.keyPressed(keyCode);
        GameMain.canvas.keyReleased(keyCode);
        EventHandler.update();
    }

    @Test
    public void softKeyTapIsOkForOneFrame() {
        tap(-6);
        assertTrue(EventHandler.isPressed(0x1000000));
        EventHandler.update();
        assertFalse(EventHandler.isPressed(0x1000000));
        tap(-7);
        assertTrue(EventHandler.isPressed(0x200000));
    }

    @Test
    public void heldArrowStaysDownAndKeypadSteers() {
        GameMain.canvas.keyPressed(GameMain.canvas.getKeyCode(javax.microedition.lcdui.Canvas.LEFT));
        EventHandler.update();
        // After two updates the held key is still down but no longer newly pressed.
        EventHandler.update();
        assertTrue(EventHandler.isKeyDown(64));
        assertFalse(EventHandler.isPressed(64));
        GameMain.canvas.keyReleased(GameMain.canvas.getKeyCode(javax.microedition.lcdui.Canvas.LEFT));
        // Releasing clears the down state without waiting for an update.
        assertFalse(EventHandler.isKeyDown(64));
        tap('2');
        assertTrue(EventHandler.isPressed(256) && EventHandler.isPressed(0x40000));
    }

    @Test
    public void translationAndReversedSoftKeys() {
        // Codes come in pairs, here '9' read as -6, so '9' gives the OK bit.
        EventHandler.keyTranslation = new int[] {'9', -6};
        tap('9');
        assertTrue(EventHandler.isPressed(0x1000000));
        EventHandler.keyTranslation = null;
        EventHandler.setSoftkeysReversed(true);
        // With soft keys reversed, -6 gives back and -7 gives OK.
        tap(-6);
        assertTrue(EventHandler.isPressed(0x200000));
        tap(-7);
        assertTrue(EventHandler.isPressed(0x1000000));
    }

    @Test
    public void menuSkipsHiddenEntriesAndMovesWithTheKeys() {
        // entry 1 hidden
        Object[] data = Scripts.run(0, 0, new Object[] {new int[] {570360173, 570360289, 570360174},
                new int[] {5, 5, -2, 1}, null}, null);
        int[] params = (int[]) data[1];
        // The selection starts on entry 0.
        assertEquals(0, params[3]);
        GameCanvas.keyDown = true;
        EventHandler.onKey(GameMain.canvas.getKeyCode(javax.microedition.lcdui.Canvas.DOWN), true);
        EventHandler.update();
        Dialog.update(60);
        // Running step 3 for 60 ms moves the selection down past hidden entry 1, so it lands on
        // the third id.
        Scripts.run(0, 3, new Object[] {new int[] {60}}, data);
        assertEquals(570360174, ((int[]) data[0])[params[3]]);
    }
}
