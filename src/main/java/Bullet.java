/*
 * Models a pickup that moves in a straight vertical line between two limits and draws itself as a
 * background tile with an icon chosen by its kind. It is kept in an ItemList as a ListItem, and
 * its size comes from the game's background tile image.
 */
import javax.microedition.lcdui.Graphics;

class Bullet extends ListItem {
    final private GameCanvas2 game;
    private int x;
    private int y;
    private int width;
    private int height;
    private int boundWidth;
    private boolean active;
    private short speed;    
    private int minY;
    private int maxY;
    private short kind;
    
    Bullet(GameCanvas2 g,short kind,int x,int y,int minY,int maxY,int speed){
        this.game=g;
        this.x=x;
        this.y=y;
        active=true;
        width=game.bonusBackgroundImage.getWidth();
        height=game.bonusBackgroundImage.getHeight();
        // The collision width is the same as the drawn width.
        boundWidth=width;
        this.speed=(short)speed;
        this.minY=minY;
        this.maxY=maxY;
        this.kind=kind;
    }
    
    public int getX(){
        return x;
    }
    public int getY(){
        return y;
    }
    public int getWidth(){
        return width;
    }
    public int getHeight(){
        return height;
    }
    public int getBoundWidth(){
        return boundWidth;
    }
    
    public short getKind(){
    	return kind;
    }
    
    public void deactivate(){
        active=false;
    }
    
    /**
     * Moves only while the next position stays strictly between minY and maxY; otherwise the item
     * deactivates without moving. For example, y 100, speed 5 and maxY 103 stop it at 100.
     */
    public void move(){
        if (active) {
            if (y + speed < maxY) {
                    if(y + speed > minY){	
                    	y += speed;
                    }   
                	else
                        active = false;
            } else
                active = false;
        }
    }
    
    boolean isActive(){
        return active;
    }
               
    public void draw(Graphics g){    
    	// Kinds 1 to 5 each add one icon over the tile at its own offset; any other kind shows
    	// only the tile.
    	g.drawImage(game.bonusBackgroundImage,x,y,Graphics.TOP|Graphics.LEFT);
        if(kind==1)
      	  g.drawImage(game.bonusGunImage,x+4,y+2, Graphics.TOP|Graphics.LEFT);
        if(kind==2)
      	  g.drawImage(game.bonusLaserImage,x+4,y+2, Graphics.TOP|Graphics.LEFT);
        if(kind==3)
      	  g.drawImage(game.bonusRocketImage,x+5,y+2, Graphics.TOP|Graphics.LEFT);
        if(kind==4)
      	  g.drawImage(game.medkitImage,x+1,y+1, Graphics.TOP|Graphics.LEFT);
      	if(kind==5)
      	  g.drawImage(game.pulseImage,x+1,y+3, Graphics.TOP|Graphics.LEFT);
    }
}
