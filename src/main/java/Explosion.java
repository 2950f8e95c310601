/*
 * Plays a short explosion as a linked list item: advance counts frames, and draw shows
 * explosion2Image for frames 0 to 2, explosion3Image for 3 to 4 and explosion4Image for 5 to 6,
 * centred on the point, then clears alive from frame 7 on without drawing.
 */
import javax.microedition.lcdui.Graphics;

class Explosion extends ListItem
{
	private final GameCanvas2 game;
	private int x;
	private int y;
	private int frame;
	private boolean alive;

	Explosion(GameCanvas2 aGame, int x, int y)
	{
		game = aGame;
		this.x = x;
		this.y = y;
		frame = 0;
		alive = true;
	}

	public void advance()
	{
		frame++;
	}

	boolean isAlive()
	{
		return(alive);
	}

	public void draw(Graphics g)
	{
		if(frame > 6)
		{
			alive = false;
		}
		else
		if(frame > 4)
		{
			g.drawImage(game.explosion4Image,x,y,Graphics.VCENTER|Graphics.HCENTER);
		}
		else
		if(frame > 2)
		{
			g.drawImage(game.explosion3Image,x,y,Graphics.VCENTER|Graphics.HCENTER);
		}
		else
		{
			g.drawImage(game.explosion2Image,x,y,Graphics.VCENTER|Graphics.HCENTER);
		}
	}

}
