import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Enters a level, opens the in-game menu with back (state 29) and resumes. It then turns sound on
 * from that menu and stays there, restarts with a confirm, and finally quits to the main menu with
 * a confirm.
 */
public class InGameMenuTest {

    @Test
    public void resumeSoundRestartAndQuit() throws Exception {
        Headless.midlet();
        Headless.menu();
        Headless.key(-6);
        Headless.playing();
        Headless.key(-7);
        Headless.await(29);
        Headless.key(-6);
        Headless.await(101);

        Headless.key(-7);
        Headless.await(29);
        // Sound was declined at start-up, so this entry turns it on without leaving the menu.
        Headless.choose(2);
        assertTrue(SoundPlayer.sfxEnabled);
        assertEquals(29, GameController.screenState);
        // restart, confirmed, loads the level again
        Headless.key(-1);
        Headless.key(-6);
        Headless.yes();
        Headless.playing();

        Headless.key(-7);
        Headless.await(29);
        Headless.choose(4);
        Headless.yes();
        Headless.await(18);
    }
}
