/*
 * Shows the stored high scores as one text row per entry and returns to the screen it came from on
 * Back.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class HighScoreForm extends Form implements CommandListener {
	private final AirForce app;
    private final Displayable previous;

    HighScoreForm(AirForce app, Strings strings, Displayable previous) {
        super(strings.getString(Strings.STATES));

        this.app = app;        
        this.previous = previous;              

        addCommand(new Command(strings.getString(Strings.BACK),
                Command.BACK, 1));
        setCommandListener(this);        

        loadScores();
    }            

    private void loadScores(){    	 
    	String score = "ojoei";    	    	
    	int s = 0;
    	
    	// Ranks run from 1 to getMaxEntries inclusive. Ranks below 10 get one extra leading space
    	// so the columns line up.
    	for(int i=1;i<HighScores.getMaxEntries()+1;i++){
    		StringItem t = new StringItem(null,"Test");
    		
    		try{
    			String name=HighScores.getName(i);        	
    			s=HighScores.getScore(i);
    			
    			if(i>=10)
    				score=" "+i+". "+name + " ";
    			else
    				score="  "+i+". "+name + " ";
    		}catch(Exception ex){
    		}
		
    		// Pads the score to five digits. For example, 42 passes s>9 and becomes "00042", while
    		// zero or less shows "00000" with the number itself not appended.
    		if(s>9999) score = score + "";
    		else if(s>999) score = score+"0";
    		else if(s>99) score = score+"00";
    		else if(s>9) score = score+"000";
    		else if(s>0) score = score+"0000";
    		else score += "00000";
    		if(s>0)
    			score+=s;
        	    		
        	t.setText(score+"\n");
    		append(t);
    	}	      	    	    	    	
    }

    public void commandAction(Command c, Displayable d) {
    	// AirForce discards this form here, so the scores are reloaded next time.
    	app.returnFromHighScores(previous);
    }    
}
