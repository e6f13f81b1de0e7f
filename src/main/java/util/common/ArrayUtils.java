/*
 * Linear membership tests over arrays; a null array counts as empty and yields false.
 */
package util.common;

public final class ArrayUtils {
    public static boolean contains(int[] array, int value) {
        if (array == null)
            return false;

        for (int item : array) {
            if (item == value)
                return true;
        }
        return false;
    }

    public static <T> boolean containsItem(T[] array, T item) {
        int length = array == null ? 0 : array.length;
        for (int i = 0; i < length; i++) {
            // ObjectsCompat.equals matches null with null, so a null item is found when the array
            // holds a null element.
            if (androidx.core.util.ObjectsCompat.equals(array[i], item))
                return true;
        }
        return false;
    }
}
