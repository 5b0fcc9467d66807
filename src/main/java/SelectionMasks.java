/**
 * masks[31] is 1 << 31, the sign bit, so it is negative.
 */
public final class SelectionMasks {

    /** masks[i] is the bit of menu entry i. */
    public static final int[] masks = new int[32];

    static {
        for (int i = 0; i < masks.length; i++) {
            masks[i] = 1 << i;
        }
    }
}
