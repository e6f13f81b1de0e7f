package util.common;

public final class ArrayUtils {
    /**
     * A null array counts as empty, so the answer is false.
     */
    public static boolean contains(int[] ids, int waiterId) {
        if (ids == null)
            return false;

        for (int mId : ids) {
            if (mId == waiterId)
                return true;
        }
        return false;
    }

    public static <T> boolean containsItem(T[] words, T word) {
        // A null array counts as empty, so the loop never runs.
        int wordCount = words == null ? 0 : words.length;
        for (int i = 0; i < wordCount; i++) {
            if (androidx.core.util.ObjectsCompat.equals(words[i], word))
                return i >= 0;
        }
        return false;
    }
}
