import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy sprite that moves down from homeY and respawns at its home position after a random delay.
 * Its kind (1 to 6) sets the image, hit points, horizontal movement and shooting. Delays are in
 * ticks, using the file's own conversion of 40 ms per tick.
 */
class Enemy
{
    /** posX The x coordinate of the left upper corner of the sprite. */
    protected int posX;

    /** posY The y coordinate of the left upper corner of the sprite. */
    protected int posY;

    /** width Width of the displayed sprite. */
    protected int width;

    /** height Height of the displayed sprite. */
    protected int height;

    /** velocityX X velocity of this sprite. */
    protected int velocityX;

    /** speed Y velocity of this sprite. */
    protected int speed;

    /** Ticks until the next shot, -1 if this enemy does not shoot */
    protected int fireCooldown = -1;

    /** leftBound Left limit of the x direction */
    protected final int leftBound;

    /** rightBound Right limit of the x direction */
    protected final int rightBound;

    /** homeY Upper limit of the y direction, where the enemy respawns */
    protected final int homeY;

    /** bottomLimit Lower limit of the y direction */
    protected final int bottomLimit;

    /*
     * Frame counter, selects the rotor image of the chopper and slows down the
     * horizontal movement of types 2 and 4
     */
    private long tick = 0;

    /** Countdown counter for hovering and shooting of the chopper */
    private int countdown;

    /**
     * The delay before the Enemy appears again used after it was hit by a ball
     */
    protected int delay;

    /** Number of hits on this Enemy it will disappear after some ball-hits */
    protected int damage = 0;

    /** defense = 1 means gets destroyed by 2 shots, ... */
    protected int level = 0;

    /** Random number generator */
    protected Random rng;

    /** Game instance of this Game */
    protected final GameCanvas2 game;

    /** The type of the enemy (1 to 6) */
    private int kind = 1;

    /** The enemy's extra y-velocity per frame */
    private int jitter = 0;

    /** The enemyS home x position */
    protected final int homeX;

    /** The y position below which the chopper stops descending */
    private final int threshold;

    /** Random start offset, set once in the constructor */
    private final int startOffset;

    /** The enemyS initial y speed */
    private int baseSpeed;

    /**
     * Creates a new enemy positioned at x/y and moving in x direction with
     * given velocities
     * 
     * @param g
     *            Game instance of the Game
     * @param x
     *            The x position of the enemy
     * @param y
     *            The y position of the enemy
     * @param left
     *            The left boundary of the game field
     * @param right
     *            The right boundary of the game field
     * @param top
     *            The top boundary of the game field
     * @param bottom
     *            The bottom boundary of the game field
     * @param vX
     *            The x velocity of the enemy
     * @param vY
     *            The y velocity of the enemy
     */
    Enemy(GameCanvas2 g, int x, int y, int left, int right, int top,
            int bottom, int vX, int vY)
    {
        // Create enemy at x, y and use given velocities
        game = g;
        leftBound = left;
        rightBound = right;

        // Home marks the top boundary where the enemy jumps to after it reaches
        // the bottom boundary.
        homeY = top;
        bottomLimit = bottom;
        // Absolute y of the chopper's hover line, derived only from the bottom bound. For example,
        // a bottom of 300 gives 100.
        threshold = bottomLimit / 3;
        posX = x;
        homeX = x;
        posY = y;
        velocityX = vX;
        speed = vY;
        baseSpeed = vY;

        // get width of sprite
        width = g.enemy1Image.getWidth();
        height = g.enemy1Image.getHeight();

        // Create random generator
        rng = new Random();

        damage = 0;
        startOffset = -randomInt(vY);
        // Adds 0 to 6 hit points. Any later setType call overwrites this with a fixed level.
        level += randomInt(7);

        // Check for vertical jitter

        rollJitter();
        // Until setType runs, fireCooldown stays -1, so the enemy never shoots.
        countdown = 50;

        // The delay before the enemy come out next
        delay = (randomInt(3000) + 500) / 40;
    }

    /**
     * Sets the sprite size, hit points (level), horizontal speed and fire delay for the kind.
     * Types 3 and 4 fall back to type 1 or 2 when the bomber would not fit left of rightBound.
     */
    public void setType(int newkind)
    {

        // Change Enemy appearance based on the new type

        kind = newkind;

        int rate;
        switch (kind)
        {
            case 1:
                level = 3;
                width = game.enemy1Image.getWidth();
                height = game.enemy1Image.getHeight();
                // Random fire delay of 500 to 1500 ms, decreased by 30 per level
                rate = (randomInt(1000) + 500) - game.level * 30;
                // For example, 500 to 1499 ms minus 30 times game level 5 gives 350 to 1349 ms,
                // which is 8 to 33 ticks before the floor of 20.
                fireCooldown = rate / 40;
                // Never fire more often than every 20 ticks
                if (fireCooldown < 20)
                {
                    fireCooldown = 20;
                }

                // Random horizontal velocity of 0 or 1
                velocityX = randomInt(2);
                // Jitter depends on level, so it is re-rolled only after level is set.
                rollJitter();
                break;

            case 2:
                level = 2;
                // Random horizontal velocity of 0 or 1
                velocityX = randomInt(2);

                width = game.enemy2Image.getWidth();
                height = game.enemy2Image.getHeight();
                fireCooldown = -1; // does not shoot
                rollJitter();

                break;

            case 3:
                // The width must be set before the fit check below reads it.
                width = game.bomber1Image.getWidth();
                velocityX = 0;
                // Only if the sprite fits left of the right bound
                if (posX + width < rightBound)
                {
                    level = 6;
                    width = game.bomber1Image.getWidth();
                    height = game.bomber1Image.getHeight();

                    // Fire delay of 1000 ms, decreased by 50 per level
                    rate = 1000 - game.level * 50;
                    // For example, game level 4 gives 1000 - 200 = 800 ms, or 20 ticks. From game
                    // level 15 on, the floor of 7 ticks applies.
                    fireCooldown = rate / 40;
                    if (fireCooldown < 7)
                    {
                        fireCooldown = 7;
                    }
                    rollJitter();
                }
                else
                {
                    // Otherwise become a type 1 or type 2 enemy
                    if (randomInt(2) == 1)
                    {
                        // The fallback replaces kind, level, velocity and fire delay entirely.
                        setType(1);
                    }
                    else
                    {
                        setType(2);
                    }
                }
                break;

            case 4:
                // The fit check uses the bomber1 width, while the size stored afterwards comes
                // from bomber2.
                width = game.bomber1Image.getWidth();
                // Random horizontal velocity of 0 or 1
                velocityX = randomInt(2);
                // Only if the sprite fits left of the right bound
                if (posX + width < rightBound)
                {
                    level = 7;
                    width = game.bomber2Image.getWidth();
                    height = game.bomber2Image.getHeight();
                    // Fire delay of 900 ms, decreased by 50 per level
                    rate = 900 - game.level * 50;
                    fireCooldown = rate / 40;
                    if (fireCooldown < 7)
                    {
                        fireCooldown = 7;
                    }
                    rollJitter();
                }
                else
                {
                    // Otherwise become a type 1 or type 2 enemy
                    if (randomInt(2) == 1)
                    {
                        setType(1);
                    }
                    else
                    {
                        setType(2);
                    }
                }
                break;

            case 5:
                velocityX = 0;
                level = 4;
                width = game.chopper3Image.getWidth();
                height = game.chopper3Image.getHeight();
                // A chopper restarts its hover countdown each time it becomes type 5.
                countdown = 50;
                fireCooldown = -1;
                rollJitter();
                break;
            case 6:
                velocityX = 2;
                level = 3;
                width = game.enemy3Image.getWidth();
                height = game.enemy3Image.getHeight();
                fireCooldown = -1;
                rollJitter();
                break;

        }
    }

    /**
     * (Re-)rolls the random factor for vertical jitter
     */
    private void rollJitter()
    {
        // Only enemies with fewer than 4 hit points and a starting y speed above 1 get jitter.
        if (level < 4 && baseSpeed > 1)
        {
            jitter = randomInt(2);
            // Makes a jitter of 1 less likely
            if (jitter == 1)
            {
                // Jitter ends up 1 with probability 1/4 and 0 with probability 3/4.
                jitter = randomInt(2);
            }
        }
        else
        {
            jitter = 0;
        }
    }

    public boolean isDelayed()
    {
        // While delayed, the enemy is not drawn and cannot collide.
        return delay > 0;
    }

    /**
     * Integer square root by subtracting the odd numbers 1, 3, 5 and so on. For example, 10 - 1 -
     * 3 - 5 leaves 1, which is less than 7, so the result is 3. Zero and negative input return 0.
     */
    public long isqrt(long X)
    {
        long result = 0;
        long i = 1;
        long j = 1;

        while (X >= j)
        {
            X = X - j;
            j = j + i + i;
            result = result + 1;
        }
        return result;
    }

    public void update()
    {
        // Runs on every call, even while delayed.
        tick++;
        // count down the delay
        if (delay > 0)
        {
            // Count down while game.nextLevelDelay is positive and the game is
            // not over
            if (game.nextLevelDelay > 0 && !game.isGameOver())
            {
                // The respawn delay only runs down while the next-level delay is positive and the
                // game is running.
                delay--;
            }
            if (delay == 0)
            {
                // Runs once, on the tick the delay reaches zero.
                game.nextLevelDelay--;
            }
        }

        else
        {
            // wait for fireCooldown to become zero and shoot a projectile
            if (fireCooldown > 0)
            {
                // A fireCooldown of -1 skips both branches, so that kind never shoots.
                fireCooldown--;
            }
            else if (fireCooldown == 0)
            {

                // make a direction vector from source to target and scale it
                // down by half its length. Then send a projectile away in the
                // target direction
                int dirX = ((game.player.getX() + (game.player.getWidth() / 2)) - posX)
                        - (width / 2);
                int dirY = ((game.player.getY() + (game.player.getHeight() / 2)) - posY)
                        - height / 2;
                // length of the vector

                int length = (int) isqrt(dirX * dirX + dirY * dirY) / 2;
                // Half the distance is used so the velocity is about 2 per axis, truncated by
                // integer division. For example, dirX 30 and dirY 40 give 50 / 2 = 25 and a
                // velocity of (1, 1). A length of zero is raised to 1 to avoid division by zero.
                if (length == 0)
                {
                    length = 1;
                }

                // normalize direction vector by its length
                Projectile s = new Projectile(game, posX + width / 2, posY
                        + height, leftBound, rightBound, homeY, bottomLimit,
                        dirX / length, dirY / length, (short) 1);

                // Re-arms the cooldown. Only kind 1 keeps its random delay. Every other shooting
                // kind uses the 1000 ms formula, including type 4.
                game.addEnemyShot(s);
                // new fire delay depending on level and enemy type
                if (kind == 1)
                {
                    // Random fire delay of 500 to 1500 ms, decreased by 30 per
                    // level

                    int rate = (randomInt(1000) + 500)
                            - (game.level * 30);
                    fireCooldown = rate / 40;
                    // Never fire more often than every 20 ticks
                    if (fireCooldown < 20)
                    {
                        fireCooldown = 20;
                    }
                }
                else
                {
                    // for all other types, only one calculation
                    int rate = 1000 - (game.level * 50);
                    fireCooldown = rate / 40;
                    if (fireCooldown < 7)
                    {
                        fireCooldown = 7;
                    }
                }
            }

            // its the chopper
            if (kind == 5)
            {

                // The chopper descends at speed until it passes the threshold, then hovers. It
                // fires at countdown 42, 25 and 7, and at countdown 0 it steps up by speed.
                int ySpeed = speed;

                // Hover once below the threshold and count down
                if (posY > threshold)
                {
                    ySpeed = 0;
                    // The countdown only decreases while the chopper is below the threshold line.
                    countdown--;
                }

                // shoot periodically
                if (countdown == 7 || countdown == 25 || countdown == 42)
                {
                    // make a direction vector from source to target and
                    // normalize it
                    int dirX = ((game.player.getX() + (game.player.getWidth() / 2)) - posX)
                            - (width / 2);
                    int dirY = ((game.player.getY() + (game.player.getHeight() / 2)) - posY)
                            - height / 2;
                    // length of the vector for normalization
                    int length = (int) isqrt(dirX * dirX + dirY * dirY) / 2;
                    if (length == 0)
                    {
                        length = 1;
                    }

                    // normalize direction vector by its length
                    Projectile s = new Projectile(game, posX + width / 2, posY
                            + height, leftBound, rightBound, homeY, bottomLimit,
                            dirX / length, dirY / length, (short) 1);
                    game.addEnemyShot(s);
                }

                // fly back up when the countdown is over
                if (countdown == 0)
                {
                    ySpeed = -speed;
                }

                // Once back above the top, respawn as a new type
                if (posY < homeY)
                {
                    // At game level 10 and above the limit is not positive, randomInt returns 0,
                    // and the delay becomes 1 tick.
                    int tmp = randomInt(3000 - (game.level) * 300);
                    if (tmp < 40)
                    {
                        tmp = 40;
                    }
                    delay = tmp / 40;
                    // A chopper keeps its x position on respawn, unlike the other kinds.
                    posY = homeY;
                    randomizeType();
                }
                else
                {
                    posY += ySpeed;
                }

            }
            // all other enemies
            else
            {
                // Types 1, 2 and 4 bounce between the side bounds
                if (kind == 1 || kind == 2 || kind == 4)
                {
                    // Reverse direction when reaching screen boundaries
                    if (velocityX > 0)
                    {
                        // The turn happens 4 pixels inside a bound, and is checked before the
                        // step.
                        if (posX > (rightBound - 4))
                        {
                            velocityX = -velocityX;
                        }
                    }
                    else
                    {
                        // moving left
                        if (posX < (leftBound + 4))
                        {
                            // A velocityX of 0 also lands here. Negating it keeps it 0, so the
                            // enemy stays in place.
                            velocityX = -velocityX;
                        }
                    }
                    // move type 1 every frame
                    if (kind == 1)
                    {
                        posX += velocityX;
                    }
                    else if (kind == 2 || kind == 4)
                    {
                        // move types 2 and 4 only every second frame
                        if (tick % 2 == 0)
                        {

                            // Halves the horizontal speed of types 2 and 4.
                            posX += velocityX;

                        }
                    }

                }
                // type 6 follows the player horizontally
                if (kind == 6)
                {
                    int direction = 0;
                    // Steps toward the player by velocityX. There is a dead zone from the player's
                    // x - 10 to their right edge - 5.
                    if (game.player.getX() - 10 > posX)
                    {
                        direction = velocityX;
                    }
                    else
                    {
                        if ((game.player.getX() + game.player.getWidth() - 5) < posX)
                        {
                            direction = -velocityX;
                        }
                    }

                    posX += direction;

                }

                // Reposition of enemy when it reached bottom of screen
                if (posY >= bottomLimit)
                {
                    // For example, game level 5 gives randomInt(1500), which is raised to at least
                    // 40 and yields a delay of 1 to 37 ticks.
                    int tmp = randomInt(3000 - (game.level) * 300);
                    if (tmp < 40)
                    {
                        tmp = 40;
                    }
                    delay = tmp / 40;
                    posY = homeY;
                    posX = homeX;
                    randomizeType();
                }
                else
                {
                    posY += (speed + jitter);
                }

                // This runs after the vertical check, so both respawns can happen in one tick. The
                // later one's delay and kind win.
                if (posX >= rightBound || posX <= leftBound)
                {
                    int tmp = randomInt(3000 - (game.level) * 300);
                    if (tmp < 40)
                    {
                        tmp = 40;
                    }
                    delay = tmp / 40;
                    posY = homeY;
                    posX = homeX;
                    randomizeType();
                }
            }
        }
    }

    public void release()
    {
        // Any randomInt call after this throws a NullPointerException.
        rng = null;
    }

    public void draw(Graphics g)
    {

        // draw the enemy picture depending on enemy type
        if (delay == 0)
        {
            // Only a visible enemy, one with delay 0, is drawn.
            int anchorFlags = Graphics.TOP | Graphics.LEFT;
            switch (kind)
            {
                case 1:
                    g.drawImage(game.enemy1Image, posX, posY, anchorFlags);
                    break;
                case 2:
                    g.drawImage(game.enemy2Image, posX, posY, anchorFlags);
                    break;
                case 3:
                    g.drawImage(game.bomber1Image, posX, posY, anchorFlags);
                    break;
                case 4:
                    g.drawImage(game.bomber2Image, posX, posY, anchorFlags);
                    break;
                case 5:
                    g.drawImage(game.chopper3Image, posX, posY, anchorFlags);
                    int centerFlags = Graphics.HCENTER | Graphics.VCENTER;
                    // Drawing resets tick, so it cycles 0 to 5. The rotor shows only on odd ticks,
                    // and on even ticks none is drawn.
                    if (tick > 5)
                    {
                        tick = 0;
                    }
                    if (tick == 1)
                    {
                        g.drawImage(game.rotor1Image, posX + 4, posY + 14,
                                centerFlags);
                    }
                    else if (tick == 3)
                    {
                        g.drawImage(game.rotor2Image, posX + 4, posY + 14,
                                centerFlags);
                    }
                    else if (tick == 5)
                    {
                        g.drawImage(game.rotor3Image, posX + 4, posY + 14,
                                centerFlags);
                    }
                    break;
                case 6:
                    g.drawImage(game.enemy3Image, posX, posY, anchorFlags);
                    break;
            }
        }
    }// draw

    /** @return the enemy's level plus one */
    int getLevel()
    {
        // The number of damage points needed to destroy this enemy, because tryDie needs damage
        // above level.
        return level + 1;
    }

    /** @return if collide with a your shot return true */
    boolean collideWithShot(Projectile s)
    {
        // Test collision of the enemy with a projectile
        if (delay == 0)
        {
            // Only a visible enemy can be hit. Damage grows by the projectile's scale.
            if (Enemy.overlaps(posX, posY, width, height, s.getX(), s.getY(),
                    s.getWidth(), s.getHeight()))
            {
                // enemy damage increases with projectile damage
                damage += s.getScale();
                return true;
            }
        }
        return false;
    }

    boolean collideWithPlayer(Paddle p)
    {
        // Test collision of the enemy with the player
        if (delay == 0)
        {

            // check collision from slightly offset positions to avoid two
            // sprites that touch each other initially
            return Enemy.overlaps(posX + 2, posY + 2, width - 4, height - 4, p
                    .getX() + 2, p.getY() + 2, p.getWidth() - 4, p.getHeight() - 4);
        }
        return false;
    }

    /*
     * Checks if enemy is still alive and respawns it after it was hit by
     * projectile
     */
    boolean tryDie()
    {
        // For example, level 3 survives until damage reaches 4.
        if (damage > level)
        {
            explode();
            return true;
        }
        return false;
    }

    public void randomizeType()
    {
        // Change the enemy type based on the level
        int moveRandom = randomInt(3 + game.level - 1);
        // Draws from 0 to game level + 1. Game level 1 allows types 1, 2 and 6, each later level
        // adds types 5, 4 and 3, and from game level 5 on any value of 6 or more picks any type.
        if (moveRandom == 0)
        {
            setType(1);
        }
        else if (moveRandom == 1)
        {
            setType(2);
        }
        else if (moveRandom == 2)
        {
            setType(6);

        }
        else if (moveRandom == 3)
        {
            setType(5);

        }
        else if (moveRandom == 4)
        {
            setType(4);

        }
        else if (moveRandom == 5)
        {
            setType(3);

        }
        else
        {
            // any type at random
            setType(randomInt(6) + 1);
        }
    }

    /** Creates an explosion at the current position */
    void explode()
    {
        int tmp = randomInt(3000 - (game.level) * 300);
        if (tmp < 40)
        {
            tmp = 40;
        }
        delay = tmp / 40;
        // The explosion is centred on the sprite and 4 pixels lower. The damage, delay, position
        // and kind are all reset.
        Explosion e = new Explosion(game, posX + width / 2, posY + height / 2
                + 4);
        game.addEffect(e);
        damage = 0;
        posY = homeY;
        posX = homeX;
        randomizeType();
    }

    /**
     * @return true if two rectangles with x/y positions and width/height
     *         intersect
     * */
    private static boolean overlaps(int xs1, int ys1, int widths1,
            int heights1, int xs2, int ys2, int widths2, int heights2)
    {
        // Edges that only touch count as overlapping, because intersect uses >= and <=.
        return Enemy.intersect(xs1, widths1, xs2, widths2)
                && Enemy.intersect(ys1, heights1, ys2, heights2);
    }

    /** @return true if two lines at pos with size intersect. */
    private static boolean intersect(int pos1, int size1, int pos2, int size2)
    {
        // if the first line starts first, its end must reach the start of the
        // second; otherwise its start must lie before the end of the second
        return (pos1 <= pos2) ? pos1 + size1 >= pos2 : pos1 <= pos2 + size2;
    }

    /** @return A random integer between 0 and limit -1 */
    private int randomInt(int limit)
    {
        // The shift pair clears the sign bit, so the result is never negative. A limit of zero or
        // less is treated as 1, which always returns 0.
        return (rng.nextInt() << 1 >>> 1) % (limit <= 0 ? limit = 1 : limit);
    }

    public int getX()
    {
        return posX;
    }

    public int getY()
    {
        return posY;
    }

    public int getWidth()
    {
        int widthenemy = 0;
        switch (kind)
        {
            case 1:
                widthenemy = game.enemy1Image.getWidth();
                break;
            case 2:
                widthenemy = game.enemy2Image.getWidth();
                break;
            case 3:
                widthenemy = game.bomber1Image.getWidth();
                break;
            case 4:
                widthenemy = game.bomber2Image.getWidth();
                break;
            case 5:
                widthenemy = game.chopper3Image.getWidth();
                break;
        }
        return widthenemy;
    }
}
