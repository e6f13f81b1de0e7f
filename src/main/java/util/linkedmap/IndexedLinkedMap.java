package util.linkedmap;

import java.util.HashMap;
import java.util.Map;

/**
 * An indexed specialization of the linked Map class.
 */
public class IndexedLinkedMap<K, V> extends EntryList<K, V> {
    /**
     * Index from key to node. It must change in step with the list, because findNode reads only
     * this map.
     */
    private HashMap<K, Node<K, V>> entries = new HashMap<>();

    @Override
    public V remove(K key) {
        // The list unlink runs first because super.remove finds the node through this index.
        // Dropping the key earlier would leave the node linked.
        V ret = super.remove(key);
        entries.remove(key);
        return ret;
    }

    public Map.Entry<K, V> getEntry(K key) {
        Node<K, V> node = contains(key) ? entries.get(key) : null;
        if (node == null)
            return null;
        return node;
    }

    /**
     * Adds a new item to the end of list if the key is not present yet
     *
     * @param key   the key
     * @param value the value
     * @return the value already associated with the key, null if the item was added
     */
    public V put(K key, V value) {
        // An existing key keeps its value and position; the new value is dropped.
        Node<K, V> node = findNode(key);
        if (node != null)
            return node.value;
        entries.put(key, appendNode(key, value));
        return null;
    }

    /**
     * Test if a value exists in this map for a given key
     *
     * @param key The key to be tested if it exists
     * @return True if there is an entry, false otherwise
     */
    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    protected Node<K, V> findNode(K key) {
        return entries.get(key);
    }
}
