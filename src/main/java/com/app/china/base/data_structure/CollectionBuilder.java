package com.app.china.base.data_structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Factory for the collections used across the app, plus chained builders for maps and lists.
 */
public final class CollectionBuilder {

    private CollectionBuilder() {
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <T> HashSet<T> newHashSet() {
        return new HashSet<T>();
    }

    /**
     * Ordered by the elements' compareTo.
     */
    public static <T> TreeSet<T> newSortedSet() {
        return new TreeSet<T>();
    }

    public static <V> MapBuilder<V> mapBuilder() {
        return new MapBuilder<V>();
    }

    public static <V> ListBuilder<V> listBuilder() {
        return new ListBuilder<V>();
    }

    public static final class MapBuilder<V> {
        private final Map<String, V> map = new HashMap<String, V>();

        public MapBuilder<V> put(String key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<String, V> getMap() {
            return map;
        }
    }

    public static final class ListBuilder<V> {
        private final List<V> list = new ArrayList<V>();

        public ListBuilder<V> add(V value) {
            list.add(value);
            return this;
        }

        /**
         * Typed by the receiving side, so an empty list from a bare listBuilder() fits any list.
         */
        @SuppressWarnings("unchecked")
        public <E> List<E> getList() {
            return (List<E>) list;
        }
    }
}
