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
        view.setFrame(100);
        assertEquals(1, view.getFrameIndex());
        assertTrue(view.loadCollisionBox());
        assertEquals(-12, Animation.collisionBox[0]);
        assertEquals(24, Animation.collisionBox[2]);
        assertEquals(40, Animation.collisionBox[3]);
        assertTrue(view.loadHitBox(2));
        assertEquals(0, Animation.hitBox[0]);
        view.setTransform(2);
        view.loadHitBox(2);
        assertEquals(-Animation.hitBox[2], Animation.hitBox[0]);
        assertFalse(view.isFinished());
        view.setFrame(200);
        assertTrue(view.isFinished());

        view.setAnimation(0, true, 0);
        assertFalse(view.loadHitBox(2));
        view.setFrame(450);
        assertEquals(0, view.getFrameIndex());
        assertFalse(view.isFinished());
    }

    @Test
    public void levelEndsOnlyOnceTheExitReleasesTheScript() {
        Display2 world = Headless.level(0);
        Headless.start(world);
        for (int i = 0; i < 50; i++) {
            Headless.frame(world, 0);
        }
        assertEquals(0, world.stage);
        assertNotNull(Display2.pendingEvent);
        // walk to the exit at the end of the map
        for (int i = 0; i < 600 && world.stage == 0; i++) {
            Headless.frame(world, 32);
        }
        assertEquals(3, world.stage);
        assertNull(Display2.pendingEvent);
    }
}
