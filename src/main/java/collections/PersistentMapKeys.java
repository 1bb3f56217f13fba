/*
 * Presents the keys of a PersistentHashMap as a PersistentSet. Size and membership go straight to
 * the map, while iteration walks the trie from the stored root together with the map. EMPTY pairs
 * the empty trie node with the empty map.
 */
package collections;

import base.AbstractSetBase;

import iterators.PersistentMapIterator;

import persistent.PersistentSet;

import hashmap.PersistentHashMap;

import trie.TrieNode;

import java.util.Iterator;

public final class PersistentMapKeys extends AbstractSetBase implements PersistentSet {
    public static final PersistentMapKeys EMPTY;
    public final Object root;
    public final Object rootSize;
    public final PersistentHashMap hashMap;

    @Override
    public Iterator iterator() {
        // Each call builds a new iterator that starts at root.
        return (Iterator)(new PersistentMapIterator(this.root, this.hashMap));
    }

    @Override
    public int getSize() {
        return this.hashMap.size;
    }

    public boolean contains(Object element) {
        return this.hashMap.containsKey(element);
    }

    public PersistentMapKeys(Object root, Object rootSize, PersistentHashMap hashMap) {
        this.root = root;
        this.rootSize = rootSize;
        this.hashMap = hashMap;
    }

    static {
        Object empty = TrieNode.EMPTY;
        EMPTY = new PersistentMapKeys(empty, empty, PersistentHashMap.EMPTY);
    }
}
