/*
 * Runs a demo build limited to 3 plays and 2 seconds a play. Each round reads the plays-left line,
 * checks the count kept in store 2, and lets the time run out during the level's talk line.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DemoTest {

    @Test
    public void playsAreCountedAndTheTimeUpScreenSaysWhy() throws Exception {
        Headless.midlet("Glu-Demo-Enabled: true", "Glu-Demo-URL: http://localhost:8099/buy",
                "Glu-Demo-Play-Limit: 3", "Glu-Demo-Time-Limit: 2", "Glu-Demo-Time-Exp-Prompt: Time is up.",
                "Glu-Demo-Info-Text: Trial.|Games: %0s.|Seconds: %1s.|You have %2s plays left.|Buy!",
                "Glu-Demo-Upgrade-Prompt: Buy now?");
        Headless.menu();
        for (int plays = 2; plays > 0; plays--) {
            // entry 0 is the buy entry
            Headless.choose(1);
            Headless.await(31);
            assertTrue(Headless.dialogText().contains("You have " + (plays + 1) + " plays left."));
            Headless.key(-6);
            // Starting a game lowers the stored count. The first round shows 3 left and stores 2.
            assertEquals(plays, Storage.read(2, 1)[0]);
            // the limit runs out while the level's talk line is still up
            Headless.await(33);
            Thread.sleep(200);
            assertTrue(Dialog.ready);
            assertEquals("Time is up.Buy now?", Headless.dialogText());
            // On the time-up prompt, -7 in the first round returns to state 18, and -6 in the
            // second round leads to state 32.
            Headless.key(plays == 2 ? -7 : -6);
            Headless.await(plays == 2 ? 18 : 32);
        }
    }
}
