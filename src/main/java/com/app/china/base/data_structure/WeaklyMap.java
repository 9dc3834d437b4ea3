package com.app.china.base.data_structure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map holding its values weakly: a value no longer referenced elsewhere drops out.
 */
public final class WeaklyMap<K, V> {
    private final Map<K, WeakReference<V>> map = new HashMap<K, WeakReference<V>>();

    public synchronized void put(K key, V value) {
        map.put(key, new WeakReference<V>(value));
    }

    public synchronized V get(K key) {
        WeakReference<V> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized V remove(K key) {
        WeakReference<V> ref = map.remove(key);
        return ref == null ? null : ref.get();
    }

    /**
     * A copy of the values still alive; entries whose value was collected are dropped.
     */
    public synchronized Collection<V> values() {
        Collection<V> ret = new ArrayList<V>();
        Iterator<WeakReference<V>> it = map.values().iterator();
        while (it.hasNext()) {
            V v = it.next().get();
            if (v == null)
                it.remove();
            else
                ret.add(v);
        }
        return ret;
    }
}
