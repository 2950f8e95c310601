/*
 * Starts a round, goes back to the menu and chooses Beenden. The round's gameThread field must
 * then be null, and within ten seconds AirForce must no longer be the current MIDlet.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    @Test
    public void beendenStopsTheRoundAndEndsTheMidlet() throws Exception {
        Emulator.command(RoundTest.newRound(), "Zurück");
        GameCanvas2 game = Emulator.game();
        Emulator.command(Emulator.waitFor(SplashCanvas.class), "Beenden");
        assertNull(Emulator.get(game, "gameThread"));
        Emulator.until("the MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof AirForce));
    }
}
