/*
 * Follows the AutoFire setting from a running round through the settings list and its toggle list.
 * It checks the confirmation alert and the byte kept in the Settings record store. Both the
 * resumed round and a new one must pick up the change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void autoFireIsChosenStoredAndUsed() throws Exception {
        GameCanvas canvas = RoundTest.newRound();
        GameCanvas2 game = Emulator.game();
        assertEquals(true, game.autoFire);
        Emulator.command(canvas, "Zurück");

        Emulator.command(Emulator.waitFor(SplashCanvas.class), "Einstellungen");
        List settings = (List) Emulator.waitFor(SettingsList.class);
        assertEquals("AutoFire an", settings.getString(0));
        // Selecting row 0 and sending SELECT_COMMAND to the list's listener mimics the user
        // pressing select on an implicit List.
        settings.setSelectedIndex(0, true);
        ((CommandListener) settings).commandAction(List.SELECT_COMMAND, settings);

        List toggle = (List) Emulator.waitFor(ToggleList.class);
        assertEquals("AutoFire", toggle.getTitle());
        assertEquals(0, toggle.getSelectedIndex());
        toggle.setSelectedIndex(1, true);
        ((CommandListener) toggle).commandAction(List.SELECT_COMMAND, toggle);
        assertEquals("AutoFire aus", ((Alert) Emulator.waitFor(Alert.class)).getString());
        assertSame(settings, Emulator.waitFor(SettingsList.class));
        assertEquals("AutoFire aus", settings.getString(0));

        // stored in "Settings", read again after the store was closed
        RecordStore store = RecordStore.openRecordStore("Settings", false);
        // Record 1 starts with 'F' once AutoFire is off, and Settings.isEnabled must read the same
        // value after the store has been closed.
        assertEquals('F', store.getRecord(1)[0]);
        store.closeRecordStore();
        assertFalse(Settings.isEnabled());

        Emulator.command(settings, "Zurück");
        Emulator.command(Emulator.waitFor(SplashCanvas.class), "Weiter");
        Emulator.waitFor(GameCanvas.class);
        assertEquals(false, game.autoFire);
        RoundTest.newRound();
        assertEquals(false, Emulator.game().autoFire);
    }
}
