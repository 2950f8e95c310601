/*
 * Drives a 40 by 30 enemy that bounces inside its bounds, fires pairs of aimed shots on a
 * countdown, and bursts into four explosions when destroyed. update and draw act only while delay
 * is zero. explode sets delay very high and parks the ship off screen.
 */
import javax.microedition.lcdui.Graphics;

class ShooterEnemy extends Enemy {	
    private int shotCount=0;
    
    private int randomInt(int max) {
        if (max <= 0)
            max = 1;
        return (rng.nextInt() << 1 >>> 1) % max;
    }
    
    ShooterEnemy(GameCanvas2 g, int x, int y, int left, int right,
            int top,int bottom,int vX,int vY) {
        super(g,x,y,left,right,top,bottom,vX,vY);
        level=100;
        delay=99999999;
        // Updates until the first shot shrink as the game level rises. For example, level 2 gives
        // (500-100)/40 = 10.
        fireCooldown=(500-g.level*50)/40;
        width=40;
        height=30;
    }
    
    public int getWidth() {
    	return 40;
    }

    void explode() {
        delay = 99999999;      
        
        Explosion e = new Explosion(game, posX + width / 2, posY + height / 2-6);
        game.addEffect(e);
                
        Explosion e2 = new Explosion(game, posX +10, posY + height / 2);
        game.addEffect(e2);
        
        Explosion e3 = new Explosion(game, posX +30, posY + height / 2);
        game.addEffect(e3);
        
        Explosion e4 = new Explosion(game, posX + width / 2, posY + height / 2+7);
        game.addEffect(e4);
        
        damage=0;
        posY=-50;
        posX=homeX;
        // Parks the ship above the screen at its start x, with level raised to 100 plus 20 per
        // game level. For example, game level 3 gives 160.
        level = 100+game.level*20;
    }

    public void draw(Graphics g) {
        if (delay == 0) {
            int shipLeft = 0;
            int shipRight = 44;
            
            // The game level modulo 4 picks a horizontal slice of the sprite sheet. For example,
            // level 6 gives 46 to 85, which is 39 pixels wide.
            switch (game.level % 4) {
            case 0:
                shipLeft = 134;
                shipRight = 180;
                break;
            case 1:
                shipLeft = 0;
                shipRight = 44;
                break;
            case 2:
                shipLeft = 46;
                shipRight = 86-1;                
                break;
            case 3:
                shipLeft = 87;
                shipRight = 133-1;
                break;
            }
                        
            // Clipping to the slice and drawing the sheet shifted left by shipLeft shows only that
            // ship. The clip is then reset to the whole screen.
            g.setClip(posX, posY, (shipRight - shipLeft), 44);
            g.drawImage(game.bossesImage, posX - shipLeft, posY,Graphics.TOP
                    | Graphics.LEFT);
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
        }
    }

    public void update() {
        if (delay == 0) {
            // At or below bottomLimit the vertical speed flips. Above homeY, a negative speed is
            // made positive so the ship comes back down.
            if (posY >= bottomLimit) {
                speed=-speed;            		
                posY += speed;
            } else if (posY < homeY) {
            	if(speed<0)
            		speed=-speed;
                posY += speed;
            } else {
                posY += speed;
            }
        
            if (posX + width >= rightBound) {
                velocityX = -velocityX;                
                posX += velocityX;
            } else if (posX <= leftBound) {
                velocityX = -velocityX;                
                posX += velocityX;
            } else {
                posX += velocityX;
            }                        
        
            if (fireCooldown > 0) {
                fireCooldown--;           
            } else if (fireCooldown == 0) {
                int dx = game.player.getX() + game.player.getWidth()/2 - posX-width/2;
                int dy = game.player.getY() + game.player.getHeight()/2 - posY-height/2;                
                // dx and dy run from the ship's centre to the player's centre, and halving their
                // length makes each shot step about two pixels per update. For example, dx 60 and
                // dy 80 give length 100 and distance 50, so the steps are 1 and 1 after integer
                // division. distance is kept at least 1 to avoid dividing by zero.
                int distance = (int) isqrt((dx * dx) + (dy * dy)) / 2;
                if (distance == 0)
                    distance = 1;
            
                Projectile k1= new Projectile(game,posX+width/2-8,posY+height,leftBound,rightBound, homeY,
                        game.screenHeight, dx/distance, dy/distance, (short)1);
                
                game.addEnemyShot(k1);
                
                Projectile k2= new Projectile(game,posX+width/2+8,posY+height,leftBound,rightBound, homeY,
                        game.screenHeight, dx/distance, dy/distance, (short)1);
                
                game.addEnemyShot(k2);
            
                int rate = 500-game.level*50;
                fireCooldown = rate/40;
                
                // The wait between shots never drops below 7 updates. For example, level 5 gives
                // 250/40 = 6, which is raised to 7.
                if (fireCooldown < 7)
                    fireCooldown = 7;
            }
        }                       
    }

}
