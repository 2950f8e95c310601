/*
 * Runs the game on its own thread: run() calls updateGame() about every 40 ms while the canvas is
 * shown and not paused, then repaints, and paint() draws either a play frame or one of the two end
 * screens on top of it. Enemies live in the objects Vector. The player is a Paddle. Four ItemLists
 * hold player shots, enemy shots, explosions and falling bonuses; other classes add to them
 * through addSprite, addEnemyShot, addEffect and addBonus, updateGame advances and prunes them,
 * and drawFrame draws them. Level progression is driven from drawFrame through
 * drawLevelTransition, so it only advances when frames are painted. stop() ends the loop by
 * clearing gameThread.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameCanvas2 is the main controller for the game.  It runs the game loop,
 * draws onto the given canvas and stores all game objects, such as the
 * player, the enemies, the projectiles, etc.
 */
class GameCanvas2 extends Object implements Runnable
{
    /**
     * Bold small system font shared by the score, the pause hint, the transition text and the
     * game-over text.
     */
    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);

    /**
     * Playfield width excludes a strip at the right edge for the strength gauge; enemies, the
     * player and bonuses are bounded by the playfield sizes, not the screen sizes.
     */
    private final int playfieldWidth;
    private final int playfieldHeight;
    /**
     * Both screen sizes are capped at 300 pixels in the constructor, and all drawing and repaint
     * areas use these capped values.
     */
    protected final int screenWidth;
    protected final int screenHeight;
    private final AirForce airForce;
    private final Strings texts;
    private final Canvas canvas;
    
    //Bilder
    public Vector objects;
    public Paddle player;
    /**
     * Sprite images are loaded once in the constructor and read directly by the game objects
     * through these public fields, for example HomingMissile draws rocket1Image and rocket2Image.
     */
    public Image enemy1Image;
    public Image enemy2Image;
    public Image bomber1Image;
    public Image bomber2Image;
    public Image chopper3Image;
    public Image rotor1Image;
    public Image rotor2Image;
    public Image rotor3Image;
    public Image enemy3Image;
    public Image bulletImage;
    public Image bullet2Image;
    public Image rocket1Image;
    public Image rocket2Image;
    public Image laserBulletImage;
    public Image bulletExplosionImage;
    public Image explosion2Image;
    public Image explosion3Image;
    public Image explosion4Image;
    public Image bonusBackgroundImage;
    public Image bonusGunImage;
    public Image bonusLaserImage;
    public Image bonusRocketImage;
    public Image medkitImage;
    public Image pulseImage;
    public Image bossesImage;
    /**
     * Off-screen image filled with the current level's background tile; drawScrollingBackground
     * draws it twice to make the scrolling background.
     */
    private Image tileBuffer=null;    
    private Image strengthImage;
    private Image emptyStrengthImage;
    private Image baseScaleImage;
    
    //Zufallszahl
    private Random random;

    //Level
    public int level=0;
    
    /**
     * sprites holds the player's projectiles, which are tested against enemies; enemyShots holds
     * enemy projectiles, which are tested against the player.
     */
    private ItemList sprites;
    private ItemList effects;
    private ItemList bonuses;
    private ItemList enemyShots;

    private final GameEvents sound;   
            
    /**
     * Counts painted frames; it is incremented once per drawFrame call.
     */
    private int frameCount;
    
    private long startTimeMillis=0;
    
    private int idleCounter = 0;
    /**
     * The loop in run() continues only while its own thread equals this field, so setting it to
     * null or to a new thread ends the old loop; volatile makes that change visible to the loop
     * thread.
     */
    private volatile Thread gameThread = null;
    private boolean started = false;
    /**
     * Written by pause() and resume(), which may run on the UI thread, and read by the loop
     * thread, hence volatile.
     */
    private volatile boolean paused = false;
    private boolean gameOver = false;
    /**
     * Counts update ticks after the game ends; paint switches the lost-game message at 100 and
     * updateGame stops the loop at 750.
     */
    private int gameOverTimer=0;
    private int score = 0;
    /**
     * Counts update ticks. Its parity paces the background scroll, and passing 400 spawns a weapon
     * bonus and resets it to zero.
     */
    public int spawnTimer=0;
    private int bombTimer=0;
    /**
     * drawLevelTransition only starts a new level change while this is zero, and sets it to 170 +
     * level*10 when a transition ends (190 after reaching level 2).
     */
    public int nextLevelDelay=0;
    
    /**
     * levelCleared is true during a level change, while transitionTimer counts down from 160 to 0
     * once per painted frame.
     */
    private boolean levelCleared=false;
    private int transitionTimer=0;
    /**
     * Vertical speed given to the enemies and bonuses; the constructor derives it from the
     * playfield height and enemy spacing and keeps it at least 1.
     */
    private int speed;
    
    //Scrolling
    private int scrollY=0;
    /**
     * After buildTileBuffer these hold the size of the whole tile buffer, not of a single tile.
     */
    private int tileWidth;
    private int tileHeight;

    //Buffer
    private short lastLevel=0;
    
    /**
     * Taken from Settings at construction time.
     */
    public boolean autoFire;
    private final int cellWidth = 40;
    private final int cellHeight = 24;
    private final int anchorFlags = Graphics.TOP | Graphics.LEFT;
    
    //Animation für Levelwechsel
    private int highlightTimer=0;
    
    //Zeit welche die Intromusik laeuft
    private int introTimer=187;
        
    /**
     * Loads the images, sizes the playfield, places one row of enemies followed by one
     * ShooterEnemy, creates the player and builds the level-1 background. The ShooterEnemy has to
     * stay the last element of objects, because drawLevelTransition casts the last element to
     * ShooterEnemy.
     */
    GameCanvas2(AirForce parent, Strings texts, GameEvents sound, Canvas parentCanvas)
    {
        this.airForce = parent;
        this.texts = texts;
        this.canvas = parentCanvas;
        this.sound = sound;

        frameCount = 0;
        this.objects = new Vector();

        random = new Random();
        this.sprites = new ItemList();
        this.effects = new ItemList();
        this.bonuses = new ItemList();
        this.enemyShots = new ItemList();

        autoFire = Settings.isEnabled();

        // All images are loaded in one try block, so an IOException on any file sets every image
        // field to null.
        try
        {
            this.enemy1Image = Image.createImage("/enemy1.png");
            this.enemy2Image = Image.createImage("/enemy2.png");    
            this.bomber1Image = Image.createImage("/bomber1.png"); 
            this.bomber2Image = Image.createImage("/bomber2.png"); 
            this.chopper3Image = Image.createImage("/chopper3.png");
            this.rotor1Image = Image.createImage("/wieken1.png");
            this.rotor2Image = Image.createImage("/wieken2.png");
            this.rotor3Image = Image.createImage("/wieken3.png");
            this.enemy3Image = Image.createImage("/enemy3.png");    
            this.bulletImage = Image.createImage("/bullit.png");
            this.bullet2Image = Image.createImage("/bullit2.png");
            this.rocket1Image = Image.createImage("/rocket1.png");
            this.rocket2Image = Image.createImage("/rocket2.png");
            this.laserBulletImage = Image.createImage("/bullitlaser.png");
            this.bulletExplosionImage = Image.createImage("/bulexpl.png");            
            this.explosion2Image = Image.createImage("/expl2.png");
            this.explosion3Image = Image.createImage("/expl3.png");
            this.explosion4Image = Image.createImage("/expl4.png");
            this.bonusBackgroundImage = Image.createImage("/bonusbg1.png");
            this.bonusGunImage = Image.createImage("/bongun.png");
            this.bonusLaserImage = Image.createImage("/bonlaser.png");
            this.bonusRocketImage = Image.createImage("/bonrocket.png");
            this.medkitImage = Image.createImage("/bonmedkit.png");
            this.pulseImage = Image.createImage("/bonpulse.png");
            this.bossesImage = Image.createImage("/bosses.png");
            this.strengthImage = Image.createImage("/strength.png");
            this.emptyStrengthImage = Image.createImage("/emptystr.png");
            this.baseScaleImage = Image.createImage("/base2scale.png");            
        }
        catch (java.io.IOException ex)
        {
            this.enemy1Image = null;
            this.enemy2Image = null;
            this.bomber1Image = null;
            this.bomber2Image = null;
            this.chopper3Image = null;
            this.rotor1Image = null;
            this.rotor2Image = null;
            this.rotor3Image = null;
            this.enemy3Image = null;
            this.bulletImage = null;
            this.bullet2Image = null;
            this.rocket1Image = null;
            this.rocket2Image = null;
            this.laserBulletImage = null;
            this.bulletExplosionImage = null;
            this.explosion2Image = null;
            this.explosion3Image = null;
            this.explosion4Image = null;
            this.bonusBackgroundImage = null;
            this.bonusGunImage = null;
            this.bonusLaserImage = null;
            this.bonusRocketImage = null;
            this.medkitImage = null;
            this.pulseImage = null;
            this.bossesImage = null;
            this.strengthImage = null;
            this.emptyStrengthImage = null;
            this.baseScaleImage = null;
        }
        // Caps each dimension at 300 pixels; a 240x320 canvas gives a 240x300 screen area.
        screenWidth = (parentCanvas.getWidth() < 300 ? parentCanvas.getWidth() : 300); 
        screenHeight = (parentCanvas.getHeight() < 300 ? parentCanvas.getHeight() : 300); 
        // Reserves the width of the strength gauge plus a 3-pixel gap on the right side of the
        // screen.
        playfieldWidth = screenWidth - (strengthImage.getWidth()+3);
        playfieldHeight = screenHeight;

        // Seven enemy columns by default; in landscape the count is scaled by height/width, so a
        // 200x150 playfield gives 150*7/200 = 5 columns, a 40-pixel slot, 28 pixels of spacing and
        // a 6-pixel margin.
        int cols = 7; 
        if(playfieldHeight < playfieldWidth)
        {
            cols = (playfieldHeight*cols)/playfieldWidth;
        }
        int width = (playfieldWidth / cols);
        int space = (70 * width)/100;
        int margin = (width - space)/2;
        // On small landscape playfields the spacing is forced to 10 pixels and the column count
        // recomputed. For 60x50: 5 columns, a 12-pixel slot and a spacing of 8 become 10 pixels, 6
        // columns and no margin, while the 12-pixel slot width is still used for placement.
        if (cols < 7 && space < 10)
        {
            space = 10;
            cols = playfieldWidth / space;
            margin = 0;
        }             

        // Speed is the height divided by 3 (reduced layouts) or 4 (full row), divided again by the
        // spacing. A 170x200 playfield gives slot 24, spacing 16 and speed 200/4/16 = 3; any
        // result of 0 is raised to 1.
        if(cols < 7)
        {
            this.speed = (playfieldHeight / (4 - 1) / space);
        } else 
        {
            this.speed = (playfieldHeight / 4 / space);            
        }
        if(this.speed == 0)
        {
            this.speed = 1;
        }
        
        //Enemy aus der oberen Reihe
        for (int i = 0; i < cols; i++) 
        {
            // Each enemy starts on the top row at margin + i*width, limited to the playfield, and
            // gets a random type.
            Enemy target = new Enemy(this, margin + i*width, 0, 0, playfieldWidth, 0, playfieldHeight, 0, this.speed);
            target.randomizeType();
            this.objects.addElement(target);
        }

        // The ShooterEnemy starts 50 pixels above the screen, centred by subtracting 20 from the
        // middle, and may move only down to a quarter of the playfield height.
        int startY = -50;
        int endY = playfieldHeight/4;
        
        Enemy o = new ShooterEnemy(
            this, playfieldWidth/2-20, startY, 0, playfieldWidth, 0, endY, 1, 1);
        objects.addElement(o);
        // The player is created last and bounded by the playfield size.
        this.player = new Paddle(this, 4, 0, 0, playfieldWidth, playfieldHeight);
        // true selects the level-1 tile regardless of the current level.
        this.buildTileBuffer(true);
    }
    
    /**
     * Chooses the background tile: the level-1 tile when first is true, otherwise tiles for levels
     * 2, 3 and 4, with the fifth set for any other level. The smaller variant is used below 102
     * pixels of screen width. The tile is repeated across a buffer one screen wide and one row
     * taller than the screen, and scrollY is then reset so that the buffer's bottom edge lines up
     * with the screen bottom.
     */
    private void buildTileBuffer(boolean first)
    {
        Image tile = null;
        
        try
        {
            if(first)
            {
                if(this.screenWidth < 102)
                {
                    tile = Image.createImage("/tile1s.png");
                } else
                {
                    tile = Image.createImage("/tile1.png");            
                }
            } else if(level==2)
            {
                if(this.screenWidth < 102)
                {
                    tile = Image.createImage("/tile2s.png");
                } else
                {
                    tile = Image.createImage("/tile2.png");            
                }
            } else if(level==3)
            {
                if(this.screenWidth < 102)
                {
                    tile = Image.createImage("/tile3s.png");
                } else
                {
                    tile = Image.createImage("/tile3.png");            
                }
            } else if(level==4)
            {
                if(this.screenWidth < 102)
                {
                    tile = Image.createImage("/tile4s.png");
                } else
                {
                    tile = Image.createImage("/tile4.png");            
                }
            } else 
            {
                if(this.screenWidth < 102)
                {
                    tile = Image.createImage("/tile5s.png");
                } else
                {
                    tile = Image.createImage("/tile5.png");            
                }
            }
        } catch(java.io.IOException ex)
        {
            tile = null;            
        }
        int tileWidth = tile.getWidth();
        // Rows are stepped at a fixed 32 pixels whatever the tile image's height; columns use the
        // image's own width.
        int tileHeight = 32;
        int x=0;
        int y=0;
        // One extra row makes the buffer at least as tall as the screen; a 160-pixel screen gives
        // 6 rows, a 192-pixel buffer.
        int tilesVertical=(this.screenHeight/tileHeight)+1;
        
        // Nur einmal ein Buffer anlegen!
        if(this.tileBuffer == null)
        {
            // The buffer is created once and redrawn in place at later level changes, so its size
            // stays the one computed on the first call.
            this.tileBuffer = Image.createImage(screenWidth, tilesVertical*tileHeight);           
        }
        
        Graphics g = this.tileBuffer.getGraphics();
        for(x=0;x<screenWidth;x+=tileWidth)
        {
            for(y=0;y<tilesVertical*tileHeight;y+=tileHeight)
            {
                g.drawImage(tile,x,y,Graphics.TOP | Graphics.LEFT);
            }
        }
        tile = null;
        // Drops the tile reference and asks for a collection, since the tile is only needed while
        // the buffer is filled.
        System.gc();
        // Buffer merken
        this.tileWidth = this.tileBuffer.getWidth();
        this.tileHeight = this.tileBuffer.getHeight();
        // Starts the buffer flush with the bottom of the screen; with the 192-pixel buffer on a
        // 160-pixel screen, scrollY becomes -32.
        scrollY=this.screenHeight-this.tileHeight;
    }
    
    /**
     * Starts the five-step bar sweep drawn by drawSelectionBars; updateGame counts it down, and at
     * step 2 every active enemy is damaged.
     */
    public void startHighlight()
    {
        this.highlightTimer=5;
    }

    /**
     * Clears every image reference, calls release on each enemy, empties and discards the four
     * lists, and releases the player. Afterwards objects, the lists and player are null, so
     * updateGame and drawFrame cannot run again and the loop has to be stopped before this call.
     */
    public void releaseResources()
    {
        this.bossesImage = null;
        this.enemy1Image = null;
        this.enemy2Image = null; 
        this.bomber1Image = null;
        this.bomber2Image = null;
        this.chopper3Image = null;
        this.rotor1Image = null;
        this.rotor2Image = null;
        this.rotor3Image = null;
        this.enemy3Image = null;
        this.bulletImage = null;
        this.bullet2Image = null;
        this.rocket1Image = null;
        this.rocket2Image = null;
        this.laserBulletImage = null;
        this.bulletExplosionImage = null;
        this.tileBuffer = null;
        this.explosion2Image = null;
        this.explosion3Image = null;
        this.explosion4Image = null;
        this.bonusBackgroundImage = null;
        this.bonusGunImage = null;
        this.bonusLaserImage = null;
        this.bonusRocketImage = null;
        this.medkitImage = null;
        this.pulseImage = null;
        this.strengthImage = null;
        this.emptyStrengthImage = null;
        this.baseScaleImage = null;
        for (int i = 0; i < objects.size(); ++i)
        {
            Enemy o = (Enemy) objects.elementAt(i);
            o.release();
            o = null;
        }
        objects = null;
        random = null;
        // The next node is fetched before the current one is removed, so the walk never depends on
        // a node that has already been unlinked; the same pattern is used for the other three
        // lists.
        for (Object o = sprites.getFirst(); o != null; )
        {
            Object nextNode = sprites.getNext(o);
            sprites.remove(o);
            o = nextNode;
        }
        sprites = null;
        for (Object o = effects.getFirst(); o != null; )
        {
            Object nextNode = effects.getNext(o);
            effects.remove(o);
            o = nextNode;
        }
        effects = null;
        for (Object o = bonuses.getFirst(); o != null; )
        {
            Object nextNode = bonuses.getNext(o);
            bonuses.remove(o);
            o = nextNode;
        }
        bonuses = null;
        for (Object o = enemyShots.getFirst(); o != null; )
        {
            Object nextNode = enemyShots.getNext(o);
            enemyShots.remove(o);
            o = nextNode;
        }
        enemyShots = null;
        player.releaseImage();
        player = null;
    }
    
    /**
     * Empties enemyShots with the same fetch-next-then-remove walk; it is used at level changes
     * and when the bar sweep fires.
     */
    void clearEnemyShots()
    {
        for (Object o = enemyShots.getFirst(); o != null;)
        {
            Object nextNode = enemyShots.getNext(o);
            enemyShots.remove(o);
            o = nextNode;
        }
    }

    boolean isGameOver()
    {
        return gameOver;
    }


    /**
     * Shifting left then unsigned right clears the sign bit, giving a value from 0 to 2^31-1, and
     * the modulo gives 0 to maxIncl-1: randomInt(3) returns 0, 1 or 2. Zero or negative limits
     * become 1, which always yields 0.
     */
    private int randomInt(int maxIncl)
    {
        if (maxIncl <= 0)
        {
            maxIncl = 1;
        }
        int int31bits = random.nextInt() << 1 >>> 1;
        return int31bits % (maxIncl);
    }

    /**
     * True when every enemy reports isDelayed, which is how the level code decides that a wave has
     * been cleared; an empty objects Vector also gives true.
     */
    private boolean allTargetsDestroyed(){
        for(int j = 0; j < this.objects.size(); j++)
        {
            Enemy o = (Enemy)this.objects.elementAt(j);
            if(!o.isDelayed())
            {
                // Noch nicht alle ausgeschaltet
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Level state machine, run once per painted frame while the game is not over. When the wave is
     * down, it first releases the ShooterEnemy and records the level in lastLevel. The next time
     * the wave is down, it raises the level and starts a 160-frame transition. Because level and
     * lastLevel both start at 0, the first cleared wave skips the release step and goes directly
     * to level 1.
     */
    private void drawLevelTransition(Graphics g)
    {
                if (!levelCleared && nextLevelDelay==0 && allTargetsDestroyed())
                {
                    if (lastLevel != this.level)
                    {
                        ((ShooterEnemy)this.objects.elementAt(this.objects.size()-1)).delay=0;
                        lastLevel=(short)this.level;
                    }
                    else
                    {
                        // Reaching level 6 is the win condition; enemy shots are cleared at once,
                        // and gameOver is set 39 frames later at timer value 121.
                        this.level++;
                        // Schuesse loeschen
                        if (this.level == 6)
                        {
                            clearEnemyShots();
                        }
                        levelCleared = true;
                        // The timer is decremented before it is tested, so the first frame sees
                        // 159.
                        this.transitionTimer = 160;
                    }
                }
            
                if (levelCleared)
                {
                    this.transitionTimer--;
                    // At 121 the remaining enemy shots are cleared, a sound plays if the previous
                    // one has finished, and on level 6 the game ends. paint then shows the closing
                    // screen, because lives are still above zero.
                    if(this.transitionTimer == 121)
                    {
                        clearEnemyShots();
                        
                        if(sound.isFinished())
                        {
                            sound.onHit();
                        }
                        if(this.level == 6)
                        {
                            this.gameOver = true;
                            this.gameOverTimer = 0;
                        }
                    }
                    // Text is shown while the timer is between 119 and 41, which is 79 frames.
                    if (this.transitionTimer < 120 && this.transitionTimer > 40)
                    {
                        // The player is reset part-way through the text for every level after the
                        // first.
                        if(this.transitionTimer == 110 && level > 1)
                        {
                            this.player.reset();
                        }
                        // Anzeige einblenden
                        int y = screenHeight/2;
                        int halfScreenWidth = screenWidth/2;
                        int stringWidth = 0;
                        int stringHeight=smallFont.getHeight();
                        StringBuffer str = new StringBuffer("");
                        int anchorFlags = Graphics.TOP | Graphics.HCENTER;
                        
                        if (this.level == 1)
                        {
                            str.append("VENEDIG");
                        } 
                        else if (this.level == 2)
                        {
                            str.append("BROOKLYN");
                        }
                        else if (this.level == 3)
                        {
                            str.append("DIE COPACABANA");
                        }
                        else if (this.level == 4)
                        {
                            str.append("TOKIO");
                        }
                        else if (this.level == 5)
                        {
                            str.append("DEN HIMMEL");
                        }           
                        
                        g.setColor(0);
                        // Level 1 gets only a black box behind its two lines; later levels blank
                        // the whole screen behind the message.
                        if(this.level > 1)
                        {
                            // Bildschirm loeschen
                            g.fillRect(0,0,this.screenWidth,this.screenHeight); 
                        } else
                        {
                            // Box hinter dem Text
                            stringWidth = smallFont.stringWidth(str.toString());
                            
                            // Bei 2 Zeilen
                            stringHeight*=2;
                            // The box covers two text lines plus the 2-pixel gap used between
                            // them, padded by 5 pixels on every side.
                            stringHeight+=2;
                            // Box zeichnen
                            g.fillRect(halfScreenWidth-stringWidth/2-5,y-5,stringWidth+10,stringHeight+10);              
                        }
                        g.setColor(0xFFFFFF);
                        if(level > 1)
                        {                            
                            // For later levels a heading sits two lines above the middle line, and
                            // the level name always goes one line plus 2 pixels below the middle.
                            g.drawString("GUT GEMACHT",halfScreenWidth,(y-smallFont.getHeight()*2),anchorFlags);                        
                            g.drawString("RETTE NUN",halfScreenWidth,y,anchorFlags);
                        } else
                        {
                            g.drawString("RETTE",halfScreenWidth,y,anchorFlags);                            
                        }
                        g.drawString(str.toString(),halfScreenWidth,y+smallFont.getHeight()+2,anchorFlags);
                        str = null;
                    }
                    // The new background is built near the end of the transition; level 1 keeps
                    // the tile loaded by the constructor.
                    if(this.transitionTimer == 40)
                    {
                        // Tile Grafik des neuen Levels setzen
                        if(level != 1)
                        {
                            buildTileBuffer(false);
                        }
                    }
                    // When the timer reaches 0 the transition ends and the next one is held back
                    // by the delay, for example 170 + 3*10 = 200 after level 3.
                    if (this.transitionTimer == 0)
                    {
                        levelCleared = false;
                        nextLevelDelay=170 + level*10;
                    }
                }
    }

    

    /**
     * Advances the game by one tick. Timers and scrolling come first, then the game-over checks
     * and bonus spawning, then the player. Projectiles, explosions and bonuses are updated and
     * inactive ones removed, enemy shots are tested against the player, and finally each enemy is
     * moved and tested against the player's shots and against the player.
     */
    private void updateGame()
    {
        int i = 0; 
        spawnTimer++;
        bombTimer++;

        // Scrolling...langsam nach unten
        if(spawnTimer%2 == 1)
        {
            // Scrolls one pixel on every odd value of spawnTimer, which is about one pixel every
            // two ticks.
            scrollY++;
        }                
        
        if(this.highlightTimer > 0 )
        {
            this.highlightTimer--;
        }

        // After the game ends, both spawn timers are held at 0 so no bonuses appear, and after 750
        // ticks (about 30 s at 40 ms per tick) stop() ends the loop.
        if (this.gameOver)
        {
            spawnTimer=0;
            bombTimer=0;
            if (this.gameOverTimer < 750) 
        	{
        	    this.gameOverTimer++;
                    // At the 25th tick after game over, setVisible(false) is called on the sound
                    // object if its current sound has finished.
                    if(sound.isFinished() && this.gameOverTimer == 25)
                    {
                        sound.setVisible(false);
                    }
            }
            else 
            {
        	this.stop();
            }    
        } else
        {
            // Leben null?
            if (player.getLives() == 0)
            {
                this.gameOver = true;
                this.gameOverTimer = 0;
            }
        }
        if(introTimer > 0) introTimer--;

        // Bonusobjekte erzeugen
        if (spawnTimer > 400)
        {
                // A weapon bonus of kind 1, 2 or 3 every 401 ticks, dropped at a random x from 0
                // to playfieldWidth-31.
                short type=(short)(1+randomInt(3));
                this.addBonus(new Bullet(this, type, randomInt(this.playfieldWidth- 30), 0,0, this.playfieldHeight, speed)); 
                spawnTimer=0;                                        
        } 
        if (bombTimer > 527)
        {
                // A bonus of kind 4 or 5 every 528 ticks on its own timer.
                short kind=(short)(4+randomInt(2));
                this.addBonus(new Bullet(this, kind, randomInt(this.playfieldWidth- 30), 0,0, this.playfieldHeight, speed)); 
                bombTimer=0;                                        
        } 
        this.player.update();
        Object nextNode;
        for (Object o = this.sprites.getFirst(); o != null; )
        {
            ((Projectile)o).update();
            // The next node is read after update but before a possible removal, so removing an
            // inactive projectile does not break the walk.
            nextNode = this.sprites.getNext(o); 
            if (!((Projectile)o).isActive())
            {
                this.sprites.remove(o);
            }
            o = nextNode;
        }
        for (Object o = this.enemyShots.getFirst(); o != null; )
        {
            ((Projectile)o).update();
            nextNode = this.enemyShots.getNext(o); 
            if (!((Projectile)o).isActive())
            {
                this.enemyShots.remove(o);
            }
            o = nextNode;
        }
        for (Object o = this.effects.getFirst(); o != null; )
        {
            ((Explosion)o).advance();
            nextNode = this.effects.getNext(o); 
            if (!((Explosion)o).isAlive())
            {
                this.effects.remove(o);
            }
            o = nextNode;
        }

        for (Object o = this.bonuses.getFirst(); o != null; )
        {
            // A bonus the player touches is deactivated and its kind applied. It is still moved
            // this tick and then removed if it reports inactive.
            if(this.player.collidesWith((Bullet)o))
            {

                ((Bullet)o).deactivate();
                this.player.applyPowerUp(((Bullet)o).getKind());
            }
            ((Bullet)o).move();
            nextNode = this.bonuses.getNext(o); 
            if (!((Bullet)o).isActive())
            {
                this.bonuses.remove(o);
            }
            o = nextNode;
        }        

        for (Object o = this.enemyShots.getFirst(); o != null; )
        {
            // Hits count only while the player is not respawning, but the shot is deactivated
            // either way. It stays in the list until the next tick's update loop removes it.
            if(this.player.collidesWith((Projectile)o))
            {
                if(!this.player.isRespawning())
                {
                    // When takeHit returns true, the exit sound plays and an explosion is centred
                    // on the player.
                    if(this.player.takeHit())
                    {
                        sound.onExit();
                        sound.hide();
                        this.addEffect(new Explosion(this, this.player.getX()+this.player.getWidth()/2, this.player.getY()+this.player.getHeight()/2));
                    }
                }
                ((Projectile)o).deactivate();
            }                        
            o = this.enemyShots.getNext(o); 
        }        

        // Each enemy is updated first and then tested against every active player shot. Only
        // active shots are tested and a hit shot is deactivated, so one shot damages at most one
        // enemy.
        for (i = 0; i < this.objects.size(); ++i)
        {
            Enemy o = (Enemy) this.objects.elementAt(i);
            o.update();

            for (Object p = this.sprites.getFirst(); p != null;)
            {
                if (((Projectile)p).isActive() && o.collideWithShot((Projectile)p))
                {
                    // Points are given only when tryDie returns true, at 5 per enemy level, so a
                    // level-3 enemy is worth 15.
                    if(o.tryDie())
                    {
                        score+=(o.getLevel()*5);
                        sound.update();
                    }
                    ((Projectile)p).deactivate();
                }
                p = this.sprites.getNext(p);
            }
            
            // Ramming: the player takes a heavy hit unless respawning. Respawning is checked again
            // after takeHeavyHit, and the enemy takes 10 damage only if the player is not
            // respawning at that point.
            if (o.collideWithPlayer(this.player))
            {
                if(!this.player.isRespawning())
                {
                    if(this.player.takeHeavyHit())
                    {
                        sound.onExit();
                        sound.hide();
                    }
                }
                
                if(!this.player.isRespawning())
                {          
                    o.damage+=10;
                    // The enemy explodes once its damage exceeds its level and gives the same
                    // level*5 points as a shot kill.
                    if(o.damage > o.level) {
                        score+=(o.getLevel()*5);
                        o.explode();
                    }                 
                }
            }
        }
    }
    
    /**
     * A game over with lives still left can only come from reaching level 6, so that branch shows
     * the closing message. A game over with 0 lives shows the lost-game text. Both end screens are
     * drawn over a normal frame.
     */
    public void paint(Graphics g)
    {

        if (this.gameOver)
        {
            int y = 0;
            // Zeichnen
            drawFrame(g);    
            if(this.player.getLives() > 0)
            {                
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                int stringHeight=font.getHeight();
                
                
                int middleX = screenWidth/2;                
                y = 10;
                               
                int anchorFlags = Graphics.TOP | Graphics.HCENTER;
                
                g.setColor(0);
                g.drawRect(3,3,screenWidth-6,screenHeight-6);
                g.setColor(0xFFFF00);
                g.drawRect(4,4,screenWidth-8,screenHeight-8);
                g.setColor(0x4F6492);
                
                
                
                
                // Fills the area inside the two one-pixel borders, which sit 3 and 4 pixels from
                // the screen edge.
                g.fillRect(5,5,screenWidth-10+1,screenHeight-10+1);
                g.setColor(0xFFFFFF);
                g.drawString("Glückwunsch",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("Du hast alle Städte",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("gerettet.",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("Wenn wir deine Hilfe",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("in Zukunft wieder ",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("benötigen, werden wir",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("uns bei dir melden.",middleX,y,anchorFlags);
                y+=stringHeight;
                g.drawString("Auf Wiedersehen",middleX,y,anchorFlags);
                            
                g.drawString("Beenden: taste drücken",10,screenHeight - 10 -(stringHeight/2),Graphics.TOP | Graphics.LEFT);

                font = null;
                g.setFont(smallFont);
   
            } else
            {
                final int textColor = 0xffffff;
                StringBuffer message = null;
                StringBuffer message1 = new StringBuffer("Game Over");
                StringBuffer message2 = new StringBuffer("");
                message2.append("Spielstand: ");
                message2.append(this.score);
                // For the first 100 ticks after losing, the no-lives message is shown; after that
                // the exit hint from Strings replaces it.
                if(this.gameOverTimer < 100)
                {
                    if(this.player.getLives() == 0)
                        message = new StringBuffer("Keine Leben mehr");
                } else
                {
                    message = new StringBuffer(this.texts.getString(Strings.EXIT_HINT));
                }
                // The optional third line is passed as null when there is no message, and
                // drawGameOverText then skips it.
                drawGameOverText(g, textColor, message1.toString(), message2.toString(), message != null ? message.toString() : null);
                message = null;
                message1 = null;
                message2 = null;
            }
        } else 
        {  
            // Zeichnen
            drawFrame(g);            
        }
    }
    
    private void drawStrengthIcon(Graphics g)
    {
        // 2 Pixel Abstand vom Bildschirmrand
        g.drawImage(this.strengthImage, screenWidth-2, screenHeight-2, Graphics.BOTTOM | Graphics.RIGHT); 
    }
    
    /**
     * Darkens the top of the gauge, one tenth of its height for every 2 shield points below 20.
     * Shield 13 gives 10 - 6 = 4 bars covering 4*(height/10) pixels; a shield of 20 or more draws
     * nothing.
     */
    private void drawHealthBar(Graphics g)
    {
        int damagedShieldBars = 10 - player.shield/2;
        if(damagedShieldBars > 0)
        {
            int scaleImageHeight=this.strengthImage.getHeight();
            int scaleImageWidth=this.strengthImage.getWidth();
            
            g.setColor(0x333333);
            
            g.fillRect(screenWidth-1 - scaleImageWidth, screenHeight-1 - scaleImageHeight, scaleImageWidth-1, damagedShieldBars*(scaleImageHeight/10));
        }
    }
    
    private void drawSpareLives(Graphics g)
    {
        final int scaleImageHeight=this.strengthImage.getHeight();
        // One icon per life beyond the current one, so 3 lives give 2 icons, stacked upward above
        // the gauge with 2-pixel gaps.
        short livesLeft=(short)(player.getLives()-1);
        for(short i=0; i < livesLeft; i++)
        {
            g.drawImage(baseScaleImage, screenWidth-2, screenHeight-7-scaleImageHeight-(this.baseScaleImage.getHeight()+2)*i, Graphics.BOTTOM | Graphics.RIGHT); 
        }
    }

    private void drawHud(Graphics g)
    {
        drawStrengthIcon(g);
        drawHealthBar(g);
        drawSpareLives(g);
    }    

    /**
     * Draws the buffer at scrollY and a second copy one buffer height above it, so the screen
     * stays covered while scrolling. Once scrollY reaches the screen height it is pulled back by
     * the buffer height. With a 160-pixel screen and a 192-pixel buffer, scrollY cycles from -32
     * to 160 and back to -32.
     */
    private void drawScrollingBackground(Graphics g)
    {
        // Scrollen
        if(scrollY>=this.screenHeight)
        {
            g.drawImage(this.tileBuffer,0, scrollY-tileHeight, Graphics.TOP | Graphics.LEFT);
            scrollY=scrollY-tileHeight;
        }
        else if(scrollY>=0)
        {
            g.drawImage(this.tileBuffer,0, scrollY-tileHeight, Graphics.TOP | Graphics.LEFT);
        }
        // Aktuellen Buffer anzeigen
        g.drawImage(tileBuffer, 0, scrollY, Graphics.TOP | Graphics.LEFT);        
    }

    /**
     * Draws five columns, each a fifth of the screen wide, with a 2-pixel white line over a
     * 4-pixel blue line at row (highlightTimer-1)*screenHeight/5. As the timer falls from 5 to 1,
     * the bars climb from four fifths of the height to the top. The second and fourth columns sit
     * 8 pixels higher except on the last step.
     */
    private void drawSelectionBars(Graphics g)
    {
        int filledHeight = this.screenHeight/5;
        int filledWidth = this.screenWidth/5;
        
        // Gegner zerstoeren
        g.setColor(0xffffff);
        g.fillRect(0,(this.highlightTimer-1)*filledHeight,filledWidth,2);
        if(highlightTimer==1)
        {
            g.fillRect(filledWidth,(this.highlightTimer-1)*filledHeight,filledWidth,2);
        }
        else
        {
            g.fillRect(filledWidth,(this.highlightTimer-1)*filledHeight-8,filledWidth,2);
        }
        g.fillRect(filledWidth*2,(this.highlightTimer-1)*filledHeight,filledWidth,2);
        if(highlightTimer==1)
        {
            g.fillRect(filledWidth*3,(this.highlightTimer-1)*filledHeight,filledWidth,2);
        }
        else
        {
            g.fillRect(filledWidth*3,(this.highlightTimer-1)*filledHeight-8,filledWidth,2);
        }
        g.fillRect(filledWidth*4,(this.highlightTimer-1)*filledHeight,filledWidth,2);
        g.setColor(0x2D92F0);
        g.fillRect(0,(this.highlightTimer-1)*filledHeight+2,filledWidth,4);
        if(highlightTimer==1)
        {
            g.fillRect(filledWidth,(this.highlightTimer-1)*filledHeight+2,filledWidth,4);
        }
        else
        {
            g.fillRect(filledWidth,(this.highlightTimer-1)*filledHeight-6,filledWidth,4);
        }
        g.fillRect(filledWidth*2,(this.highlightTimer-1)*filledHeight+2,filledWidth,4);
        if(highlightTimer==1)
        {
            g.fillRect(filledWidth*3,(this.highlightTimer-1)*filledHeight+2,filledWidth,4);
        }
        else
        {
            g.fillRect(filledWidth*3,(this.highlightTimer-1)*filledHeight-6,filledWidth,4);
        }
        g.fillRect(filledWidth*4,(this.highlightTimer-1)*filledHeight+2,filledWidth,4);

        // At step 2 all enemy shots are cleared and every enemy that is not delayed takes 5
        // damage, scoring level*5 for each one that dies. The step runs inside painting, so it
        // repeats on every frame painted while the timer is 2.
        if(highlightTimer==2)
        {
            clearEnemyShots();
            for(int j=0; j < this.objects.size(); j++)
            {
                Enemy o = (Enemy)this.objects.elementAt(j);
                if(o.isDelayed()) continue;

                o.damage+=5;
                    if(o.tryDie())
                    {
                        score+=(o.getLevel()*5);
                    }
                    
            }   
        }

    }
    
    /**
     * Paints one frame: background, bar sweep, HUD, enemies, explosions, bonuses, the player's
     * shots, enemy shots, pause hint, score and player, each drawn over the ones before it. The
     * level transition is drawn last, and only while the game is running.
     */
    private void drawFrame(Graphics g)
    {
        frameCount++;
        // Hintergrundgrafik zeichnen
        drawScrollingBackground(g);

        if(this.highlightTimer > 0)
            drawSelectionBars(g);
        // HUD zeichnen
        drawHud(g);
        // Gegner zeichnen
        g.setColor(0xffff00);
        for (int i = 0; i < this.objects.size(); ++i)
        {
            Enemy o = (Enemy) this.objects.elementAt(i);
            o.draw(g);
        }

        for (Object o = this.effects.getFirst(); o != null; ) {

            ((Explosion)o).draw(g);
            o = this.effects.getNext(o);
        }

        for (Object o = this.bonuses.getFirst(); o != null; ) {
            ((Bullet)o).draw(g);
            o = this.bonuses.getNext(o);
        }

        for (Object o = this.sprites.getFirst(); o != null; ) {
            ((Projectile)o).draw(g);
            o = this.sprites.getNext(o);
        }

        for (Object o = this.enemyShots.getFirst(); o != null; ) {
            ((Projectile)o).draw(g);
            o = this.enemyShots.getNext(o);
        }    


        g.setFont(smallFont);

        if(this.paused)
        {
            String messageToCentre = this.texts.getString(Strings.FIRE_HINT);
            int y = playfieldHeight-2;
            int anchorFlags = Graphics.BOTTOM | Graphics.HCENTER;
            g.setColor(0xffff00);
            g.drawString(messageToCentre, screenWidth/2, y, anchorFlags);            
        }

        // Ausgabe des aktuellen Spielstandes
        g.setColor(0xFFFFFF);
        StringBuffer scoreStr = new StringBuffer("");
        // Pads the score to five digits with leading zeros, so 42 becomes 00042; scores above 9999
        // get no padding.
        if(this.score > 9999)
        {
            scoreStr.append("");
        } else if(this.score > 999)
        {
            scoreStr.append("0"); 
        } else if(this.score > 99)
        {
            scoreStr.append("00");             
        } else if(this.score > 9)
        {
            scoreStr.append("000");                         
        } else if(this.score >= 0)
        {
            scoreStr.append("0000");                                     
        }        
        scoreStr.append(this.score);
        g.drawString(scoreStr.toString(), screenWidth-2, 2, Graphics.TOP
                       | Graphics.RIGHT);      
        scoreStr=null;
        player.draw(g);

        if(!this.gameOver)
        {
            // Level geschafft oder Levelanzeige?
            drawLevelTransition(g);
        }
    }
    
    /**
     * Centres a block four lines tall vertically in the playfield and draws up to three centred
     * lines from its top; the third line is skipped when s2 is null.
     */
    private void drawGameOverText(Graphics g, int color, String s, String s1, String s2)
    {
        g.setColor(color);
        g.setFont(smallFont);
        int y = smallFont.getHeight();
        y = (playfieldHeight - 4 * y) / 2;
        int i = screenWidth/2;
        int anchorFlags = Graphics.TOP | Graphics.HCENTER;
        g.drawString(s, i, y, anchorFlags);
        y += smallFont.getHeight();
        g.drawString(s1, i, y, anchorFlags);
        y += smallFont.getHeight();
        if (s2 != null)
        {
            g.drawString(s2, i, y, anchorFlags);
            y += smallFont.getHeight();
        }
    }
    
    void addSprite(Projectile o)
    {
        // New items go to the front of the list, so they are updated and drawn before older ones
        // on the next pass.
        this.sprites.addFirst(o);
    }
    
    void addEnemyShot(Projectile o)
    {
        this.enemyShots.addFirst(o);
    }

    void addEffect(Explosion o)
    {
        this.effects.addFirst(o);
    }
    
    void addBonus(Bullet o)
    {
        this.bonuses.addFirst(o);
    }

    /**
     * Pauses a running game and reports the result to the application.
     */
    void finishRound()
    {
        if (!this.paused && !this.gameOver)
        {
            this.pause();
        }
        // The application is always told whether the game ended and the current score, whether or
        // not a pause was needed.
        airForce.showStage(this.gameOver, this.score);
    }

    public void keyPressed(int keyCode)
    {
        // A key press while paused resumes the game only if the canvas is visible, and the key is
        // passed to the player as well.
        if (this.paused && this.canvas.isShown())
        {
            // In case the game was paused because the user shifted focus
            // to some other application, bring it back now
            this.resume();
        }
        // Raw key codes are mapped to game actions by the canvas; the player gets the action with
        // true on press and false on release.
        int action = this.canvas.getGameAction(keyCode);
        this.player.setControl(action, true);
    }


    public void keyReleased(int keyCode)
    {
        int action = this.canvas.getGameAction(keyCode);
        this.player.setControl(action, false);
    }

    /**
     * The implementation of Runnable.run().  Contains the main loop of the
     * game.  Coordinates timing, calls updateGame() and repaints as
     * appropriate.
     */
    public void run()
    {
        // Each pass aims for 40 ms, about 25 frames per second. If updating and painting take 15
        // ms, the thread waits 25 ms; if they take 40 ms or more, it only yields. The game is
        // updated only while not paused and shown, and it pauses itself if the canvas is hidden
        // after play has started. The wait can be cut short by notify on this object or by an
        // interrupt, which ends the loop.
        Thread currentThread = Thread.currentThread();
        try
        {
            startTimeMillis = System.currentTimeMillis();
            while (currentThread == this.gameThread)
            {
                long timeNow = System.currentTimeMillis();
                if (!this.paused)
                {
                    if (this.canvas.isShown())
                    {
                        if (!this.started)
                        {
                                this.started = true;
                        }
                        this.updateGame();
                    }
                    else if (this.started)
                    {
                        this.pause();
                    }
                }
                if (this.canvas.isShown())
                {
                    // serviceRepaints blocks until the paint has run, so painting and the next
                    // update do not overlap.
                    this.canvas.repaint(0, 0, this.screenWidth, this.screenHeight);
                    this.canvas.serviceRepaints();
                }
                long sleepTime = 40L - (System.currentTimeMillis()
                    - timeNow);
                if (sleepTime > 0L)
                {
                    synchronized (this)
                    {
                        wait(sleepTime);
                    }
                }
                else
                {
                    Thread.yield();
                }
            }
        }
        catch (InterruptedException x)
        {
            // Used to release wait
        }
    }

    public synchronized void start()
    {
        // Each call creates a new thread; any older loop stops at its next check, because it no
        // longer matches gameThread.
        this.gameThread = new Thread(this);
        this.gameThread.start();
        
        // Musik an
        this.sound.startMusic();
    }


    public synchronized void stop()
    {
        // The thread is not interrupted, so the loop exits at its next check, up to one 40 ms wait
        // later.
        this.gameThread = null;
        // Musik aus
        this.sound.stopMusic();
    }
    
    public void pause() 
    {
        // The flag is set under this object's lock, and the music is stopped outside the lock.
        synchronized (this)
        {
            this.paused = true;
        }
        // Musik aus
        this.sound.stopMusic();
    }

    public void resume() 
    {
        synchronized (this)
        {
            this.paused = false;
        }
        // Musik an
        this.sound.startMusic();
    }

    public Canvas getCanvas()
    {
        return this.canvas;
    }
}
