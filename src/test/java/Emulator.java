import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs AirForce as the host runs it: MicroEmulator's headless device creates
 * the MIDlet from AirForce.jad and calls startApp(). One MIDlet a test JVM.
 */
class Emulator {
    /**
     * The one MIDlet every test in this JVM shares. The first start() creates it, so state such as
     * high scores and settings carries over from one test to the next.
     */
    private static AirForce app;

    /**
     * Synchronized so that two first calls cannot boot the headless device twice.
     */
    static synchronized AirForce start() {
        if (app == null) {
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
                    "--propertiesjad", "AirForce.jad", "AirForce" });
            // The headless device creates and starts the MIDlet itself, so the instance is fetched
            // from the bridge afterwards.
            app = (AirForce) MIDletBridge.getCurrentMIDlet();
        }
        return app;
    }

    /** The menu, as InfoForm's "Zurück" shows it. */
    static SplashCanvas menu() throws Exception {
        start().showSplash();
        return (SplashCanvas) waitFor(SplashCanvas.class);
    }

    static Displayable current() {
        return Display.getDisplay(start()).getCurrent();
    }

    /** Display.setCurrent takes effect a moment later. */
    static Displayable waitFor(Class type) throws Exception {
        // isInstance also accepts subclasses of the given type.
        until(type.getName(), () -> type.isInstance(current()));
        return current();
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        // Checks the condition before the deadline, so a condition that already holds returns at
        // once. Otherwise it polls every 10 ms and fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !condition.call();) {
            if (System.currentTimeMillis() > end)
                fail("waited in vain for " + what);
            Thread.sleep(10);
        }
    }

    static Vector commands(Displayable d) throws Exception {
        // Displayable offers its commands only through a non-public getCommands, so it is reached
        // by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    /** Chooses the command with this label on the screen, as the user does. */
    static void command(Displayable d, String label) throws Exception {
        Vector commands = commands(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // The first command with a matching label wins. d must be its own CommandListener, or
            // the cast fails.
            if (c.getLabel().equals(label)) {
                ((CommandListener) d).commandAction(c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField only finds fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    /** The round that AirForce runs. */
    static GameCanvas2 game() throws Exception {
        return (GameCanvas2) get(start(), "game");
    }

    /** A round built as AirForce.startGame builds it, without its loop. */
    static GameCanvas2 round() {
        AirForce app = start();
        // No game thread is started here, so only frames() advances this round and tests step it
        // deterministically.
        GameCanvas canvas = new GameCanvas("Zurück");
        GameCanvas2 game = new GameCanvas2(app, new Strings(null, null), new GameEvents(), canvas);
        canvas.update(game);
        return game;
    }

    /** Runs frames of a round as its loop does, painting them offscreen. */
    static void frames(GameCanvas2 game, int count) throws Exception {
        Method update = GameCanvas2.class.getDeclaredMethod("updateGame");
        update.setAccessible(true);
        // Paints into a 176 by 176 image, the screen size the menu test also assumes. Each frame
        // updates before it paints, as the loop does.
        Graphics g = Image.createImage(176, 176).getGraphics();
        for (int i = 0; i < count; i++) {
            update.invoke(game);
            game.paint(g);
        }
    }
}
