/*
 * Tests placeholder filling, splitting, binary search bounds and high-score insertion.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void formatArgsFillsPlaceholdersByIndexAndDropsStrayPercentS() {
        // %0s and %1s take arguments 0 and 1; a bare %s has no index, so its '%' is dropped and
        // the 's' stays.
        assertEquals("Level 3 of 9: s", StringUtils.formatArgs("Level %0s of %1s: %s", new String[] {"3", "9"}));
        assertEquals("b a b", StringUtils.formatArgs("%1s %0s %1s", new String[] {"a", "b"}));
        // A null replacement removes the placeholder.
        assertEquals("x", StringUtils.replace("x%0s", "%0s", null));
    }

    @Test
    public void splitKeepsEmptyFields() {
        // Consecutive and trailing separators give empty fields, and text without the separator
        // comes back as one field.
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtils.split("a,,b,", ','));
        assertArrayEquals(new String[] {"-6"}, StringUtils.split("-6", ' '));
    }

    @Test
    public void binarySearchFindsOrMisses() {
        int[] sorted = {2, 5, 9, 14, 20};
        // The last two arguments are begin and end; an end of -1 searches to the array's end, and
        // a miss returns -1.
        assertEquals(3, RandomUtil.binarySearch(sorted, 14, 0, -1));
        assertEquals(0, RandomUtil.binarySearch(sorted, 2, 0, -1));
        assertEquals(-1, RandomUtil.binarySearch(sorted, 7, 0, -1));
        // the end bounds the search: 20 lies past index 2
        assertEquals(-1, RandomUtil.binarySearch(sorted, 20, 0, 2));
        // and the begin: 2 lies before index 1
        assertEquals(-1, RandomUtil.binarySearch(sorted, 2, 1, -1));
        assertEquals(4, RandomUtil.binarySearch(sorted, 20, 1, -1));
    }

    @Test
    public void addScoreFillsTheFirstFreeSlotAndIsFullFollowsTheLastSlot() {
        HighScores.scores = new int[] {50, 40, -1, -1, -1};
        HighScores.scoreNames = new String[] {"a", "b", null, null, null};
        // With -1 in the last slot isFull reports true; after initDefaults it reports false.
        assertTrue(HighScores.isFull());
        // Score 0 lands in slot 2, the first holding -1, and the entries above it stay put.
        HighScores.addScore(0, "c");
        assertEquals("c", HighScores.scoreNames[2]);
        assertEquals(0, HighScores.scores[2]);
        assertEquals("b", HighScores.scoreNames[1]);

        HighScores.initDefaults();
        assertFalse(HighScores.isFull());
        // 70 beats the old top score of 50, so it takes slot 0 and the rest shift down one.
        HighScores.addScore(70, "top");
        assertEquals("top", HighScores.scoreNames[0]);
        assertEquals(70, HighScores.scores[0]);
        assertEquals(50, HighScores.scores[1]);
        assertEquals(20, HighScores.scores[4]);
    }
}
