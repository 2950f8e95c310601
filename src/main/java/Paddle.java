/*
 * Player ship: moves in steps inside fixed bounds from held direction flags and spawns shots into
 * the game on a frame-count cooldown. The game sets the flags through setControl, calls update
 * each tick and draw to paint, and reports hits through the collision checks and takeHit or
 * takeHeavyHit. Losing a life resets the weapons and starts a 50-tick respawn countdown: the ship
 * is first frozen and hidden, then blinks.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Paddle
{

	private final GameCanvas2 game;
	private final int leftBound;
	private final int topBound;
	private final int rightBound;
	private final int bottomBound;
	private final int stepX;
	private final int stepY;
	/**
	 * Set by the first pickup of each weapon type, so a second pickup of that type gives its
	 * stronger level.
	 */
	boolean doubleShotUnlocked = false;
	boolean spreadUnlocked = false;
	boolean rocketUnlocked = false;
	public short shield = 20;
	private short weaponLevel = 1;
	/**
	 * A shot fires only when frameCount exceeds lastShotFrame plus this value, so 4 means one shot
	 * every 5 ticks.
	 */
	private short fireDelay = 4;
	private int x;
	private int y;
	private int width;
	private int height;
	private int respawnTimer = 0;
	private int lives;
	private boolean moveLeft = false;
	private boolean moveRight = false;
	private boolean moveUp = false;
	private boolean moveDown = false;
	private boolean firing = false;
	private int frameCount = 0;
	private int lastShotFrame = 0;
	private Image image;


	Paddle(GameCanvas2 game, int aLives, int aLeft, int aTop, int aRight, int aBottom)
	{
		this.game = game;
		lives = aLives;
		leftBound = aLeft;
		topBound = aTop;
		rightBound = aRight;
		bottomBound = aBottom;
		try
		{
			image = Image.createImage("/base2.png");
		}
		catch (IOException e)
		{
			image = null;
		}
		height = image.getHeight();
		width  = image.getWidth();
		// Starts centred horizontally, resting on the bottom bound; a 24-pixel-wide image gives a
		// step of 8 pixels on both axes.
		this.x = (rightBound - width) / 2;
		this.y = (bottomBound - height);
		this.stepX = width / 3;
		this.stepY = stepX;
	}

	void releaseImage()
	{ 
		image = null;
	}

	public void update()
	{
		if (lives > 0)
		{
			if (respawnTimer > 0)
			{
				respawnTimer--;
			}
			// After loseLife sets 50, this is false for 13 updates (49 down to 37), so the ship
			// cannot move or fire until the 14th.
			if (respawnTimer < 37)
			{
				// Up takes priority over down; near an edge, a full step that would cross it
				// becomes a quarter step, letting the ship creep closer.
				if (moveUp)
				{
					if (y - stepY >= topBound)
					{
						y -= stepY;
					}
					else
					{
						if (y - (stepY / 4) >= topBound)
						{
							y -= (stepY / 4);
						}
					}
				}
				else
				{
					if (moveDown)
					{
						if (y + stepY <= bottomBound - height)
						{
							y += stepY;
						}
						else
						{
							if (y + (stepY / 4) <= bottomBound - height)
							{
								y += (stepY / 4);
							}
						}
					}
				}
				// Horizontal moves use full steps only, so the ship may stop short of the side
				// bounds.
				if (moveLeft)
				{
					if (x - stepX >= leftBound)
					{
						x -= stepX;
					}
				}
				if (moveRight)
				{
					if (x + stepX <= rightBound - width)
					{
						x += stepX;
					}
				}
				frameCount++;
				// frameCount advances only while the ship is live and not frozen, so the cooldown
				// pauses during respawn; the game's autoFire acts like a held fire key.
				if (((firing == true) || (game.autoFire)) && ((lastShotFrame + fireDelay) < frameCount))
				{
					// Levels 1 to 3 fire kind 0 shots upward at 8 pixels per tick: one centred
					// shot, two side by side, or three spreading with dx -2, 0 and 2.
					if (weaponLevel == 1)
					{
						Projectile p = new Projectile(game, x + (width / 2) - 1, y, leftBound, rightBound, topBound, bottomBound, 0, -8, (short) 0);
						game.addSprite(p);
						lastShotFrame = frameCount;
					}
					if (weaponLevel == 2)
					{

						Projectile p = new Projectile(game, x + (width / 2) - 6, y, leftBound, rightBound, topBound, bottomBound, 0, -8, (short) 0);
						game.addSprite(p);
						p = new Projectile(game, x + (width / 2) + 4, y, leftBound, rightBound, topBound, bottomBound, 0, -8, (short) 0);
						game.addSprite(p);
						lastShotFrame = frameCount;
					}
					if (weaponLevel == 3)
					{

						Projectile p = new Projectile(game, x + (width / 2) - 3, y, leftBound, rightBound, topBound, bottomBound, -2, -8, (short) 0);
						game.addSprite(p);
						p = new Projectile(game, x + (width / 2) - 1, y, leftBound, rightBound, topBound, bottomBound, 0, -8, (short) 0);
						game.addSprite(p);
						p = new Projectile(game, x + (width / 2) + 1, y, leftBound, rightBound, topBound, bottomBound, 2, -8, (short) 0);
						game.addSprite(p);
						lastShotFrame = frameCount;
					}
					if (weaponLevel == 4)

					{
						// Levels 4 and 5 fire one or two kind 2 shots at 12 pixels per tick;
						// levels 6 and 7 launch one or two homing missiles.
						Projectile p = new Projectile(game, x + (width / 2) - 2, y, leftBound, rightBound, topBound, bottomBound, 0, -12, (short) 2);
						game.addSprite(p);
						lastShotFrame = frameCount;
					}
					if (weaponLevel == 5)
					{
						Projectile p = new Projectile(game, x + (width / 2) - 7, y, leftBound, rightBound, topBound, bottomBound, 0, -12, (short) 2);
						game.addSprite(p);
						p = new Projectile(game, x + (width / 2) + 4, y, leftBound, rightBound, topBound, bottomBound, 0, -12, (short) 2);
						game.addSprite(p);
						lastShotFrame = frameCount;
					}
					if (weaponLevel == 6)
					{
						HomingMissile hm = new HomingMissile(game, x + (width / 2) - 2, y, leftBound, rightBound, topBound, bottomBound, 3, -4, (short) 2);
						game.addSprite(hm);
						lastShotFrame = frameCount;
					}
					if (weaponLevel == 7)
					{
						HomingMissile hm = new HomingMissile(game, x + (width / 2) - 8, y, leftBound, rightBound, topBound, bottomBound, 3, -4, (short) 2);
						game.addSprite(hm);
						hm = new HomingMissile(game, x + (width / 2) + 5, y, leftBound, rightBound, topBound, bottomBound, 3, -4, (short) 2);
						game.addSprite(hm);
						lastShotFrame = frameCount;
					}
				}
			}
		}
	}

	boolean collidesWith(Bullet aBullet)
	{
		return (overlapsBoxes(x, y, width, height, aBullet.getX(), aBullet.getY(), aBullet.getWidth(), aBullet.getHeight()));
	}

	boolean collidesWith(Projectile aProjectile)
	{

		// Projectile hits use the ship box shrunk by 2 pixels on each side, so they are less
		// strict than bullet hits.
		if (overlapsBoxes(x + 2, y + 2, width - 4, height - 4, aProjectile.getX(), aProjectile.getY(), aProjectile.getWidth(), aProjectile.getHeight()))
		{
			return (true);
		}
		else
		{
			return (false);
		}
	}

	private static boolean overlapsBoxes(int aX, int aY,
			int aWidth, int aHeight, int bX, int bY,
			int bWidth, int bHeight)
	{
		return (overlapsRange(aX, aWidth, bX, bWidth) && overlapsRange(aY, aHeight, bY, bHeight));
	}

	/**
	 * Two spans overlap when the lower one reaches the other's start; touching edges count, so a
	 * span at 0 of size 10 meets one starting at 10.
	 */
	private static boolean overlapsRange(int aMin, int aSize,
			int bMin, int bSize)
	{
		if (aMin <= bMin)
		{
			return (aMin + aSize >= bMin);
		}
		else
		{
			return (aMin <= bMin + bSize);
		}
	}


	/**
	 * Kinds 1 to 3 switch the weapon type, giving its first or upgraded level and that type's fire
	 * delay; 4 adds 10 shield up to 20; 5 asks the game for a highlight; other kinds do nothing.
	 */
	void applyPowerUp(short aKind)
	{
		switch (aKind)
		{
		case 1:
			if (doubleShotUnlocked)
			{
				weaponLevel = 3;
			}
			else
			{
				weaponLevel = 2;
			}
			doubleShotUnlocked = true;
			fireDelay = 4;
			break;
		case 2:
			if (spreadUnlocked)
			{
				weaponLevel = 5;
			}
			else
			{
				weaponLevel = 4;
			}
			spreadUnlocked = true;
			fireDelay = 6;
			break;
		case 3:
			if (rocketUnlocked)
			{
				weaponLevel = 7;
			}
			else
			{
				weaponLevel = 6;
			}
			rocketUnlocked = true;
			// The rocket delay shrinks as the game level rises but not below 10: level 1 gives 12,
			// and level 3 or higher gives 10.
			fireDelay = (short) (13 - game.level);
			if (fireDelay < 10)
			{
				fireDelay = 10;
			}
			break;
		case 4:
			shield += 10;
			if (shield > 20)
			{
				shield = 20;
			}
			break;
		case 5:
			game.startHighlight();
			break;
		}
	}

	/**
	 * Each direction or fire action keeps its flag until the next call for that action; other
	 * codes are ignored.
	 */
	void setControl(int aDir, boolean aMove)
	{
		switch (aDir)
		{
		case Canvas.UP:
			moveUp = aMove;
			break;
		case Canvas.LEFT:
			moveLeft = aMove;
			break;
		case Canvas.RIGHT:
			moveRight = aMove;
			break;
		case Canvas.DOWN:
			moveDown = aMove;
			break;
		case Canvas.FIRE:
			firing = aMove;
			break;
		}
	}

	void draw (Graphics g)
	{
		if (lives > 0)
		{
			// blink while respawning
			if (respawnTimer > 0 && respawnTimer < 37)
			{
				// While the countdown is between 1 and 36, the ship shows on even ticks only; from
				// 37 to 50 it is not drawn at all.
				if (respawnTimer % 2 == 0)
				{
					g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
			else
			{
				if (respawnTimer == 0)
				{
					g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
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

	int getLives()
	{
		if (lives < 0)
		{
			lives = 0;
		}
		return (lives);
	}

	public boolean takeHit()
	{
		boolean ret1 = false;
		// A full shield of 20 lasts 10 normal hits; the hit that takes it below 1 costs a life and
		// returns true.
		shield -= 2;
		if (shield < 1)
		{
			loseLife();
			ret1 = true;
		}
		return ret1;
	}

	public void reset()
	{
		weaponLevel = 1;
		fireDelay = 4;
		shield = 20;
		// Also sets the game's spawnTimer to 12000 / 40, which is 300.
		game.spawnTimer = 12000 / 40;
		doubleShotUnlocked = false;
		spreadUnlocked = false;
		rocketUnlocked = false;
	}

	void loseLife()
	{
		lives--;
		reset();
		respawnTimer = 50;
	}

	boolean takeHeavyHit()
	{
		boolean ret1 = false;
		// Heavy hits cost 3, so a full shield lasts 7 of them: 20 drops to 2 after six, and the
		// seventh takes it to -1.
		shield -= 3;
		if (shield < 1)
		{
			loseLife();
			ret1 = true;
		}
		return ret1;
	}

	boolean isRespawning()
	{
		return (respawnTimer > 0);
	}

}
