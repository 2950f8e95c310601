/*
 * Moving shot kept in a linked list. Its kind picks which of three images sets its size, and each
 * update moves it by a fixed dx and dy while it stays inside the bounds. After deactivate it
 * paints one impact image before vanishing.
 */
import javax.microedition.lcdui.Graphics;

class Projectile extends ListItem
{

	protected final GameCanvas2 game;
	protected final int minY;
	protected final int minX;
	protected final int maxX;
	protected final int maxY;
	protected int x;
	protected int y;
	protected final int dx;
	protected final int dy;
	protected int width;
	protected int height;
	/**
	 * Set to 2 for kind 2 and left at 1 otherwise.
	 */
	protected short scale = 1;
	protected boolean active;
	protected boolean eraseNeeded;
	protected short kind;

	Projectile(GameCanvas2 aGame, int sx, int sy, int aminx, int amaxx,
			int aminy, int amaxy, int ax, int ay, short type)
	{
		this.game = aGame;
		this.minY = aminy;
		this.minX = aminx;
		this.maxY = amaxy;
		this.maxX = amaxx;
		this.kind = type;
		if (this.kind == 2)
		{
			width = game.laserBulletImage.getWidth();
			height = game.laserBulletImage.getHeight();
			this.scale = 2;
		}
		else
			if (this.kind == 1)
			{
				width = game.bulletImage.getWidth();
				height = game.bulletImage.getHeight();
			}
			else
			{
				width = game.bullet2Image.getWidth();
				height = game.bullet2Image.getHeight();
			}
		this.x = sx;
		this.y = sy;
		this.dx = ax;
		this.dy = ay;
		this.active = true;
		this.eraseNeeded = false;
	}

	void update()
	{
		if (active)
		{
			// Each axis is checked on its own against exclusive bounds; leaving the area only
			// deactivates the shot, without the impact image.
			if (x + dx < maxX && x + dx > minX)
			{
				x += dx;
			}
			else
			{
				active = false;
			}
			if (y + dy < maxY && y + dy > minY)
			{
				y += dy;
			}
			else
			{
				active = false;
			}
		}
	}

	void draw(Graphics g)
	{
		if (active)
		{
			if (kind == 2)
			{
				g.drawImage(game.laserBulletImage, x, y, Graphics.TOP
						| Graphics.LEFT);
			}
			else
			{
				if (kind == 1)
				{
					g.drawImage(game.bullet2Image, x, y, Graphics.TOP
							| Graphics.LEFT);
				}
				else
				{
					g.drawImage(game.bulletImage, x, y, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		}
		else
		{
			// eraseNeeded is set only by deactivate, and clearing it here limits the impact image
			// to one frame.
			if (eraseNeeded)
			{
				g.drawImage(game.bulletExplosionImage, x, y, Graphics.TOP
						| Graphics.LEFT);
				eraseNeeded = false;
			}
		}
	}

	/**
	 * Unlike leaving the bounds, this also requests the single impact image on the next draw.
	 */
	void deactivate()
	{
		this.active = false;
		this.eraseNeeded = true;
	}

	int getX()
	{
		return (x);
	}

	int getY()
	{
		return (y);
	}

	int getWidth()
	{
		return (width);
	}

	int getHeight()
	{
		return (height);
	}

	short getScale()
	{
		return (scale);
	}

	boolean isActive()
	{
		return (active);
	}
}
