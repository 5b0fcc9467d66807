/*
 * Starts the MIDlet with cheats enabled in its JAD. '*' on the main menu followed by OK opens the
 * level list (state 41) with all 9 levels. In play, the keys 1, 1, 9 end the level into state 100
 * with retryCount at 1. The keys 9, 1, 1 set the player's health to 0 and lead to state 40.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CheatsTest {

    @Test
    public void starUnlocksTheLevelsAndKeySequencesSkipAndKill() throws Exception {
        Headless.midlet("Glu-Cheats-Enable: true");
        Headless.menu();
        Headless.key('*');
        Headless.key(-6);
        Headless.await(41);
        assertEquals(9, Dialog.indices.length);
        Headless.key(-6);
        Headless.playing();
        Headless.key('1');
        Headless.key('1');
        Headless.key('9');
        Headless.await(100);
        assertEquals(1, GameFlow.retryCount);
        Headless.playing();
        Headless.key('9');
        Headless.key('1');
        Headless.key('1');
        assertEquals(0, GameFlow.world.player.health);
        Headless.await(40);
    }
}
