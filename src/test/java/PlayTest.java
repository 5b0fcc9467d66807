/*
 * Loads level 0 or 4, plays its intro, then checks movement, hits and per-frame timers. Private
 * Actor methods are reached by reflection through call. Positions are fixed point with 10 fraction
 * bits, so 20 << 10 is 20 whole units.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    @Test
    public void playerJumpsLandsAndWalks() {
        Display2 world = Headless.level(0);
        Headless.start(world);
        int ground = world.player.posY;
        // 256 is the jump bit for this single frame. The next 25 frames with no keys must take the
        // player more than 20 << 10 above the ground and back to it.
        Headless.frame(world, 256);
        int top = ground;
        for (int i = 0; i < 25; i++) {
            Headless.frame(world, 0);
            top = Math.min(top, world.player.posY);
        }
        assertTrue(top < ground - (20 << 10));
        assertEquals(ground, world.player.posY);
        assertTrue(world.player.active);
        int x = world.player.posX;
        for (int i = 0; i < 30; i++) {
            // Holding bit 32 for 30 frames moves the player right.
            Headless.frame(world, 32);
        }
        assertTrue(world.player.posX > x);
    }

    @Test
    public void hitsLowerHealthBothWays() {
        Display2 world = Headless.level(0);
        Headless.start(world);
        Actor player = world.player;
        Actor enemy = Display2.createEntity(1, 1, 0, 0, 0);
        int health = player.health;
        enemy.playAnimation(3, false);
        // tryKnockback returns true while the enemy is in animation 3, and the player loses
        // health.
        assertTrue((Boolean) call(enemy, "tryKnockback", Actor.class, enemy));
        assertTrue(player.health < health);
        // the player's combo starts with animation 2
        player.playAnimation(2, false);
        health = enemy.health;
        call(enemy, "resolveAttack", Actor.class, player);
        assertTrue(enemy.health < health);
    }

    @Test
    public void timersRunOnceAFrameAndEndTheirPauses() {
        Display2 world = Headless.level(4);
        Headless.start(world);
        // the vehicle's power timer
        world.player.stateVars[29] = 1000;
        Headless.frame(world, 0);
        assertEquals(940, world.player.stateVars[29]);
        // a type 67 walker's 500 ms pause (sub-state 15)
        Actor walker = Display2.createEntity(1, 67, 0, 0, 0);
        walker.stateVars[12] = 1;
        walker.stateVars[10] = 3;
        walker.stateVars[0] = 15;
        walker.stateVars[1] = 500;
        // 60 ms takes the pause from 500 to 440, and the walker stays in sub-state 15.
        call(walker, "updateType67", int.class, 60);
        assertEquals(15, walker.stateVars[0]);
        assertEquals(440, walker.stateVars[1]);
        // a ridden platform (type 14, stateVars[8] 0) paused at an end (state 2) moves again
        Actor platform = new Actor(new Sprite(1), 14, false, new byte[] {0, 2, 0}, 0, 0, 0);
        // 700 ms is more than enough to end the pause, so state 0 is expected.
        call(platform, "patrol", int.class, 700);
        assertEquals(0, platform.stateVars[0]);
    }

    @Test
    public void actorsTakeTheirPlaceAndModeFromTheirData() {
        Display2 world = Headless.level(0);
        Headless.start(world);
        Actor player = world.player;
        // one data byte: its animation, and mode -1
        assertEquals(-1, new Actor(new Sprite(1), -1, false, new byte[] {3}, 0, 0, 0).mode);
        // the floater (type 48) at the view's left edge takes the height of the player's middle
        Actor floater = Display2.createEntity(1, 48, world.cameraX, 0, 0);
        call(floater, "updateFloat", int.class, 60);
        // The floater's y is the player's y minus half the body height in fixed point. A height of
        // 40 gives 20 << 10 = 20480.
        assertEquals(player.posY - (player.body.getBoundsHeight() / 2 << 10), floater.posY);
    }

    private static Object call(Actor target, String method, Class<?> type, Object arg) {
        // Looks up the one-argument method by name and makes it accessible. Any failure, including
        // an exception thrown inside the method, becomes an AssertionError.
        try {
            java.lang.reflect.Method m = Actor.class.getDeclaredMethod(method, type);
            m.setAccessible(true);
            return m.invoke(target, arg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
