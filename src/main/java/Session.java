/**
 * Static flags only, and nothing in this class resets them.
 */
public final class Session {

    /** When set, a pause does not open the in-game menu on resume. */
    public static boolean pauseExempt;
    /** Set whenever the MIDlet is paused or resumed. */
    public static boolean stateChanged;
}
