/*
 * Plays the first level, lets the player die, and checks that continue puts the player back with
 * health at the x read before walking right. A second death then takes quit, which asks for
 * confirmation and returns to the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void continueRestoresTheCheckpointAndQuitAsks() throws Exception {
        Headless.midlet();
        Headless.menu();
        Headless.key(-6);
        Headless.playing();
        int x = GameFlow.world.player.posX;
        // Holding right (-4) for 600 ms moves the player, so the restored x differs from where the
        // player died.
        Headless.hold(-4, 600);
        assertTrue(GameFlow.world.player.posX > x);
        GameFlow.world.player.health = 0;
        Headless.await(40);
        Headless.key(-6);
        Headless.await(101);
        assertEquals(x, GameFlow.world.player.posX);
        assertTrue(GameFlow.world.player.health > 0);

        Headless.playing();
        GameFlow.world.player.health = 0;
        Headless.await(40);
        // One down from the game-over menu's first entry selects quit.
        Headless.choose(1);
        Headless.yes();
        Headless.await(18);
    }
}
