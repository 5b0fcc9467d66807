/*
 * Checks Animation on its own, and then the boss of level 0, by stepping a loaded level one frame
 * at a time with Headless.frame. The animation part reads frame indices, end state and the shared
 * static collision and hit boxes after each call. The boss part moves the player near the boss,
 * waits for the arena to close, lands a hit, then zeroes the boss's health and expects the level's
 * stage to change.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AnimationEventTest {

    @Test
    public void animationPlaysFinishesAndGivesBoxes() {
        Headless.game();
        LevelData.load();
        LevelData.loadSection(12, 0);
        Animation view = new Animation((byte) 0);
        view.load(12, 0);
        view.setAnimation(2, false, 0);
        view.setFrame(150);
        assertEquals(0, view.getFrameIndex());
        // The asserts fix the index after each call: 0 after setFrame(150), then 1 after
        // setFrame(100).
        view.setFrame(100);
        assertEquals(1, view.getFrameIndex());
        assertTrue(view.loadCollisionBox());
        assertEquals(-12, Animation.collisionBox[0]);
        assertEquals(24, Animation.collisionBox[2]);
        assertEquals(40, Animation.collisionBox[3]);
        assertTrue(view.loadHitBox(2));
        assertEquals(0, Animation.hitBox[0]);
        // With transform 2 the hit box is mirrored, so an x of 0 with width w becomes -w.
        view.setTransform(2);
        view.loadHitBox(2);
        assertEquals(-Animation.hitBox[2], Animation.hitBox[0]);
        assertFalse(view.isFinished());
        view.setFrame(200);
        assertTrue(view.isFinished());

        // When the second argument is true, the animation has no hit box and is still not finished
        // after 450, with its index back at 0.
        view.setAnimation(0, true, 0);
        assertFalse(view.loadHitBox(2));
        view.setFrame(450);
        assertEquals(0, view.getFrameIndex());
        assertFalse(view.isFinished());
    }

    @Test
    public void levelEndsOnlyOnceTheBossIsDefeated() {
        Display2 world = Headless.level(0);
        Headless.start(world);
        // the script has woken the boss (code slot 0) and waits for its defeat
        Actor boss = world.findEntityByCode(0);
        assertEquals(41, boss.type);
        assertEquals(9, boss.stateVars[0]);
        assertNotNull(Display2.pendingEvent);
        // near the boss the arena closes and the fight starts
        world.player.setPosition(boss.posX - (150 << 10), world.player.posY);
        // This waits at most 100 frames for stateVars[2] to reach 0, which is when the arena
        // bounds shrink.
        for (int i = 0; i < 100 && boss.stateVars[2] != 0; i++) {
            Headless.frame(world, 0);
        }
        assertEquals(0, boss.stateVars[2]);
        assertTrue(world.boundWidth < world.mapCols * world.tileWidth);
        // the hits land while it stands (state 4): a shot, then the last one
        for (int i = 0; i < 300 && (boss.stateVars[0] != 4 || boss.stateVars[1] < 240); i++) {
            Headless.frame(world, 0);
        }
        world.spawnDrop(world.player, 0, 0, 0, boss.posX, boss.posY, 1);
        Headless.frame(world, 0);
        Headless.frame(world, 0);
        assertTrue(boss.health < 10000);
        assertEquals(0, world.stage);
        // Setting health to 0 directly stands in for the final hit. The level then moves from
        // stage 0 to stage 3 and clears the pending event.
        boss.health = 0;
        for (int i = 0; i < 200 && world.stage == 0; i++) {
            Headless.frame(world, 0);
        }
        assertEquals(3, world.stage);
        assertNull(Display2.pendingEvent);
    }

    @Test
    public void wakingWaitsUntilTheBossIsInTheWorld() {
        Display2 world = Headless.level(0);
        for (int i = 0; i < 40 && world.stage == 5; i++) {
            Headless.frame(world, 0);
        }
        // the talk line is read on the first frame of play, before any actor has joined
        Headless.frame(world, 0x1000000);
        for (int i = 0; i < 5; i++) {
            Headless.frame(world, 0);
        }
        assertEquals(9, world.findEntityByCode(0).stateVars[0]);
    }
}
