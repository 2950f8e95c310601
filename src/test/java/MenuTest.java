/*
 * Drives the running MIDlet's menu through Emulator and checks what each screen shows. At start
 * these are the command labels and the splash colour; then the ten-line high-score list, the key
 * names that end the manual, and the About text. The list and manual tests go back with Zurück and
 * wait for the splash again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The menu's screens that only show: start, high-score list, manual, about. */
public class MenuTest {
    @Test
    public void startShowsSplashAndMenu() throws Exception {
        Emulator.start();
        SplashCanvas splash = (SplashCanvas) Emulator.waitFor(SplashCanvas.class);
        Vector commands = Emulator.commands(splash);
        // Joining the labels with a trailing bar makes the assertion fix their order and their
        // count as well as their text.
        String labels = "";
        for (int i = 0; i < commands.size(); i++)
            labels += ((Command) commands.elementAt(i)).getLabel() + "|";
        assertEquals("Neues Spiel|Spielstände|Einstellungen|Anleitung|About|Beenden|", labels);

        Image screen = Image.createImage(176, 176);
        splash.paint(screen.getGraphics());
        int[] centre = new int[1];
        // Reads the single pixel at (88, 88), the centre of the 176 by 176 image. The message
        // names splash.png as the source of the expected colour.
        screen.getRGB(centre, 0, 1, 88, 88, 1, 1);
        assertEquals("splash.png", 0xFF1E3A78, centre[0]);
    }

    @Test
    public void highScoreListShowsTenEntries() throws Exception {
        Emulator.command(Emulator.menu(), "Spielstände");
        Form list = (Form) Emulator.waitFor(HighScoreForm.class);
        assertEquals(10, list.size());
        // Each line pads the rank to three characters and the score to five digits, as in " 10."
        // and "00000".
        assertEquals("  1. AAA 00000\n", ((StringItem) list.get(0)).getText());
        assertEquals(" 10. AAA 00000\n", ((StringItem) list.get(9)).getText());
        Emulator.command(list, "Zurück");
        Emulator.waitFor(SplashCanvas.class);
    }

    @Test
    public void manualNamesTheDeviceKeys() throws Exception {
        Canvas c = Emulator.menu();
        Emulator.command(c, "Anleitung");
        Form manual = (Form) Emulator.waitFor(InfoForm.class);
        assertEquals("Anleitung", manual.getTitle());
        String text = ((StringItem) manual.get(0)).getText();
        assertTrue(text, text.startsWith("Feindliche Kräfte"));
        // The manual must end with the names this device gives the UP, DOWN, LEFT, RIGHT and FIRE
        // actions, so the test holds for any key mapping.
        assertTrue(text, text.endsWith(c.getKeyName(c.getKeyCode(Canvas.UP)) + ", "
                + c.getKeyName(c.getKeyCode(Canvas.DOWN)) + ", " + c.getKeyName(c.getKeyCode(Canvas.LEFT))
                + ", " + c.getKeyName(c.getKeyCode(Canvas.RIGHT)) + ", und "
                + c.getKeyName(c.getKeyCode(Canvas.FIRE))));
        Emulator.command(manual, "Zurück");
        Emulator.waitFor(SplashCanvas.class);
    }

    @Test
    public void aboutReadsTheDescriptor() throws Exception {
        Emulator.command(Emulator.menu(), "About");
        Form about = (Form) Emulator.waitFor(InfoForm.class);
        assertEquals("About", about.getTitle());
        String text = ((StringItem) about.get(0)).getText();
        // Name and version come from AirForce.jad, the descriptor the emulator was started with.
        assertTrue(text, text.startsWith("AirForce\nVersion 1.0\n\nDeveloped by:"));
        assertTrue(text, text.contains("Published by:\nAcme Mobile"));
    }
}
