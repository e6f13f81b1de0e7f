/*
 * Supports IntSparseArray's sorted int keys: binarySearch finds a key or the place to insert it,
 * idealIntArraySize picks how far to grow, and the shared empty arrays let arrays created with
 * capacity 0 allocate nothing. Nothing here holds state beyond those two constants.
 */
package util.sparse;

/**
 * Helpers that IntSparseArray calls: the shared empty arrays, the capacity to grow to, and the
 * binary search over the sorted keys.
 */
final class ContainerHelpers {

    /** Empty keys, shared by every array created with capacity 0. */
    static final int[] EMPTY_INTS = new int[0];

    /** Empty values, shared likewise. */
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Returns the index of value among the first size entries of array, or the complement of the
     * index where it would be inserted.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift halves the sum correctly even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // For keys [2, 5, 9] with size 3, searching 6 ends with lo = 2 and returns ~2 = -3; the
        // caller takes ~ again to get 2. Size 0 returns ~0 = -1.
        return ~lo;
    }

    /**
     * Returns the number of ints to allocate for at least need of them: need times four bytes,
     * rounded up to a power of two less the 12 bytes an array header takes, divided back by four.
     */
    static int idealIntArraySize(int need) {
        // For need 5, bytes 20 first fits 32 - 12 = 20, giving 5 ints; need 6 gives 24 bytes,
        // which skips 20 and fits 64 - 12 = 52, giving 13 ints.
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }
}
