import java.util.Random;

public final class RandomUtil {

    private static Random random = new Random(System.currentTimeMillis());
    public static int randomInRange(int min, int max) {
        // Scales the magnitude down so max - min + 1 buckets fit. Integer.MIN_VALUE stays negative
        // under Math.abs and would give a result below min.
        return min + Math.abs(random.nextInt()) / (Integer.MAX_VALUE / (max - min + 1) + 1);
    }

    /**
     * A negative end means the whole array. The search always starts at index 0, whatever begin
     * holds.
     */
    public static int binarySearch(int[] array, int value, int begin, int end) {
        if (end < 0) {
            end = array.length - 1;
        }
        for (int lo = 0, hi = end, x, mid; lo <= hi;) {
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
