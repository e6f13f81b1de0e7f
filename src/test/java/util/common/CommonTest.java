/*
 * Checks three small helpers under Robolectric. Array lookups give false for a null array and can
 * find a null item. Milliseconds are cut to whole seconds, but the -1 marker is kept. The
 * main-thread check holds on the test thread and fails on a thread started from it.
 */
package util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void arrayLookupsTreatNullAsEmpty() {
        assertTrue(ArrayUtils.contains(new int[]{3, 5}, 5));
        // A null array is expected to give false rather than throw.
        assertFalse(ArrayUtils.contains(null, 5));
        // Looking up null finds the null slot, so items are compared in a way that accepts null.
        assertTrue(ArrayUtils.containsItem(new String[]{"a", null}, null));
        assertFalse(ArrayUtils.containsItem(new String[]{"a"}, "b"));
        assertFalse(ArrayUtils.containsItem(null, "a"));
    }

    @Test
    public void secondsKeepTheUnsetMarker() {
        // 90,500 ms gives 90: the half second is dropped, not rounded up to 91.
        assertEquals(90, TimeUnits.toSeconds(90_500));
        // -1 is expected back unchanged rather than divided down to 0.
        assertEquals(-1, TimeUnits.toSeconds(-1));
    }

    @Test
    public void onlyTheMainLooperThreadIsMain() throws InterruptedException {
        assertTrue(ThreadChecker.isMainThread());
        // Starts true so that the assertion below fails if the thread never writes its answer.
        AtomicBoolean other = new AtomicBoolean(true);
        Thread thread = new Thread(() -> other.set(ThreadChecker.isMainThread()));
        thread.start();
        // join makes the thread's write visible here before it is read.
        thread.join();
        assertFalse(other.get());
    }
}
