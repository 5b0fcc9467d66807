/*
 * Starts with JAD attributes that set the soft keys to -21 and -22, reverse them and map key 42 to
 * -22, then checks the resulting screen moves.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void softKeyCodesReversalAndTranslationFromTheJad() throws Exception {
        Headless.midlet("Glu-Left-Key-Code: -21", "Glu-Right-Key-Code: -22", "Glu-Softkey-Reverse: true",
                "Glu-Key-Trans: 42 -22");
        Headless.menu();
        Headless.key(-2);
        // reversed: -22 is OK, -21 back
        Headless.key(-22);
        Headless.await(23);
        Headless.key(-21);
        Headless.await(18);
        // '*' is key code 42, so the translation makes it act as -22.
        Headless.key('*');
        Headless.await(23);
        // the default back key is no soft key here
        Headless.key(-7);
        assertEquals(23, GameController.screenState);
    }
}
