/*
 * Assigns each user-interface text a short id and keeps the texts in an array indexed by those
 * ids. The ids come from one static counter in declaration order, so their values and COUNT depend
 * on the order of the declarations below. Creating an instance fills the table, and the intro text
 * includes the names the device gives to its up, down, left, right and fire keys. getString
 * returns the text for an id and throws for an id outside the table.
 */
import javax.microedition.lcdui.Canvas;

class Strings
{
    /**
     * This must be declared before the ids, because static initializers run top to bottom and each
     * counter++ hands out the current value before incrementing. For example, ABOUT is 0, BACK is
     * 1, INTRO is 25 and COUNT is 26.
     */
    private static short counter = 0;

    // Menus
    static final short ABOUT = counter++,

    BACK = counter++,

    NEXT = counter++,

    EDIT = counter++,

    QUIT = counter++,

    SAVE = counter++,

    MANUAL = counter++,

    NEW_GAME = counter++,

    STATES = counter++,

    MODIFY = counter++,

    OFF = counter++,

    ON = counter++,

    SETTINGS = counter++,

    SOUND = counter++,

    VERSION = counter++,

    VIBRATION = counter++,

    AUTOFIRE = counter++,

    BASE_DESTROYED = counter++

    ;

    // information
    static final short BLOCKS = counter++,

    EXIT_HINT = counter++

    ;

    // HUD
    static final short FIRE_HINT = counter++,

    LIVES = counter++;

    // conclusion
    static final short YOU = counter++,

    YOU_WON = counter++,

    YOU_LOST = counter++

    ;

    // general
    static final short INTRO = counter++;

    // number of strings
    static final short COUNT = counter;

    private static Strings instance = null;

    /**
     * A field initializer runs before the constructor body, so each new instance builds its own
     * table.
     */
    private String[] strings = buildStrings();

    private String[] buildStrings()
    {
        String s[] = new String[Strings.COUNT];

        s[ABOUT] = "About";
        s[BACK] = "Zurück";
        s[NEXT] = "Weiter";
        s[EDIT] = "Edit";
        s[QUIT] = "Beenden";
        s[SAVE] = "Speichern";
        s[MANUAL] = "Anleitung";
        s[MODIFY] = "Modify";
        s[NEW_GAME] = "Neues Spiel";
        s[STATES] = "Spielstände";
        s[OFF] = "aus";
        s[ON] = "an";
        s[SETTINGS] = "Einstellungen";
        s[SOUND] = "Sound";
        s[VERSION] = "Version";
        s[VIBRATION] = "Vibration";
        s[AUTOFIRE] = "AutoFire";
        s[BASE_DESTROYED] = "Base destroyed!";
        s[BLOCKS] = "Blocks";
        s[LIVES] = "lives";
        s[FIRE_HINT] = "Fort: Taste drücken";
        s[EXIT_HINT] = "Beenden: Menütaste";
        s[YOU] = "You";
        s[YOU_WON] = "You won!";
        s[YOU_LOST] = "You lost";

        Canvas c = new GameCanvas("");

        // getKeyCode maps a game action to the device's key code, and getKeyName turns that code
        // into the label shown on that device.
        String up = c.getKeyName(c.getKeyCode(Canvas.UP));
        String down = c.getKeyName(c.getKeyCode(Canvas.DOWN));
        String left = c.getKeyName(c.getKeyCode(Canvas.LEFT));
        String right = c.getKeyName(c.getKeyCode(Canvas.RIGHT));
        String fire = c.getKeyName(c.getKeyCode(Canvas.FIRE));

        s[INTRO] = "Feindliche Kräfte haben mehrere Städte unter ihre Kontrolle gebracht und versuchen nun die Weltherrschaft zu erlangen."
                + "Es ist deine Aufgabe, alle feindlichen Truppen mit Hilfe verschiedener Waffen zu bekämpfen und aufzuhalten."
                + "\n\n"
                + "Die zu benutzenden Steuertasten fur hoch, runter, links, rechts und feuer sind: "
                + up + ", " + down + ", " + left + ", " + right + ", und "
                + fire;
        return s;
    }

    /* package */Strings(final String locale, final String encoding)
    {
        return;
    }

    String getString(final int id)
    {
        // Valid ids run from 0 to COUNT minus one, so an id of 26 throws.
        if (id < 0 || id >= strings.length)
            throw new IllegalArgumentException("id=" + id
                    + " is out of bounds. max=" + strings.length);

        return strings[id];
    }
}
