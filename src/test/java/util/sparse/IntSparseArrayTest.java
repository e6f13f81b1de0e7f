/*
 * Tests IntSparseArray, which maps int keys to values and keeps them in key order. It covers
 * lookups and misses, removal followed by reads of size and indices, and reuse of a removed slot.
 * It also tests append on increasing keys, its fallback for a smaller key, and a clone that shares
 * nothing with the original.
 */
package util.sparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntSparseArrayTest {

    @Test
    public void keepsKeysSortedThroughPutRemoveAndGc() {
        IntSparseArray<String> array = new IntSparseArray<>(0);
        array.put(30, "c");
        array.put(10, "a");
        array.put(20, "b");
        // Putting 20 again replaces "b", so there are still three keys.
        array.put(20, "B");

        assertEquals("B", array.get(20));
        assertNull(array.get(15));
        assertEquals("none", array.get(15, "none"));
        // A missing key gives a negative index; 15 would fall between 10 and 20.
        assertTrue(array.indexOfKey(15) < 0);

        array.remove(10);
        assertNull(array.get(10));
        // The removal is compacted away before size and the indices are read.
        assertEquals(2, array.size());
        // With 10 gone the keys are 20 and 30, at indices 0 and 1.
        assertEquals(20, array.keyAt(0));
        assertEquals("c", array.valueAt(1));
        assertEquals(1, array.indexOfKey(30));

        // A removed slot between its neighbours is reused without shifting.
        array.remove(20);
        array.put(25, "x");
        // 25 lands at index 0, where 20 was.
        assertEquals(25, array.keyAt(0));
        assertEquals("{25=x, 30=c}", array.toString());
    }

    @Test
    public void appendGrowsAndFallsBackToPutForSmallerKeys() {
        IntSparseArray<Integer> array = new IntSparseArray<>(1);
        for (int i = 0; i < 20; i++) {
            // Keys 0, 2, …, 38 arrive in increasing order, so each one goes after the last.
            array.append(i * 2, i);
        }
        // 5 is below the last key 38, so it must be placed between 4 and 6, at index 3.
        array.append(5, -1);

        // 20 appended keys plus 5 make 21.
        assertEquals(21, array.size());
        assertEquals(5, array.keyAt(3));
        // Key 38 was appended when i was 19.
        assertEquals(Integer.valueOf(19), array.get(38));
    }

    @Test
    public void cloneIsIndependentOfTheOriginal() {
        IntSparseArray<String> array = new IntSparseArray<>();
        array.put(1, "one");
        // The copy keeps 1 and gains 2 while the original ends empty, so changes to either must
        // not reach the other.
        IntSparseArray<String> copy = array.clone();
        copy.put(2, "two");
        array.remove(1);

        assertEquals("one", copy.get(1));
        assertEquals(2, copy.size());
        assertEquals(0, array.size());
    }
}
