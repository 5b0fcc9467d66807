/*
 * Starts paused at the advert, turns vibration on, answers the sound prompt with key -2, then
 * expects sound on and vibration off at the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void afterAPauseAtTheAdvertTheGameStartsAndYesToSoundTurnsSoundOnAndVibrationOff() throws Exception {
        Headless.pauseAtAdvert = true;
        Headless.midlet();
        SoundPlayer.vibrationEnabled = true;
        Headless.key(-2);
        Headless.menu();
        assertTrue(SoundPlayer.sfxEnabled);
        assertFalse(SoundPlayer.vibrationEnabled);
    }
}
