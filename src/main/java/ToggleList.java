/*
 * Offers a boolean choice as On and Off entries with the current value preselected, and reports
 * the pick to AirForce under the list's title.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class ToggleList extends List implements CommandListener {
    final private AirForce app;

    ToggleList(AirForce app, Strings strings, String title, boolean value) {

        super(title, IMPLICIT);
        this.app = app;

        this.append(strings.getString(Strings.ON), null);
        this.append(strings.getString(Strings.OFF), null);

        if (value)
            setSelectedIndex(0, true);
        else
            setSelectedIndex(1, true);
        
            addCommand(new Command(strings.getString(Strings.BACK),
                Command.BACK, 1));

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            int i = getSelectedIndex();
            // Entry 0 is On, so index 0 means true.
            boolean value = i == 0;
            app.showToggleAlert(getTitle(), value);
        } else {
            // Back leaves the value unchanged and returns to the settings list.
            app.returnToSettings();
        }
    }

}
