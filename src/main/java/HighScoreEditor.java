import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class HighScoreEditor extends Form implements CommandListener
{

	private final AirForce game;
	private final Command okCommand; 			// Eingabe Command
	private final int rank;
	private final TextField nameField;

	HighScoreEditor(AirForce aGame, Strings aStrings, int aRank)
	{
		super(aStrings.getString(Strings.STATES));
		this.game = aGame;
		this.rank = aRank;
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
				HighScores.insertScore(rank, name);
			}
			catch (Exception temp)
			{
				throw new IllegalArgumentException(
						"HighScoreEditor InsertNewHighScore");
			}
			game.backToHighScores();
		}
	}
}
