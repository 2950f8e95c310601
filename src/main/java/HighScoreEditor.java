/*
 * Form that asks for a high score name of at most three characters. On the save command it stores
 * that name with the given score, then returns to the high score view.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class HighScoreEditor extends Form implements CommandListener
{

	private final AirForce app;
	private final Command okCommand; 			// Eingabe Command
	private final int score;
	private final TextField nameField;

	HighScoreEditor(AirForce aApp, Strings aStrings, int aScore)
	{
		super(aStrings.getString(Strings.STATES));
		this.app = aApp;
		this.score = aScore;
		this.nameField = new TextField("Glückwunsch, Spieler :", "",
				3, TextField.ANY);
		this.append(nameField);
		okCommand = new Command(aStrings.getString(Strings.SAVE),
				Command.ITEM, 1);
		this.addCommand(okCommand);
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s)
	{
		if (c == okCommand)
		{
			String name = nameField.getString();
			// pad the name to three characters
			for (int i = name.length(); i < 3; i++)
			{
				name += " ";
			}

			try
			{
				HighScores.insertScore(score, name);
			}
			catch (Exception temp)
			{
				// A store failure escapes as an unchecked exception, so backToHighScores is not
				// reached.
				throw new IllegalArgumentException(
						"HighScoreEditor InsertNewHighScore");
			}
			app.backToHighScores();
		}
	}
}
