/*
 * Runs the game as a MIDlet and switches the display between its screens, with the splash canvas
 * as the menu most screens return to. Each new game gets a fresh GameCanvas2 and canvas. The
 * settings list, high score form and high score editor are built on demand and set to null when
 * left, so the next visit rebuilds them from current data. Pause, start and destroy calls from the
 * platform are passed on to the running game.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AirForce extends MIDlet {
    final private SplashCanvas splash;
    private GameCanvas2 game = null;
    /**
     * Like highScores and highScoreEditor, this is built on first use and set back to null when
     * left, so the next visit rebuilds it from the stored settings or scores.
     */
    private SettingsList settings = null;
    private HighScoreForm highScores = null;
    private HighScoreEditor highScoreEditor = null;
    final private GameEvents sound;
    final private Strings strings;

    public AirForce() {
        strings = new Strings(System.getProperty("microedition.locale"), System
                .getProperty("microedition.encoding"));

        sound = createSound();

        splash = new SplashCanvas(this, strings, sound);
    }

    /**
     * On first start nothing is shown yet, so the splash appears. After a pause the current screen
     * is shown again and, if it is the game canvas, play resumes.
     */
    public void startApp() {
        Displayable d = Display.getDisplay(this).getCurrent();
        if (d == null) {
            Display.getDisplay(this).setCurrent(splash);
        } else {
            Display.getDisplay(this).setCurrent(d);
            if (game!=null && d == game.getCanvas()) {
                game.resume();
            }
        }
    }

    public void pauseApp() {
        if (game != null)
            game.pause();
    }

    public void destroyApp(boolean unconditional) {
        if (game != null)
            game.stop();
    }

    private GameEvents createSound() {
        return new GameEvents();
    }

    private Canvas createCanvas() {
        return new GameCanvas(strings.getString(Strings.BACK));
    }

    /**
     * Returns to the menu after a round; a completed round whose score beats
     * the top score opens the high score editor instead.
     */
    void showStage(boolean complete, int score) {
        if (complete) {
            // A finished round cannot be resumed, so the resume command is taken off the menu.
            splash.hideResume();
            try {
                // Only a score strictly above the current top score opens the editor. If reading
                // the scores throws, the menu is shown instead.
                if(score>HighScores.getTopScore()){
                	if(highScoreEditor==null){
                		highScoreEditor = new HighScoreEditor(this,strings,score);
                	}
                    Display.getDisplay(this).setCurrent(highScoreEditor);
                }else{
                	Display.getDisplay(this).setCurrent(splash);
                }                
            } catch (Exception e) {
                Display.getDisplay(this).setCurrent(splash);
            }
         } else {
            splash.resetMenu();
            Display.getDisplay(this).setCurrent(splash);
            
        }

    }

    void resumeGame() {
        // The autofire setting is copied into the game on every resume, so a change made in
        // settings takes effect here.
        game.autoFire=Settings.isEnabled();
        Display.getDisplay(this).setCurrent(game.getCanvas());
    }

    /**
     * Releases the previous game and runs the garbage collector before
     * creating a new one.
     */
    void startGame() {
    	
        Canvas c = createCanvas();
                
        if (game != null) {
            game.releaseResources();
        }
        // Dropping the reference before System.gc lets the old game's memory be reclaimed before
        // the new one allocates its own.
        game = null;

        System.gc();
        
        // The canvas is linked to the game before it is shown, because GameCanvas forwards paint
        // and key events to a game reference that starts as null.
        game = new GameCanvas2(this, strings, sound, c);
        ((Updatable) c).update(game);
                
        game.start();
        Display.getDisplay(this).setCurrent(c);
        // Adds the resume command so the player can come back to this game from the menu.
        splash.showResume();
    }

    void showSettings() {
        if (settings == null) {
            settings = new SettingsList(this, strings, splash);
        }
        Display.getDisplay(this).setCurrent(settings);

    }
    
    void showHighScores() {
        if (highScores == null) {
            highScores = new HighScoreForm(this, strings, splash);
        }
        Display.getDisplay(this).setCurrent(highScores);

    }

    void showHelp() {
        String title = strings.getString(Strings.MANUAL);
        String back = strings.getString(Strings.BACK);
        String body = strings.getString(Strings.INTRO);
        InfoForm help = new InfoForm(this, title, body, back);

        Display.getDisplay(this).setCurrent(help);
    }

    void showAbout() {
        String name = getAppProperty("MIDlet-Name");
        String versionLabel = strings.getString(Strings.VERSION);
        String version = getAppProperty("MIDlet-Version");
        String szVersion = versionLabel + " " + version;

        StringBuffer buf = new StringBuffer();
        // The name and the version line are followed by fixed credit lines.
        buf.append(name).append("\n").append(szVersion)
                .append("\n\n").append("Developed by:\n").append("Alex Doe,").append("\n")
                .append("alex.doe@mail.example").append("\n\n").append(
                        "Published by:\n").append("Acme Mobile\n").append("www.acme-mobile.example");
        String info = buf.toString();

        String title = strings.getString(Strings.ABOUT);
        String back = strings.getString(Strings.BACK);

        InfoForm about = new InfoForm(this, title, info, back);

        Display.getDisplay(this).setCurrent(about);
    }

    void quit() {
        destroyApp(false);
        notifyDestroyed();
    }

    void showToggleAlert(String key, boolean value) {        
    	// Only the autofire key stores the new value and updates the settings entry. The alert for
    	// any key then shows the key with its on or off label.
    	if(key.equals(strings.getString(Strings.AUTOFIRE))){
    		Settings.setEnabled(value);    		         
            settings.refreshLabel(value);
    	}
        Alert a = new Alert(null, key + " " + settings.labelFor(value), null,
                AlertType.CONFIRMATION);
        // The alert closes after 1000 ms and the display then moves to the settings list, which
        // opened the toggle list that calls this.
        a.setTimeout(1000);        
        Display.getDisplay(this).setCurrent(a, settings);
    }

    void returnToSettings() {
        Display.getDisplay(this).setCurrent(settings);
    }

    void backToHighScores() {
        // Clears the editor so the next record score builds a new one.
        highScoreEditor = null;
        if (highScores == null) {
            highScores = new HighScoreForm(this, strings, splash);
        }
        Display.getDisplay(this).setCurrent(highScores);
    }
    
    void returnFromHighScores(Displayable d) {    	
        highScores = null;
        Display.getDisplay(this).setCurrent(d);
    }

    void returnFromSettings(Displayable d) {    	
        settings = null;
        if (game!=null && d==game.getCanvas()) {
            game.resume();
        }
        Display.getDisplay(this).setCurrent(d);
    }

    void showToggleList(String title, boolean value) {
        ToggleList t = new ToggleList(this, strings, title, value);
        
        Display.getDisplay(this).setCurrent(t);
    }

    void showSplash() {
        Display.getDisplay(this).setCurrent(splash);
    }
}
