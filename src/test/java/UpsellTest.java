/*
 * With the upsell enabled, More games first shows its URL in a dialog; once wapType is push, two
 * presses of -6 make the game request that URL.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UpsellTest {

    @Test
    public void moreGamesShowsTheLinkOrOpensItWhenPush() throws Exception {
        Headless.midlet("Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost:8099/more");
        Headless.menu();
        Headless.choose(1);
        Headless.await(35);
        assertEquals("For more games, visit:\nhttp://localhost:8099/more", Headless.dialogText());
        Headless.key(-7);
        Headless.await(18);

        GameMain.wapType = "push";
        Headless.key(-6);
        Headless.await(34);
        Headless.key(-6);
        Headless.await(38);
        // The request can arrive late, so this polls up to 40 times at 50 ms, about two seconds.
        for (int i = 0; i < 40 && Headless.requestedUrl == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("http://localhost:8099/more", Headless.requestedUrl);
    }
}
