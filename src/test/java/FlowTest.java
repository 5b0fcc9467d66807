/*
 * Drives GameController without the MIDlet, feeding keys through the canvas and ticking the loop
 * by hand, so each screen state is reached in a known number of steps.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class FlowTest {

    @Before
    public void reset() {
        Headless.game();
        EventHandler.clear();
        GameFlow.unlockedLevel = 0;
        GameMain.demoFlags[2] = false;
    }

    private static void ok() {
        press(-6);
    }

    /** A key through the canvas, held over one tick. */
    private static void press(int keyCode) {
        // The key stays down across one 60 ms tick, so the controller sees it as pressed before
        // the release is handled.
        GameMain.canvas.keyPressed(keyCode);
        EventHandler.update();
        GameController.tick(60);
        GameMain.canvas.keyReleased(keyCode);
        EventHandler.update();
    }

    @Test
    public void eraseDataAsksThenDropsProgressAndKeepsTheLanguage() {
        GameFlow.unlockedLevel = 3;
        // This saves unlocked level 3 so that store 1 exists before the erase.
        GameMain.savePlayTime();
        GameController.processState(23);
        // vibration is hidden: erase is next
        press(-2);
        ok();
        assertEquals(30, GameController.screenState);
        // Down then OK picks yes on the confirm prompt (state 30). That erases store 1 and returns
        // to state 23.
        press(-2);
        ok();
        assertEquals(23, GameController.screenState);
        assertEquals(0, GameFlow.unlockedLevel);
        assertFalse(Storage.exists(1));
        GameMain.loadPlayTime();
        assertEquals(0, GameFlow.unlockedLevel);
        // Store 3 keeps the language "en" after the erase.
        assertEquals("en", new String(Storage.read(3, 1)));
    }

    @Test
    public void levelListOffersTheLevelsReachedAndStartsTheChoice() {
        GameFlow.unlockedLevel = 2;
        GameController.processState(18);
        ok();
        assertEquals(41, GameController.screenState);
        // An unlockedLevel of 2 lists levels 0 to 2.
        assertArrayEquals(new int[] {0, 1, 2}, Dialog.indices);
        press(-2);
        press(-2);
        ok();
        // Two downs pick level 2, which is stored in retryCount and starts loading (state 27).
        assertEquals(27, GameController.screenState);
        assertEquals(2, GameFlow.retryCount);
    }

    @Test
    public void newGameOnTheMainMenuStartsTheLevel() {
        GameController.processState(18);
        assertEquals(18, GameController.screenState);
        ok();
        assertEquals(27, GameController.screenState);
        // A single tick moves state 27 to state 100. Further ticks then raise Dialog.progress to
        // 100.
        GameController.tick(60);
        assertEquals(100, GameController.screenState);
        for (int i = 0; i < 200 && Dialog.progress < 100; i++) {
            GameController.tick(60);
        }
        assertEquals(100, Dialog.progress);
    }

    @Test
    public void soundMenuTogglesSoundAndItsLabel() {
        SoundPlayer.sfxEnabled = true;
        GameController.processState(23);
        // The first array holds the text ids and the second the menu parameters. buildLabels shows
        // the current sound state, so "Sound On" becomes "Sound Off" after OK.
        Object[] menu = {new int[] {570360296, 570360270, 570360242}, new int[] {5, 5, -5, 0}};
        assertEquals("Sound On", ((String[]) GameController.buildLabels(0, 0, menu))[0]);
        ok();
        assertFalse(SoundPlayer.sfxEnabled);
        assertEquals(23, GameController.screenState);
        assertEquals("Sound Off", ((String[]) GameController.buildLabels(0, 0, menu))[0]);
    }
}
