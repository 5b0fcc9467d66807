/*
 * Opens help from the main menu and checks its text against the localised string, then opens about
 * and checks its opening lines. Back returns to the main menu (state 18) after each.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpAboutTest {

    @Test
    public void helpAndAboutShowTheirTextsAndBackReturns() throws Exception {
        Headless.midlet();
        Headless.menu();
        Headless.choose(2);
        Headless.await(42);
        assertEquals(Localisation.getText(570360179), Headless.dialogText());
        Headless.key(-7);
        Headless.await(18);
        Headless.choose(1);
        Headless.await(26);
        assertTrue(Headless.dialogText().startsWith("TRANSFORMERS 2\nVersion 1.0.0\nA phone game\n"));
        Headless.key(-7);
        Headless.await(18);
    }
}
