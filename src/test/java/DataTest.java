/*
 * Loads every level listed in Display2.startEvents and checks the player's type and that actors
 * were created, then checks that the bitmap font's widths add up.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DataTest {

    @Test
    public void everyLevelLoads() {
        for (int level = 0; level < Display2.startEvents.length; level++) {
            Display2 world = Headless.level(level);
            // Level 4 is the only one whose player is type 2.
            assertEquals(level == 4 ? 2 : 0, world.player.type);
            assertTrue(world.entities.size() > 0 || world.entityState.length > 0);
            // The level's resources are released before the next one is loaded.
            world.releaseResources();
        }
    }

    @Test
    public void fontMeasuresStrings() {
        Headless.game();
        BitmapFont font = Dialog.font;
        assertTrue(font.getLineHeight() > 0);
        assertEquals(font.charWidth('O') + font.charWidth('K'), font.stringWidth("OK"));
        assertTrue(font.charWidth('\u00e7') > 0);
        assertTrue(font.charWidth(' ') > 0);
    }
}
