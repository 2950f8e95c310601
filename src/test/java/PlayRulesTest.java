/*
 * Builds rounds with Emulator.round, which gives a GameCanvas2 without its loop. Each test then
 * drives objects directly or through Emulator.frames, which runs the private updateGame and paints
 * offscreen once per frame. Reflection places enemies and reads weaponLevel, fireDelay, score and
 * enemyShots, so the tests depend on those field names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules a round rests on, in a round built as AirForce builds it and run frame by frame. */
public class PlayRulesTest {
    @Test
    public void shotsStepAndLeaveTheField() {
        GameCanvas2 game = Emulator.round();
        // From (50, 20) with step (3, -8), the first update gives (53, 12). The second gives y 4,
        // still inside 0 to 100, and the third goes to -4, which deactivates the shot.
        Projectile shot = new Projectile(game, 50, 20, 0, 100, 0, 100, 3, -8, (short) 0);
        shot.update();
        assertEquals(53, shot.getX());
        assertEquals(12, shot.getY());
        shot.update();
        assertTrue(shot.isActive());
        shot.update();
        assertFalse("left the top", shot.isActive());

        // with every enemy waiting, a missile finds no target and only wobbles
        HomingMissile missile = new HomingMissile(game, 50, 20, 0, 100, 0, 100, 3, -4, (short) 2);
        // Four updates take y from 20 through 16, 12, 8 and 4. The fifth reaches 0 and already
        // counts as leaving the top.
        for (int y = 16, x = 50; y > 0; y -= 4, x = missile.getX()) {
            missile.update();
            assertEquals(y, missile.getY());
            assertTrue("wobbles by a pixel at most", Math.abs(missile.getX() - x) <= 1);
        }
        assertTrue(missile.isActive());
        missile.update();
        assertFalse("left the top", missile.isActive());
    }

    @Test
    public void planePicksUpBonusesAndPowersUp() throws Exception {
        GameCanvas2 game = Emulator.round();
        Paddle player = game.player;
        int x = player.getX(), y = player.getY();
        // A bonus 30 pixels above the plane does not touch it, but one 10 pixels above is picked
        // up within one frame.
        assertFalse(player.collidesWith(new Bullet(game, (short) 1, x, y - 30, 0, 176, 1)));
        Bullet gun = new Bullet(game, (short) 1, x, y - 10, 0, 176, 1);
        game.addBonus(gun);
        Emulator.frames(game, 1);
        assertFalse("picked up", gun.isActive());
        assertEquals((short) 2, Emulator.get(player, "weaponLevel"));

        // From level 2, each of these bonus types raises weaponLevel by one, up to 7, and
        // fireDelay ends at 12.
        short[] bonuses = { 1, 2, 2, 3, 3 };
        short[] levels = { 3, 4, 5, 6, 7 };
        for (int i = 0; i < bonuses.length; i++) {
            player.applyPowerUp(bonuses[i]);
            assertEquals(levels[i], Emulator.get(player, "weaponLevel"));
        }
        assertEquals((short) 12, Emulator.get(player, "fireDelay"));

        // Type 4 raises the shield 5 to 15 and stops 15 at 20.
        player.shield = 15;
        player.applyPowerUp((short) 4);
        assertEquals(20, player.shield);
        player.shield = 5;
        player.applyPowerUp((short) 4);
        assertEquals(15, player.shield);
    }

    @Test
    public void hitsCostShieldThenALife() {
        Paddle player = Emulator.round().player;
        // Nine hits leave the shield at 2 and report no life lost. The tenth returns true, leaves
        // 3 lives, refills the shield to 20, starts respawning and clears doubleShotUnlocked.
        player.applyPowerUp((short) 1);
        for (int i = 0; i < 9; i++)
            assertFalse(player.takeHit());
        assertEquals(2, player.shield);
        assertTrue(player.takeHit());
        assertEquals(3, player.getLives());
        assertEquals(20, player.shield);
        assertTrue(player.isRespawning());
        assertFalse(player.doubleShotUnlocked);
    }

    @Test
    public void enemyTakesShotsUntilItDies() {
        GameCanvas2 game = Emulator.round();
        Enemy enemy = (Enemy) game.objects.elementAt(0);
        Projectile shot = new Projectile(game, enemy.getX(), enemy.getY(), 0, 176, 0, 176, 0, -8, (short) 0);
        assertFalse("a waiting enemy is not hit", enemy.collideWithShot(shot));
        // A delay of 0 puts the enemy in play. At level 2 it survives two hits, and the third lets
        // tryDie succeed, send it back to waiting and reset damage.
        enemy.delay = 0;
        enemy.level = 2;
        for (int i = 0; i < 2; i++) {
            assertTrue(enemy.collideWithShot(shot));
            assertFalse(enemy.tryDie());
        }
        assertTrue(enemy.collideWithShot(shot));
        assertTrue(enemy.tryDie());
        assertTrue("waits to come again", enemy.isDelayed());
        assertEquals(0, enemy.damage);
    }

    @Test
    public void firedShotsHitAndScore() throws Exception {
        GameCanvas2 game = Emulator.round();
        Enemy enemy = (Enemy) game.objects.elementAt(0);
        enemy.delay = 0;
        enemy.level = 0;
        // The enemy is placed 60 pixels above the plane, in its line, so the plane's shots reach
        // it within 30 frames.
        enemy.posX = game.player.getX();
        enemy.posY = game.player.getY() - 60;
        for (int i = 0; i < 30 && !enemy.isDelayed(); i++)
            Emulator.frames(game, 1);
        assertTrue("destroyed", enemy.isDelayed());
        assertTrue("scored", (Integer) Emulator.get(game, "score") > 0);
    }

    @Test
    public void enemiesAimAtThePlane() throws Exception {
        GameCanvas2 game = Emulator.round();
        Enemy enemy = (Enemy) game.objects.elementAt(0);
        enemy.fireCooldown = 0;
        // Every shooter fires from straight above the plane, so an aimed shot must have dx 0.
        assertEquals("straight down", 0, shotAt(game, enemy).dx);

        Emulator.set(enemy, "kind", 5);
        Emulator.set(enemy, "countdown", 8);
        enemy.fireCooldown = -1;
        assertEquals("the chopper's", 0, shotAt(game, enemy).dx);

        ShooterEnemy boss = (ShooterEnemy) game.objects.lastElement();
        boss.fireCooldown = 0;
        assertEquals("the boss's", 0, shotAt(game, boss).dx);
    }

    /** Lets the enemy fire from straight above the plane and returns its shot. */
    private static Projectile shotAt(GameCanvas2 game, Enemy enemy) throws Exception {
        // Clearing first leaves only the shot fired by this update in enemyShots.
        game.clearEnemyShots();
        enemy.delay = 0;
        enemy.speed = 0;
        enemy.velocityX = 0;
        // Centres the enemy on the plane and stops all its movement, so only aiming could make dx
        // nonzero.
        enemy.posX = game.player.getX() + game.player.getWidth() / 2 - enemy.width / 2;
        enemy.posY = game.player.getY() - 20;
        enemy.update();
        return (Projectile) ((ItemList) Emulator.get(game, "enemyShots")).getFirst();
    }

    @Test
    public void levelsLeadThroughFiveCitiesToTheWonEnd() throws Exception {
        GameCanvas2 game = Emulator.round();
        ShooterEnemy boss = (ShooterEnemy) game.objects.lastElement();
        // 161 frames reach level 1 with nextLevelDelay at 180. Each pass zeroes that delay, the
        // boss appears in the next frame, and killing it advances the level.
        Emulator.frames(game, 161);
        assertEquals(1, game.level);
        assertEquals(180, game.nextLevelDelay);
        for (int city = 1; city <= 5; city++) {
            // every enemy of the city has come: its boss follows
            game.nextLevelDelay = 0;
            Emulator.frames(game, 1);
            assertFalse("boss of city " + city, boss.isDelayed());
            boss.damage = boss.level + 1;
            assertTrue(boss.tryDie());
            Emulator.frames(game, 1);
            assertEquals(city + 1, game.level);
            assertFalse(game.isGameOver());
            Emulator.frames(game, 160);
        }
        // After the fifth boss the round is over with lives left, which this test counts as won.
        assertTrue(game.isGameOver());
        assertTrue("won", game.player.getLives() > 0);
    }
}
