/**
 * Builds the visibility masks of menu entries: bit i shows entry i.
 */
public final class Picker {

    public static int visibleMask(boolean[] visible) {
        int mask = 0;
        for (int i = 0; i < visible.length; i++) {
            if (visible[i]) {
                // Entry i's bit comes from SelectionMasks.masks.
                mask |= SelectionMasks.masks[i];
            }
        }
        return mask;
    }

    public static int allVisible(int count) {
        // Count 3 gives 0b111; this holds for counts up to 31.
        return (1 << count) - 1;
    }
}
