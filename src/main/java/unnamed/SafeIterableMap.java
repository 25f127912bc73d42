/*
 * Keeps key-value entries in a doubly linked list in insertion order, from head (eldest) to tail
 * (newest), with a count kept in step by addNode and remove. Every iterator handed out is
 * registered in a weak map. Each one is told about a removal through onNodeRemoved before the node
 * is unlinked, so it can move its own cursors past that node instead of failing. Ascending and
 * descending iterators fix their end node when they are created, so entries added later fall
 * outside them. The forward iterator reads head and next links live and so also reaches later
 * additions. Lookup and removal are linear scans by key equality.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SafeIterableMap is a map with {@code Iterator} with an ability to add entries during iteration.
 * Added entries won't be a part of iteration.
 * <p>
 * iterator from this map doesn't have "fail-fast" behavior.
 * <p>
 * {@code descendingIterator} iterates over map in order opposite to order of elements in iterator.
 */

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Head node. Also usually called eldest.
     */
    NodeEntry<K, V> head;
    /**
     * Newest node. It is null exactly when head is null, because addNode sets both on the first
     * entry and remove moves both past an unlinked end node.
     */
    private NodeEntry<K, V> tail;

    // live iterators, held weakly and notified when a node is removed
    private WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Raised by addNode and lowered by remove only when a node was found, so it matches the list
     * length.
     */
    private int count = 0;

    /**
     * @return the iterator, which iterates over elements in descending order.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Walks from tail back to head. Passing head as the fixed end node means entries appended
        // later are never reached.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return the eldest added entry or null
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    /**
     * Returns node associated with k or null.
     */
    protected NodeEntry<K, V> findNode(K k) {
        // Starts at head. addNode does not check for an existing key, so when a key appears twice
        // the eldest node is returned. Stored keys must be non-null because equals is called on
        // them.
        NodeEntry<K, V> node = head;
        while (node != null) {
            if (node.key.equals(k)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * This method guarantees that elements that were in the map
     * either on iterator creating time or between {@code hasNext} and {@code next} calls will be part of iteration
     */
    public HeadFirstIterator forwardIterator() {
        HeadFirstIterator iterator = new HeadFirstIterator();
        // Registered like the other iterators so that removals can pull its cursor back.
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return the newest added entry or null
     */
    public Map.Entry<K, V> newest() {
        return tail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Any SafeIterableMap qualifies whatever its type arguments, and a size mismatch ends the
        // test before any walk.
        if (this.size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        // Entries are compared pairwise in ascending order, so the same entries added in a
        // different order make the maps unequal.
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        // Sizes already matched, so this is true only when both walks end together.
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    /**
     * Appends the node as tail and returns it. On an empty list (tail null) it becomes both head
     * and tail. Iterators with a fixed end node do not reach it.
     */
    protected NodeEntry<K, V> addNode(K k, V v) {
        NodeEntry<K, V> newEntry = new NodeEntry<>(k, v);
        count++;

        if (tail == null) {
            head = newEntry;
            tail = newEntry;
        } else {
            tail.next = newEntry;
            newEntry.prev = tail;
            tail = newEntry;
        }
        return newEntry;
    }

    /**
     * Removes the entry for the specified key from the map.
     *
     * @return the value of the removed entry, or {@code null}
     * if there was no mapping for key.
     */
    public V remove(K k) {
        NodeEntry<K, V> entry = findNode(k);
        if (entry == null) {
            return null;
        }
        count--;
        // Listeners run while the node's links are still intact, so an iterator positioned on it
        // can step through its next or prev to a neighbour. Example: removing B from A-B-C while
        // an ascending iterator's next node is B moves that iterator to C.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(entry);
            }
        }

        // Joins the two neighbours. No left neighbour means the node was head, and no right
        // neighbour means it was tail.
        NodeEntry<K, V> left = entry.prev;
        NodeEntry<K, V> right = entry.next;
        if (left != null) {
            left.next = right;
        } else {
            head = right;
        }

        if (entry.next != null) {
            entry.next.prev = left;
        } else {
            tail = left;
        }
        // Cleared after the listeners ran, so the removed node no longer leads back into the list.
        entry.next = null;
        entry.prev = null;

        return entry.value;
    }

    /**
     * @return sum of hashCodes of elements in collection
     */
    @Override
    public int hashCode() {
        // Each entry adds key hash XOR value hash. The sum ignores order, so maps that equals
        // rejects for order alone still share a hash code. Example: entries hashing to 5 and 9
        // give 14 in either order.
        int h = 0;
        for (Map.Entry<K, V> entry : this) {
            h += entry.hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Runs from head to tail, with the current tail as the fixed end node.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Produces text such as "[a=1, b=2]". The separator is added only when another entry
        // follows, and an empty map gives "[]".
        for (Iterator<Map.Entry<K, V>> iterator = iterator(); iterator.hasNext(); ) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * An entry whose key and value are final. setValue always throws, so entries cannot be changed
     * through iteration.
     */
    static class NodeEntry<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        NodeEntry<K, V> next;
        NodeEntry<K, V> prev;

        NodeEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NodeEntry)) {
                return false;
            }
            NodeEntry entry = (NodeEntry) obj;
            // Equal only to another NodeEntry with equal key and value. Both must be non-null,
            // because equals is called on this node's fields.
            return key.equals(entry.key) && value.equals(entry.value);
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
            // Consistent with equals: equal key and value hashes give an equal XOR.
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
     * Implemented by every iterator here. remove calls it once per registered iterator with the
     * node about to be unlinked.
     */
    interface NodeRemovalListener<K, V> {
        void onNodeRemoved(NodeEntry<K, V> entry);
    }

    /**
     * Forward iterator with no fixed end. hasNext checks the live next link of the last returned
     * node, so entries appended during iteration are visited.
     */
    private class HeadFirstIterator implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {

        /**
         * True until the first next call. It becomes true again after the last returned node is
         * removed with nothing before it, so the following next starts from the current head.
         */
        private boolean beforeFirst = true;

        /**
         * Holds the node last returned by next, not the one to return.
         */
        private NodeEntry<K, V> nextNode;

        HeadFirstIterator() {

        }

        @Override
        public void onNodeRemoved(NodeEntry<K, V> entry) {
            // Steps back so that the following next goes through the previous node's updated link.
            // Example: in A-B-C with B last returned, removing B sets the cursor to A; after
            // unlinking, A.next is C, so next returns C.
            if (entry == nextNode) {
                nextNode = nextNode.prev;
                beforeFirst = nextNode == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeFirst) {
                beforeFirst = false;
                nextNode = head;
            } else {
                nextNode = nextNode != null ? nextNode.next : null;
            }
            return nextNode;
        }

        @Override
        public boolean hasNext() {
            if (beforeFirst) {
                return head != null;
            }
            return nextNode != null && nextNode.next != null;
        }
    }

    private static class DescendingIterator<K, V> extends NodeIterator<K, V> {

        DescendingIterator(NodeEntry<K, V> start, NodeEntry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        NodeEntry<K, V> opposite(NodeEntry<K, V> node) {
            return node.next;
        }

        @Override
        NodeEntry<K, V> advance(NodeEntry<K, V> node) {
            return node.prev;
        }
    }

    static class AscendingIterator<K, V> extends NodeIterator<K, V> {

        AscendingIterator(NodeEntry<K, V> start, NodeEntry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        NodeEntry<K, V> opposite(NodeEntry<K, V> node) {
            return node.prev;
        }

        @Override
        NodeEntry<K, V> advance(NodeEntry<K, V> node) {
            return node.next;
        }
    }

    /**
     * Shared cursor logic. advance is the node next will return, and opposite is the last node to
     * return. Subclasses set the direction: advance(node) steps forward along the walk and
     * opposite(node) steps back.
     */
    private static abstract class NodeIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        NodeEntry<K, V> opposite;
        NodeEntry<K, V> advance;

        NodeIterator(NodeEntry<K, V> start, NodeEntry<K, V> expectedEnd) {
            this.opposite = expectedEnd;
            this.advance = start;
        }

        abstract NodeEntry<K, V> opposite(NodeEntry<K, V> node);

        abstract NodeEntry<K, V> advance(NodeEntry<K, V> node);

        /**
         * Null once the end node has been handed out, or after a removal cleared the end.
         */
        private NodeEntry<K, V> findNext() {
            if (advance == opposite || opposite == null) {
                return null;
            }
            return advance(advance);
        }

        @Override
        public void onNodeRemoved(NodeEntry<K, V> node) {
            // Branches on which cursor holds the removed node. If it is both cursors, the walk
            // stops. If it is the end node, the end moves one step back toward the start. If it is
            // the next node, the cursor moves on through findNext while the links are still
            // intact.
            if (opposite == node && node == advance) {
                advance = null;
                opposite = null;
            } else if (opposite == node) {
                opposite = opposite(opposite);
            } else if (advance == node) {
                advance = findNext();
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            // Returns the node and then precomputes the following one. A call after hasNext is
            // false returns null rather than throwing.
            NodeEntry<K, V> entry = advance;
            advance = findNext();
            return entry;
        }

        @Override
        public boolean hasNext() {
            return advance != null;
        }
    }
}
