/*
 * Plays rounds through the running MIDlet's screens; newRound chooses Neues Spiel and checks that
 * the shown canvas belongs to the game AirForce holds. The loop runs on its own thread, so
 * position, pause state and game over are awaited with Emulator.until rather than asserted at
 * once. At the end of a round, a score above the top one leads to the editor and a lower one back
 * to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** A round as the user plays it: its loop, leaving and resuming, the high score at its end. */
public class RoundTest {
    static GameCanvas newRound() throws Exception {
        Emulator.command(Emulator.menu(), "Neues Spiel");
        GameCanvas canvas = (GameCanvas) Emulator.waitFor(GameCanvas.class);
        assertSame(canvas, Emulator.game().getCanvas());
        return canvas;
    }

    /** Loses every life; the loop then ends the round. */
    private static void loseAllLives(GameCanvas2 game) throws Exception {
        // isGameOver only turns true once the loop notices the lost lives, so the helper waits for
        // it.
        for (int i = 0; i < 4; i++)
            game.player.loseLife();
        Emulator.until("game over", game::isGameOver);
    }

    @Test
    public void loopRunsAndKeysMoveThePlane() throws Exception {
        GameCanvas canvas = newRound();
        GameCanvas2 game = Emulator.game();
        // Waits for level 1 so the round is under way before any key is sent.
        Emulator.until("the first city", () -> game.level == 1);
        int x = game.player.getX();
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        Emulator.until("the plane moves right", () -> game.player.getX() > x);
        canvas.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        // The first sleep lets the release take effect. An x unchanged after 200 more milliseconds
        // shows the plane has stopped.
        Thread.sleep(100);
        int stop = game.player.getX();
        Thread.sleep(200);
        assertEquals(stop, game.player.getX());
    }

    @Test
    public void backPausesAndWeiterResumes() throws Exception {
        GameCanvas canvas = newRound();
        GameCanvas2 game = Emulator.game();
        Emulator.command(canvas, "Zurück");
        SplashCanvas menu = (SplashCanvas) Emulator.waitFor(SplashCanvas.class);
        assertEquals(true, Emulator.get(game, "paused"));
        assertEquals("Weiter", ((Command) Emulator.commands(menu).elementAt(0)).getLabel());

        Emulator.command(menu, "Weiter");
        assertSame(canvas, Emulator.waitFor(GameCanvas.class));
        // Weiter shows the canvas still paused, and the FIRE key resumes it.
        assertEquals(true, Emulator.get(game, "paused"));
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertEquals(false, Emulator.get(game, "paused"));

        // Showing another screen hides the canvas, which must pause the round again.
        Emulator.start().showHelp();
        Emulator.until("hiding pauses", () -> (Boolean) Emulator.get(game, "paused"));
    }

    @Test
    public void endedRoundEntersItsHighScore() throws Exception {
        HighScores.insertScore(1000, "BOB");
        GameCanvas canvas = newRound();
        GameCanvas2 game = Emulator.game();
        Emulator.set(game, "score", 1234);
        loseAllLives(game);
        Emulator.command(canvas, "Zurück");

        Form editor = (Form) Emulator.waitFor(HighScoreEditor.class);
        // The name starts empty, and saving it unchanged stores three spaces. The list then shows
        // a blank name and 1234 padded to 01234.
        assertEquals("", ((TextField) editor.get(0)).getString());
        Emulator.command(editor, "Speichern");
        Form list = (Form) Emulator.waitFor(HighScoreForm.class);
        assertEquals("  1.     01234\n", ((StringItem) list.get(0)).getText());
        assertEquals("   ", HighScores.getName(1));

        // a score not above the top one goes back to the menu
        canvas = newRound();
        game = Emulator.game();
        Emulator.set(game, "score", 500);
        loseAllLives(game);
        Emulator.command(canvas, "Zurück");
        Emulator.waitFor(SplashCanvas.class);
        // The 500 is not stored: BOB's 1000 sits at rank 2 under 1234, and rank 3 stays 0.
        assertEquals(1000, HighScores.getScore(2));
        assertEquals(0, HighScores.getScore(3));
    }
}
