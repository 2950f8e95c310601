/*
 * Passes a canvas's paint, key and hide events to the GameCanvas2 given through update, and ends
 * the round when its Back command is used.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class GameCanvas extends Canvas implements CommandListener, Updatable {
    private GameCanvas2 game = null;

    GameCanvas(String back) {
        addCommand(new Command(back, Command.BACK, 1));
        setCommandListener(this);
    }

    /**
     * Must be called before the canvas is shown, since every event handler uses this reference.
     */
    public void update(GameCanvas2 game) {
        this.game = game;
    }

    public void hideNotify() {
        game.pause();
    }

    public void keyPressed(int keyCode) {
        game.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        game.keyReleased(keyCode);
    }

    public void paint(Graphics g) {
        game.paint(g);
    }

    public void commandAction(Command c, Displayable d) {
        game.finishRound();
    }
}
