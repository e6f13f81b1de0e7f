package util.sparse;

/**
 * Maps int keys to values in parallel arrays whose first size slots are kept sorted by key. A
 * removal leaves TOMBSTONE in its slot, and gc() later compacts the arrays so that size, keyAt and
 * valueAt see only live entries.
 */
public class IntSparseArray<E> implements Cloneable {

    /**
     * Marks removed slots and is compared by identity, so no stored value, not even null, can be
     * mistaken for it.
     */
    private static final Object TOMBSTONE = new Object();

    private boolean needsGc = false;

    private int[]    keys;
    private Object[] values;
    private int      size;

    /*
        Constructors
     */

    public IntSparseArray() {
        this(10);
    }

    public IntSparseArray(int initialCapacity) {
        // A zero capacity takes the arrays held in ContainerHelpers instead of allocating new ones.
        if (initialCapacity == 0) {
            keys = ContainerHelpers.EMPTY_INTS;
            values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    @SuppressWarnings("unchecked")
    @Override public IntSparseArray<E> clone() {
        IntSparseArray<E> clone = null;
        try {
            // super.clone copies fields shallowly. Both arrays are cloned so the copy can be
            // changed on its own, but the stored values themselves stay shared.
            clone = (IntSparseArray<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Adds a mapping from the specified key to the specified value, replacing the previous mapping from the specified key if there was one.
     */
    public void put(int key, E value) {
        // A negative result is taken as the complement of the insertion point, which ~i turns back
        // into an index.
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // A removed slot at the insertion point lies between the neighbours of key, so
            // overwriting it keeps the keys sorted without any shifting.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compaction runs only when the arrays are full, which reclaims tombstones before
            // growing. It moves entries, so the insertion point is searched again.
            if (needsGc && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ContainerHelpers.idealIntArraySize(size + 1);

                int[]    nkeys   = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail one slot right to open index i. For example, size 4 and i 1 moves 3
            // entries.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * @return The number of entries in the SparseArray.
     */
    @SuppressWarnings("unused")
    public int size() {
        // size still counts tombstones until gc() runs.
        if (needsGc) {
            gc();
        }

        return size;
    }

    /*
        Regular access
     */

    /**
     * Gets the object mapped from the specified key, or <code>null</code> if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the object mapped from the specified key, or the specified object if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        // A key whose slot holds a tombstone counts as absent.
        if (i < 0 || values[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
            @SuppressWarnings("unchecked") E e = (E) values[i];
            return e;
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(int key) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            // Removing an already removed key changes nothing and does not request compaction.
            if (values[i] != TOMBSTONE) {
                values[i] = TOMBSTONE;
                needsGc = true;
            }
        }
    }

    /*
        Extra
     */

    // Compacts the arrays by dropping removed entries.
    private void gc() {
        // Moves live entries down to index o, keeping their order, and clears each slot they left.
        // Tombstone slots that nothing moves over keep their marker.
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }

        needsGc = false;
        size = o;
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(int key) {
        // Compacting first makes the returned index match keyAt and valueAt.
        if (needsGc) {
            gc();
        }

        return ContainerHelpers.binarySearch(keys, size, key);
    }

    /**
     * Given an index in the range <code>0...size()-1</code>,
     * returns the key from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    public int keyAt(int index) {
        if (needsGc) {
            gc();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>,
     * returns the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    public E valueAt(int index) {
        if (needsGc) {
            gc();
        }

        @SuppressWarnings("unchecked") E e = (E) values[index];
        return e;
    }

    /**
     * Removes all key-value mappings from this IntSparseArray.
     */
    @SuppressWarnings("unused")
    public void clear() {
        // Only value slots are nulled to drop references. Keys are left as they are, since size
        // bounds every read.
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        needsGc = false;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where the key is greater than all existing keys in the array.
     */
    @SuppressWarnings("unused")
    public void append(int key, E value) {
        // A key not above the current last key goes through put, which keeps the order and
        // replaces duplicates.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // Same rule as put: tombstones are reclaimed only when the arrays are full.
        if (needsGc && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ContainerHelpers.idealIntArraySize(pos + 1);

            int[]    nkeys   = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    @Override public String toString() {
        // size() compacts, so the loop below can read the size field directly.
        if (size() <= 0) {
            return "{}";
        }

        // Reserves 28 chars per entry, e.g. 10 entries start with 280.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map that contains itself prints a marker, avoiding endless recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
