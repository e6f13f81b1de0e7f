/*
 * Implements a doubly linked list of immutable key-value entries whose iterators stay valid while
 * entries are removed. remove finds a node and tells every registered iterator and cursor about it
 * while its links are still intact. Only then does it unlink the node, so each listener can step
 * past it. Nodes are appended at the tail by appendNode and found by findNode, both protected so a
 * subclass can add its own key index.
 */
package util.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A linked list of map entries. Iterators are implemented as cursors
 * and observers (listeners) of the list which are notified in case of node remove call.
 *
 * @param <K> type of key.
 * @param <V> type of value.
 */
public class EntryList<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Package-visible so the inner ListCursor can read the live first node; null when the list is
     * empty.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * The simple set of iterators (cursors) referencing the list
     */
    private WeakHashMap<NodeListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * Number of linked nodes, kept in step by appendNode and remove, so size needs no walk.
     */
    private int count = 0;

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // The bounds are passed swapped, so the walk starts at the current tail and stops at the
        // current head.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        // The listener map has weak keys, so an iterator the caller drops can be collected and
        // then stops being notified.
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof EntryList))
            return false;

        EntryList rhs = (EntryList) o;

        // Comparing sizes first lets lists of different lengths fail without walking either one.
        if (size() != rhs.size())
            return false;

        Iterator<Map.Entry<K, V>> itSelf = iterator();
        Iterator itOther = rhs.iterator();

        while (itSelf.hasNext() && itOther.hasNext()) {
            Map.Entry<K, V> thisVal = itSelf.next();
            Object rhsVal = itOther.next();

            if ((thisVal == null && rhsVal != null) || (thisVal != null && !thisVal.equals(rhsVal)))
                return false;
        }

        return !itSelf.hasNext() && !itOther.hasNext();
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // Summing entry hashes agrees with equals, because equal lists hold equal entries; keys
        // and values must be non-null, since Node.hashCode calls hashCode on both.
        for (Map.Entry<K, V> pairs : this)
            hashCode += pairs.hashCode();

        return hashCode;
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    protected Node<K, V> findNode(K key) {
        Node<K, V> t = head;
        while (t != null) {
            // Linear scan from the head; stored keys must be non-null because equals is called on
            // them.
            if (t.key.equals(key))
                return t;
            t = t.next;
        }
        return null;
    }

    public ListCursor listCursor() {
        ListCursor cursor = new ListCursor();
        listeners.put(cursor, Boolean.FALSE);
        return cursor;
    }

    /**
     * No duplicate check is made here; callers that need unique keys must look the key up first,
     * as IndexedLinkedMap.put does.
     */
    protected Node<K, V> appendNode(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        count++;
        Node<K, V> last = tail;

        if (last == null)
            head = tail = node;
        else {
            last.next = node;
            node.prev = last;
            tail = node;
        }

        return node;
    }

    public V remove(K key) {
        Node<K, V> foundNode = findNode(key);

        if (foundNode == null)
            return null;

        count--;

        // Listeners are notified before unlinking so they can still read the removed node's prev
        // and next links to move past it.
        if (!listeners.isEmpty()) {
            for (NodeListener<K, V> listener : listeners.keySet())
                listener.nodeRemoved(foundNode);
        }

        Node<K, V> prev = foundNode.prev;
        if (prev != null)
            prev.next = foundNode.next;
        else
            head = foundNode.next;

        Node<K, V> next = foundNode.next;
        if (next != null)
            next.prev = prev;
        else
            tail = prev;

        // Detaches the removed node so it no longer points into the list.
        foundNode.next = null;
        foundNode.prev = null;

        return foundNode.value;
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        res.append("[");

        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> cursor = iterator.next();
            res.append(cursor.toString());
            if (iterator.hasNext())
                res.append(", ");
        }

        res.append("]");
        return res.toString();
    }

    public Map.Entry<K, V> getHead() {
        return head;
    }

    public Map.Entry<K, V> getTail() {
        return tail;
    }

    public int size() {
        return count;
    }

    interface NodeListener<K, V> {
        void nodeRemoved(Node<K, V> node);
    }

    /**
     * Walks from head to tail; when its end node is removed, the end moves back to that node's
     * predecessor.
     */
    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        AscendingIterator(Node<K, V> head, Node<K, V> tail) {
            super(head, tail);
        }

        @Override
        Node<K, V> opposite(Node<K, V> current) {
            return current.prev;
        }

        @Override
        Node<K, V> step(Node<K, V> current) {
            return current.next;
        }
    }

    /**
     * Key and value are final and setValue throws, so an entry changes only by removing it and
     * adding it again.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;

            if (!(o instanceof Node))
                return false;

            Node<K, V> e = (Node<K, V>) o;

            return key.equals(e.key) && value.equals(e.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from tail to head; when its end node is removed, the end moves forward to that node's
     * successor.
     */
    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        DescendingIterator(Node<K, V> head, Node<K, V> tail) {
            super(head, tail);
        }

        @Override
        Node<K, V> opposite(Node<K, V> current) {
            return current.next;
        }

        @Override
        Node<K, V> step(Node<K, V> current) {
            return current.prev;
        }
    }

    /**
     * Iterates over a range fixed at creation: next is the node to return and end is the last one,
     * so entries appended later are never reached. For example, with A and B present, an iterator
     * made then and C appended afterwards returns A, then B, then stops because next equals end.
     */
    private static abstract class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>,
            NodeListener<K, V> {
        Node<K, V> next;
        Node<K, V> end;

        BaseIterator(Node<K, V> head, Node<K, V> tail) {
            next = head;
            end = tail;
        }

        @Override
        public boolean hasNext() {
            return (next != null);
        }

        @Override
        public void nodeRemoved(Node<K, V> deleted) {
            // When the removed node is both the next node and the end, nothing is left to visit,
            // so both pointers are cleared.
            if (end == deleted && deleted == next) {
                next = null;
                end = null;
            }

            // A removed end moves one step back toward next, using links that remove has not yet
            // cleared.
            if (end == deleted)
                end = opposite(end);

            // A removed next node is skipped at once; with A, B, C, next at B and end at C,
            // removing B moves next to C.
            if (next == deleted)
                next = nextNode();
        }

        @Override
        public Map.Entry<K, V> next() {
            // Returns the current node and computes its successor now, so later removing the
            // returned node does not disturb the walk.
            Node<K, V> current = next;
            next = nextNode();
            return current;
        }

        abstract Node<K, V> opposite(Node<K, V> node);

        abstract Node<K, V> step(Node<K, V> node);

        private Node<K, V> nextNode() {
            // Reaching end, or an end cleared by a removal, finishes the range.
            if (next == end || end == null)
                return null;

            return step(next);
        }
    }

    /**
     * The iterator (leniant cursor) for this list, which is notified upon each
     * node removal and properly updates its pivot pointers.
     */
    private class ListCursor implements Iterator<Map.Entry<K, V>>, NodeListener<K, V> {
        /**
         * The cursor has no fixed end: it follows live next links, so it also sees entries
         * appended after it was made.
         */
        private Node<K, V> current;
        /**
         * True means the cursor sits before the first node, and the next call to next starts at
         * whatever head is then.
         */
        private boolean started = true;

        @Override
        public boolean hasNext() {
            if (started)
                return head != null;
            return current != null && current.next != null;
        }

        @Override
        public void nodeRemoved(Node<K, V> deleted) {
            // Stepping back to the predecessor lets next follow the relinked successor: with A, B,
            // C and current at B, removing B moves current to A, and next then returns C. Removing
            // the head resets the cursor to before the new head.
            if (deleted == current) {
                current = current.prev;
                started = (current == null);
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (started) {
                started = false;
                current = head;
            } else {
                current = (current != null) ? current.next : null;
            }
            return current;
        }
    }
}
