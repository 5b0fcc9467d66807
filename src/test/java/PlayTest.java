import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    @Test
    public void playerJumpsLandsAndWalks() {
        Display2 world = Headless.level(0);
        Headless.start(world);
        int ground = world.player.posY;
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
        assertTrue((Boolean) call(enemy, "tryKnockback", enemy));
        assertTrue(player.health < health);
        // the player's combo starts with animation 2
        player.playAnimation(2, false);
        health = enemy.health;
        call(enemy, "resolveAttack", player);
        assertTrue(enemy.health < health);
    }

    private static Object call(Actor target, String method, Actor other) {
        try {
            java.lang.reflect.Method m = Actor.class.getDeclaredMethod(method, Actor.class);
            m.setAccessible(true);
            return m.invoke(target, other);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
