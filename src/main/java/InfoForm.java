/*
 * Shows a titled text body with a Back command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class InfoForm extends Form implements CommandListener {
    final private AirForce app;

    InfoForm(AirForce app, String title, String body, String back) {
        super(title);
        this.app = app;

        append(body);

        addCommand(new Command(back, Command.BACK, 1));
        setCommandListener(this);
    }

    /**
     * Any command returns to the splash menu, whatever screen opened the form.
     */
    public void commandAction(Command c, Displayable d) {
        app.showSplash();
    }
}
