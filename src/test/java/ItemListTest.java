/*
 * Exercises ItemList, where addFirst puts an item at the front. It checks the order after three
 * additions, removing a middle item and adding it again, and the IllegalArgumentException for
 * walking from a foreign item or adding one already present.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ItemListTest {
    @Test
    public void addWalkRemoveAndMisuse() {
        ItemList list = new ItemList();
        ListItem a = new ListItem(), b = new ListItem(), c = new ListItem();
        list.addFirst(a);
        list.addFirst(b);
        list.addFirst(c);

        Object o = list.getFirst();
        assertSame(c, o);
        assertSame(b, list.getNext(o));
        assertSame(a, list.getNext(b));
        assertNull(list.getNext(a));

        list.remove((Object) b);
        assertSame(a, list.getNext(c));
        assertSame(c, list.getFirst());
        // A removed item may be added again, and it then leads the list.
        list.addFirst(b);
        assertSame(b, list.getFirst());

        try {
            list.getNext(new ListItem());
            fail("getNext of an item not in the list");
        } catch (IllegalArgumentException expected) {
        }
        try {
            list.addFirst(a);
            fail("addFirst of an item already in the list");
        } catch (IllegalArgumentException expected) {
        }
    }
}
