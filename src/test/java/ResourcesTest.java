/*
 * Covers language texts and their saved choice, resource lookups, sound playback, RMS round trips,
 * mirrored image regions, palette merging, and the bit-set byte layout. Several tests switch the
 * language and then set it back to "en", since that state is static and shared with other tests.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class ResourcesTest {

    @Test
    public void languageSwitchChangesTextsAndTheChoiceSurvivesInit() {
        Headless.game();
        assertEquals("New game", Localisation.getText(570360173));
        // Id 0 gives the empty string.
        assertEquals("", Localisation.getText(0));
        Localisation.setLanguage("es");
        assertEquals("Nuevo juego", Localisation.getText(570360173));
        // After setLanguage(null), init reads back the stored choice, so "es" is still selected.
        Localisation.setLanguage(null);
        Localisation.init();
        assertEquals("es", Localisation.languageCodes[Localisation.selectedLanguage]);
        assertEquals("Nuevo juego", Localisation.getText(570360173));
        Localisation.setLanguage("en");
    }

    @Test
    public void resourcesAndTables() {
        Headless.game();
        // An id with no resource returns null rather than throwing.
        assertNull(Localisation.readBytes(0x02007FFF));
        assertEquals(9, Localisation.readIntArray(0x252C0107).length);
        // the language pack's chip differs per language
        byte[] english = Localisation.readBytes(587137381);
        Localisation.setLanguage("ptbr");
        assertFalse(java.util.Arrays.equals(english, Localisation.readBytes(587137381)));
        Localisation.setLanguage("en");
    }

    @Test
    public void soundsPassOverAMissingOneAndCloseTheUncached() throws Exception {
        Headless.game();
        // Preloading an id with no sound must not stop the next play from working.
        SoundPlayer.preload(184549999);
        SoundPlayer.sfxEnabled = true;
        SoundPlayer.play(184549665, false);
        java.lang.reflect.Field current = SoundPlayer.class.getDeclaredField("currentPlayer");
        current.setAccessible(true);
        Player player = (Player) current.get(null);
        SoundPlayer.stop();
        // The played sound was not cached, so stop closes its Player.
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void storageRoundTrip() {
        Headless.device();
        Storage.delete(2);
        assertFalse(Storage.exists(2));
        Storage.write(2, 1, new byte[] {5});
        // The second write replaces record 1 rather than adding a record, so 4 is read back.
        Storage.write(2, 1, new byte[] {4});
        assertEquals(4, Storage.read(2, 1)[0]);
        Storage.delete(2);
        assertNull(Storage.read(2, 1));
    }

    @Test
    public void regionDrawsMirrored() throws Exception {
        Headless.device();
        BufferedImage src = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        // A 4×2 image with red at x 2 and green at x 3. The region starts at x 2 and is 2 wide, so
        // drawing it with transform 2 puts green first.
        src.setRGB(2, 0, 0xFF0000);
        src.setRGB(3, 0, 0x00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(src, "png", png);
        ImageSheet region = new ImageSheet(new ImageSheet(png.toByteArray()), 2, 0, 2, 2);
        assertEquals(2, region.getWidth());
        Image target = Image.createImage(2, 2);
        region.drawAnchored(target.getGraphics(), 0, 0, 2);
        int[] row = new int[2];
        target.getRGB(row, 0, 2, 0, 0, 2, 1);
        assertEquals(0x00FF00, row[0] & 0xFFFFFF);
        assertEquals(0xFF0000, row[1] & 0xFFFFFF);
        // setOrigin marks the region as in use.
        region.setOrigin(null, 2);
        assertTrue(region.isInUse());
    }

    @Test
    public void paletteMergeRecolours() throws Exception {
        Headless.device();
        BufferedImage src = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED,
                new java.awt.image.IndexColorModel(8, 1, new byte[] {0}, new byte[] {0}, new byte[] {(byte) 255}));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(src, "png", png);
        // Merging three bytes (255, 0, 0) recolours the single entry, so the pixel decodes as red.
        byte[] merged = ByteMerger.merge(png.toByteArray(), new byte[] {(byte) 255, 0, 0});
        int[] pixel = new int[1];
        Image.createImage(merged, 0, merged.length).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void bitSetLayout() {
        byte[] bits = new byte[8];
        // The short at 0 holds 32, the short at 2 holds 300, and the bits start at byte 4. Setting
        // byte 5 to 4 sets bit 2 of the second bit byte, which is index 8 + 2 = 10.
        ByteWriter.writeShortAt(bits, 0, (short) 32);
        ByteWriter.writeShortAt(bits, 2, (short) 300);
        bits[4 + 1] = 4;
        assertTrue(BitSet.get(bits, 10));
        assertFalse(BitSet.get(bits, 9));
        // cardinality returns the stored 300 rather than counting the single set bit.
        assertEquals(300, BitSet.cardinality(bits));
        assertEquals(32, ByteWriter.decodeShort(bits, 0));
    }
}
