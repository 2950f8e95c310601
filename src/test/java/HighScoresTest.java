/*
 * Checks the high-score table through the running MIDlet. Twelve scores are inserted out of order,
 * and the best ten must come back in descending order with matching names. Asking for a rank past
 * ten must throw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void insertKeepsTenEntriesInOrder() throws Exception {
        Emulator.start();
        int[] scores = { 30, 110, 70, 10, 120, 50, 90, 20, 100, 60, 40, 80 };
        for (int i = 0; i < scores.length; i++)
            HighScores.insertScore(scores[i], "P" + scores[i]);
        for (int rank = 1; rank <= 10; rank++) {
            // Rank 1 must be 120 and rank 10 must be 30, so the two lowest of the twelve, 10 and
            // 20, have dropped out.
            assertEquals(130 - rank * 10, HighScores.getScore(rank));
            assertEquals("P" + (130 - rank * 10), HighScores.getName(rank));
        }
        assertEquals(120, HighScores.getTopScore());
    }

    @Test
    public void rankPastTheTenthIsRefused() throws Exception {
        Emulator.start();
        try {
            HighScores.getScore(11);
            fail("getScore(11)");
        } catch (IllegalArgumentException expected) {
        }
        try {
            HighScores.getName(11);
            fail("getName(11)");
        } catch (IllegalArgumentException expected) {
        }
    }
}
