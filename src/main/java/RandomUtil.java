import java.util.Random;

public final class RandomUtil {

    private static Random random = new Random(System.currentTimeMillis());
    public static int randomInRange(int min, int max) {
        // Scales the magnitude down so max - min + 1 buckets fit. The unsigned shift keeps it in 0
        // to Integer.MAX_VALUE, where Math.abs would leave Integer.MIN_VALUE negative.
        return min + (random.nextInt() >>> 1) / (Integer.MAX_VALUE / (max - min + 1) + 1);
    }

    /**
     * A negative end means the whole array. The search starts at begin, or at index 0 when begin
     * is negative.
     */
    public static int binarySearch(int[] array, int value, int begin, int end) {
        if (end < 0) {
            end = array.length - 1;
        }
        for (int lo = begin < 0 ? 0 : begin, hi = end, x, mid; lo <= hi;) {
            // Shift binds weaker than plus, so this is (lo + hi) / 2.
            x = array[mid = lo + hi >> 1];
            if (value < x) {
                hi = mid - 1;
            } else if (value > x) {
                lo = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }
    
    /**
     * An interrupt ends the sleep early and is ignored.
     */
    public static void sleepMillis(long time) {
    	try {
    		Thread.sleep(time);
    	} catch (InterruptedException e) {}
    }
}
