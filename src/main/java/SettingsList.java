/*
 * Lists the autofire setting as one entry with its current on or off label. Selecting it opens the
 * toggle list, and Back returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class SettingsList extends List implements CommandListener {
    final private AirForce app;
    final private Strings strings;
    final private Displayable previous;
    final private String label;

    SettingsList(AirForce app, Strings strings, Displayable previous) {
        super(strings.getString(Strings.SETTINGS), List.IMPLICIT);

        this.app = app;
        this.strings = strings;
        this.previous = previous;

        label = strings.getString(Strings.AUTOFIRE);
        String state = labelFor(Settings.isEnabled());
        append(label + " " + state, null);
        addCommand(new Command(strings.getString(Strings.BACK), Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            int i = getSelectedIndex();
            switch (i) {
            case 0:
                // Index 0 is the only entry, the autofire label.
                app.showToggleList(label, Settings.isEnabled());
                break;
            }
        } else {
            // AirForce drops this list here, so the entry text is rebuilt on the next visit.
            app.returnFromSettings(previous);
        }
    }

    void refreshLabel(boolean value) {
        // Reads the stored setting, which showToggleAlert sets before calling this, and rewrites
        // entry 0.
        String state = labelFor(Settings.isEnabled());
        set(0, label + " " + state, null);
    }

    String labelFor(boolean on) {
        return strings.getString(on ? Strings.ON : Strings.OFF);
    }
}
