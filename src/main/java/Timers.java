/**
 * Countdown slots: slot 0 is Dialog's, slot 1 GameController's.
 */
public final class Timers {

    private static int[] remaining = new int[2];
    private static boolean[] running = new boolean[2];

    /**
     * Clears only the running flags; remaining values stay until the next start.
     */
    public static void reset() {
        for (int i = 0; i < running.length; i++) {
            running[i] = false;
        }
    }

    public static void start(int slot, int ms) {
        remaining[slot] = ms;
        running[slot] = true;
    }

    /**
     * Counts dt down; true once the time is used up, and always for a stopped slot.
     */
    public static boolean expired(int slot, int dt) {
        // The time counts down only while running. Reaching zero exactly counts as expired: 100 ms
        // with dt 60 gives 40, then -20.
        if (running[slot] && (remaining[slot] -= dt) > 0) {
            return false;
        }
        running[slot] = false;
        return true;
    }

    public static boolean isRunning() {
        // Only slot 0 is reported.
        return running[0];
    }
}
