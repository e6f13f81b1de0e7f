/*
 * Exercises IndexedLinkedMap, which keeps entries in insertion order. It covers put on a present
 * key, entry lookups, removal, and iterators that stay usable while the map changes under them. It
 * also checks equality, which depends on order, against hashCode, which does not. Each test builds
 * its map with abc, which holds a=1, b=2 and c=3 in that order.
 */
package util.linkedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IndexedLinkedMapTest {

    private static IndexedLinkedMap<String, Integer> abc() {
        IndexedLinkedMap<String, Integer> map = new IndexedLinkedMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        return map;
    }

    /**
     * Drains the iterator from wherever it stands, so a half-used iterator gives only the keys it
     * has left.
     */
    private static List<String> keys(Iterator<Map.Entry<String, Integer>> iterator) {
        List<String> keys = new ArrayList<>();
        while (iterator.hasNext()) {
            keys.add(iterator.next().getKey());
        }
        return keys;
    }

    @Test
    public void putKeepsTheFirstValueAndRemoveUnlinks() {
        IndexedLinkedMap<String, Integer> map = abc();
        // Put on the present key b returns 2. The remove below still returns 2, which shows that
        // 20 was not stored.
        assertEquals(Integer.valueOf(2), map.put("b", 20));
        assertEquals("c", map.getEntry("c").getKey());
        assertEquals(Integer.valueOf(1), map.getEntry("a").getValue());
        assertNull(map.getEntry("z"));

        assertEquals(Integer.valueOf(2), map.remove("b"));
        // A second remove of the same key gives null rather than failing.
        assertNull(map.remove("b"));
        assertFalse(map.contains("b"));
        assertEquals(2, map.size());
        assertEquals("[a=1, c=3]", map.toString());
    }

    @Test
    public void iteratorsSurviveRemovalAndStopAtTheEndTheySaw() {
        IndexedLinkedMap<String, Integer> map = abc();
        Iterator<Map.Entry<String, Integer>> ascending = map.iterator();
        Iterator<Map.Entry<String, Integer>> descending = map.descendingIterator();
        assertEquals("a", ascending.next().getKey());
        assertEquals("c", descending.next().getKey());

        // b is the entry both iterators would give next: ascending has passed a and descending has
        // passed c.
        map.remove("b");
        map.put("d", 4);

        // Ascending skips the removed b and stops at c, not at d, which was added after the
        // iterator was made.
        assertEquals(List.of("c"), keys(ascending));
        // Descending also skips b and ends at a.
        assertEquals(List.of("a"), keys(descending));
        // A fresh iterator does see d, at the end.
        assertEquals(List.of("a", "c", "d"), keys(map.iterator()));
    }

    @Test
    public void equalityFollowsOrderWhileTheHashIgnoresIt() {
        IndexedLinkedMap<String, Integer> other = new IndexedLinkedMap<>();
        other.put("c", 3);
        other.put("b", 2);
        other.put("a", 1);

        assertEquals(abc(), abc());
        assertEquals(abc().hashCode(), other.hashCode());
        // The same three pairs in reverse order: the hashes match but the maps are not equal.
        assertNotEquals(abc(), other);
    }
}
