/*
 * Draws the start screen image and serves as the main menu, matching each menu command by its
 * localized label and forwarding it to AirForce. showResume adds a resume command once a game has
 * started and hideResume removes it, with the shown flag keeping both idempotent. showLoading
 * paints a loading notice synchronously just before a new game is built.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas implements CommandListener {
    final private AirForce app;
    final private Strings strings;
    private boolean shown = false;
    private Command resumeCommand;
    private Command startCommand;
    private Command helpCommand;
    private Command highScoresCommand;
    private Command aboutCommand;
    private Command exitCommand;
    private Command settingsCommand;
    private Image splashImage;
    /**
     * Read by paint; true only inside showLoading.
     */
    boolean loading=false;

    SplashCanvas(AirForce app, Strings strings, GameEvents sound) {
        this.app = app;
        this.strings = strings;
        
        try {
            splashImage = Image.createImage("/splash.png");            
        } catch (IOException e) {
        	splashImage = null;
		}
        
                
        // Created here but added to the menu only by showResume.
        resumeCommand = new Command(strings.getString(Strings.NEXT),
                Command.ITEM, 1);
        startCommand = new Command(strings.getString(Strings.NEW_GAME),
                Command.ITEM, 1);
        highScoresCommand = new Command(strings.getString(Strings.STATES),
                Command.ITEM, 1);
        settingsCommand = new Command(strings.getString(Strings.SETTINGS),
                Command.ITEM, 1);
        helpCommand = new Command(strings.getString(Strings.MANUAL),
                Command.ITEM, 1);
        aboutCommand = new Command(strings.getString(Strings.ABOUT),
                Command.ITEM, 1);
        exitCommand = new Command(strings.getString(Strings.QUIT), Command.EXIT,
                1);

        addCommand(startCommand);
        addCommand(highScoresCommand);
        addCommand(settingsCommand);
        addCommand(helpCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);
        setCommandListener(this);        
        
    }

    void showResume() {
        if (!shown) {
            // All other commands are removed and re-added so that the resume command comes first
            // in add order.
            removeCommand(startCommand);
            removeCommand(highScoresCommand);
            removeCommand(settingsCommand);
            removeCommand(helpCommand);
            removeCommand(aboutCommand);
            removeCommand(exitCommand);           
            
            addCommand(resumeCommand);
            addCommand(startCommand);
            addCommand(highScoresCommand);
            addCommand(settingsCommand);
            addCommand(helpCommand);
            addCommand(aboutCommand);
            addCommand(exitCommand);

            shown = true;
        }
    }

    public void paint(Graphics g) {
    	int imgWidth = splashImage.getWidth();
    	int imgHeight = splashImage.getHeight();
    	
        int dw = getWidth();
        int dh = getHeight();
        
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, dw, dh);
        g.drawImage(splashImage, getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
        
        // The notice is a black box sized to the text plus 4 pixels on each side and 3 pixels
        // above and below. The white text starts at the vertical centre.
        if(loading){
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            g.setFont(f);
             
            
	        int txtLen=f.stringWidth("Laden...");
	        int txtHeight=f.getHeight();        
	        
            g.setColor(0x000000);
            g.fillRect(getWidth() / 2 - txtLen/2-4, getHeight() / 2 - 3, txtLen+8,txtHeight+6);                                          
	        g.setColor(0xFFFFFF);
	        
	        g.drawString("Laden...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER
	                | Graphics.TOP);	        
        }
    }
    
    void showLoading(){    	    	
    	loading=true;
    	// serviceRepaints blocks until the paint with the notice has run, so the flag can be
    	// cleared right after while the notice is already on screen.
    	repaint(0,0,this.getWidth(),this.getHeight());
    	serviceRepaints();
    	loading=false;    	
    }

    void hideResume() {
        if (shown) {
            // Only the resume command is removed; the others stay in place.
            removeCommand(resumeCommand);

            shown = false;
        }
    }

    void resetMenu() {
        if (shown) {
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Commands are told apart by label text, so each localized menu label must differ from the
        // others.
        String label = c.getLabel();
        if (label.equals(strings.getString(Strings.NEXT)))
            app.resumeGame();
        else if (label.equals(strings.getString(Strings.NEW_GAME))) {
        	// The loading notice is painted before startGame, which blocks while it builds the
        	// game.
        	showLoading();
            app.startGame();
        }else if (label.equals(strings.getString(Strings.SETTINGS)))
            app.showSettings();
        else if (label.equals(strings.getString(Strings.ABOUT)))
            app.showAbout();
        else if (label.equals(strings.getString(Strings.STATES)))
            app.showHighScores();
        else if (label.equals(strings.getString(Strings.MANUAL)))
            app.showHelp();
        else if (label.equals(strings.getString(Strings.QUIT)))
            app.quit();
    }
}
