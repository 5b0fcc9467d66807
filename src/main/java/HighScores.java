/*
 * Five-entry high-score table kept in parallel arrays of scores and names. save writes a leading
 * int 0, then each entry's name and score.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public final class HighScores {
    public static int[] scores = new int[5];
    public static String[] scoreNames = new String[5];

    public static void save(DataOutputStream os)
	    throws IOException
	    {
	        os.writeInt(0);
	        for (int i = 0; i < 5; i++) {
	            os.writeUTF(scoreNames[i]);
	            os.writeInt(scores[i]);
	        }
	    }
	    
	    public static void initDefaults() {
	        for (int i = 0; i < 5; i++) {
	            scores[i] = (5 - i) * 10;
	            scoreNames[i] = (String) null + " " + (i + 1);
	        }
	    }
	    
	    public static boolean isFull() {
	        return 0 > scores[5 - 1];
	    }
	    
	    public static void addScore(int score, String name) {
	        int idx = 0;
	        // Picks the first negative slot that follows a non-negative one, else slot 0. With
	        // scores 50, 40, -1, -1, -1 it picks 2: entries 2 and 3 move to 3 and 4, the last
	        // entry is dropped, and the new one goes in at 2.
	        for (int i = 5 - 1; i > 0; --i) {
	            if (0 > scores[i] && 0 <= scores[i - 1]) {
	                idx = i;
	                break;
	            }
	        }
	        int last = idx;
	        for (int i = 5 - 1; i > last; --i) {
	            scores[i] = scores[i - 1];
	            scoreNames[i] = scoreNames[i - 1];
	        }
	        scores[idx] = score;
	        scoreNames[idx] = name;
	    }
	}
