import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Drives the exit path: back on the main menu, then the exit entry with yes, then the thank-you
 * screen, until the emulator no longer holds this MIDlet.
 */
public class ExitTest {

    @Test
    public void exitAsksThenThanksAndEndsTheMidlet() throws Exception {
        Headless.midlet();
        Headless.menu();
        // back asks too; no stays
        Headless.key(-7);
        Headless.await(30);
        Headless.key(-6);
        Headless.await(18);
        Headless.choose(4);
        Headless.yes();
        Headless.await(43);
        Headless.key(-6);
        Headless.await(38);
        // This polls for up to 2 s (40 × 50 ms) for the MIDlet to end.
        for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() instanceof ExtendTorpedoMidlet; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ExtendTorpedoMidlet);
    }
}
