/*
 * Maps keys to groups of values. The groups form a circular doubly linked list around a sentinel
 * head, and a HashMap finds a group by its key. get moves a group to the front and pops one value,
 * put appends new groups at the back without reordering existing ones, and removeLast walks from
 * the back. Whenever an incoming key duplicates one already mapped it is released, and a group's
 * key is released when that group is dropped.
 */
package bitmappool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LruGroupedMap<K extends Poolable, V> {
    /**
     * Sentinel node: head.next is the most recently requested group and head.prev the back, where
     * eviction starts.
     */
    private final Node<K, V> head = new Node<K, V>();
    private final Map<K, Node<K, V>> nodes = new HashMap<K, Node<K, V>>();

    private void addFirst(Node<K, V> node) {
        // Unlinking first moves a node that is already listed instead of linking it twice; a new
        // node points at itself, so unlink leaves the list unchanged.
        unlink(node);

        node.prev = head;
        node.next = head.next;

        link(node);
    }

    private void addLast(Node<K, V> node) {
        unlink(node);

        node.prev = head.prev;
        node.next = head;

        link(node);
    }

    private static <K, V> void unlink(Node<K, V> node) {
        node.prev.next = node.next;
        node.next.prev = node.prev;
    }

    private static <K, V> void link(Node<K, V> node) {
        node.next.prev = node;
        node.prev.next = node;
    }

    public V get(K key) {
        Node<K, V> node = nodes.get(key);
        // A miss still creates an empty group and keeps the key, so the next put with these
        // attributes lands in that group.
        if (node == null) {
            node = new Node<K, V>(key);
            nodes.put(key, node);
        } else {
            key.release();
        }

        addFirst(node);

        return node.pop();
    }

    public void put(K key, V value) {
        Node<K, V> node = nodes.get(key);
        if (node == null) {
            node = new Node<K, V>(key);
            addLast(node);
            nodes.put(key, node);
        } else {
            key.release();
        }
        // Values are stacked, so pop returns the value added most recently to this group.
        node.add(value);
    }

    public V removeLast() {
        Node<K, V> last = head.prev;

        // Empty groups met on the way are unlinked, removed from the map and have their key
        // released; the walk ends at the sentinel and returns null if every group was empty.
        while (!last.equals(head)) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            } else {
                unlink(last);
                nodes.remove(last.key);

                last.key.release();
            }
            // Still valid after unlink, because unlink rewires only the neighbours and leaves this
            // node's own prev pointer intact.
            last = last.prev;
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder()
            .append("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        Node<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");

            current = current.next;
        }
        if (hadAtLeastOneItem) {
            // Removes the trailing ", " after the last group.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    private static class Node<K, V> {
        Node<K, V> prev = this;
        Node<K, V> next = this;

        private final K key;
        private List<V> values;

        public Node() {
            this(null);
        }

        public Node(K key) {
            this.key = key;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<V>();
            }
            values.add(value);
        }

        public V pop() {
            final int size = size();
            return size > 0 ? values.remove(size - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}
