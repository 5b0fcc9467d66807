import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {

    @Test
    public void aKeyEndsThePausePromptAfterLandscapeAndBack() throws Exception {
        Headless.midlet();
        Headless.menu();
        turn();
        Headless.key(-2);
        // After the prompt the menu still takes keys, and down moves to entry 1.
        assertEquals(1, Dialog.selectedIndex);

        // in a level, paused on the talk line: the in-game menu opens once the line is read
        Headless.key(-1);
        Headless.key(-6);
        Headless.await(101);
        // Waits for Dialog mode 21, the talk line.
        for (int i = 0; i < 100 && Dialog.mode != 21; i++) {
            Thread.sleep(50);
        }
        turn();
        // 5 reads the talk line until the in-game menu opens. The 300 ms gaps allow for the 400 ms
        // confirm delay.
        for (int i = 0; i < 20 && GameController.screenState != 29; i++) {
            Headless.key('5');
            Thread.sleep(300);
        }
        Headless.await(29);
        Headless.key(-6);
        Headless.await(101);
        int x = GameFlow.world.player.posX;
        Headless.hold(-4, 600);
        assertTrue(GameFlow.world.player.posX > x);
    }

    /** Landscape (a key there stays blocked) and back: the prompt shows until a key. */
    private static void turn() {
        // In landscape the key does nothing. Back in portrait, the prompt stays until the next
        // key.
        GameMain.canvas.sizeChanged(320, 240);
        Headless.key('5');
        GameMain.canvas.sizeChanged(240, 320);
        assertTrue(GameMain.pausePromptShown);
        Headless.key('5');
        assertFalse(GameMain.pausePromptShown);
    }
}
