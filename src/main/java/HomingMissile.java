/*
 * A projectile that steers sideways each tick toward the closest active enemy above it, drifting
 * one pixel at random when there is none, while moving vertically by dy. It alternates two rocket
 * images per tick. Once it leaves its bounds it becomes inactive, and the next draw shows an
 * explosion image a single time.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class HomingMissile extends Projectile
{
    private int frameCounter=0;
    /**
     * One Random shared by all missiles.
     */
    private static final Random random = new Random();

    HomingMissile(GameCanvas2 parent, int x, int y, int minX, int maxX, int minY, int maxY, int dx, int dy, short kind)
    {
        super(parent, x, y, minX, maxX, minY, maxY, dx, dy, kind);
        this.scale=4;
    }

    /**
     * Returns 0 to maxIncl-1 by clearing the sign bit and taking the remainder; a limit of 0 or
     * less gives 0.
     */
    private static int randomInt(int maxIncl)
    {
        if (maxIncl <= 0)
        {
            maxIncl = 1;
        }

        int int31bits = random.nextInt() << 1 >>> 1;
        return int31bits % (maxIncl);
    }
    
    void draw(Graphics g)
    {
            if (this.active)
            {         
                int anchorFlags = Graphics.TOP | Graphics.LEFT;
                // The image alternates with frameCounter, which update increments every tick.
                if(this.frameCounter%2==0)
                {
                    g.drawImage(this.game.rocket1Image, this.x, this.y, anchorFlags);
                }
                else
                {
                    g.drawImage(this.game.rocket2Image, this.x, this.y, anchorFlags);
                }
            }
            else if (this.eraseNeeded)
            {               
                // Mit dem Hintergrund verschmelzen
                int anchorFlags = Graphics.TOP | Graphics.LEFT;
                // After the missile is deactivated, the explosion image is drawn once at its last
                // position, and clearing eraseNeeded stops any further drawing.
                g.drawImage(game.bulletExplosionImage,this.x,this.y,anchorFlags);
                   
                this.eraseNeeded = false;
            }
    }

     /**
      * Compares the missile's top-left corner with each enemy's top-left corner, ignoring delayed
      * enemies and any enemy not strictly above the missile. Returns the centre x of the closest
      * one found, or -1 if there is none.
      */
     int findNearestTarget()
    {
        int targetX = 0;
        long targetDistance = 400000l;
        int nearestEnemyCenterX=-1;

        for(int i = 0; i < game.objects.size(); i++) {

            Enemy target = (Enemy) game.objects.elementAt(i);
            if(target.isDelayed()) continue;
            targetX = target.getX();
            int y = target.getY();
            long distance = target.isqrt((targetX - this.x) * (targetX - this.x) + (y - this.y) * (y - this.y));
            if (distance < targetDistance && y<this.y)
            {
                    nearestEnemyCenterX=targetX + target.getWidth()/2;
                    targetDistance = distance;
            }           
        }
        return nearestEnemyCenterX;
    }
    void update()
    {   
        this.frameCounter++;
        if (this.active)
        {
            int targetX=findNearestTarget();
            
         
            int dX=0;
            if(targetX==-1)
            {
                // With no target the missile jitters by -1, 0 or +1 pixels directly, outside the
                // bounds check below.
                this.x += (randomInt(3) - 1);
            }
            else if(targetX > getX()+this.dx)
            {
                // dx - 4 + randomInt(5) gives a step from dx-4 to dx toward the right; when the
                // target is within dx of x, dX stays 0.
                dX = (this.dx-2+randomInt(5)-2);
            }           
            else if(targetX < getX()-this.dx)
            {
                dX = (-this.dx+2-randomInt(5)+2);
            } 
            
            
            // Bounds are exclusive; a move that would reach or pass minX or maxX deactivates the
            // missile instead of moving it, and the same applies vertically.
            if (this.x+dX < this.maxX && this.x+dX> this.minX)
            {
                this.x+=dX;
            }
            else
            {
               this.active = false;                                        
            }

            if (this.y + this.dy < this.maxY &&
               this.y + this.dy > this.minY)
            {
               this.y += this.dy;
            }
            else
            {
               this.active = false;                                        
            }
        }     
    }
}
