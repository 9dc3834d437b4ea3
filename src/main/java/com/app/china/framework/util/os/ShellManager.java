/*
 * Caches one ShellManager per shell name in a static map, so every call with the same name returns
 * the same object. getInstance is getNativeInstance for "sh", and toString gives the name back.
 */
package com.app.china.framework.util.os;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.os.ShellHelper;

import java.util.Map;

/**
 * One ShellHelper per shell: getInstance() for the system shell, getNativeInstance for a named one.
 */
public final class ShellManager implements ShellHelper {
    public static final String DEFAULT_SHELL = "sh";
    private static final Map<String, ShellManager> instances = CollectionBuilder.newHashMap();

    private final String shell;

    private ShellManager(String shell) {
        this.shell = shell;
    }

    public static ShellManager getInstance() {
        return getNativeInstance(DEFAULT_SHELL);
    }

    public static ShellManager getNativeInstance(String shell) {
        // Locking the map makes the lookup and the insert one step, so two threads asking for a
        // new name still get one shared instance.
        synchronized (instances) {
            ShellManager m = instances.get(shell);
            if (m == null) {
                m = new ShellManager(shell);
                instances.put(shell, m);
            }
            return m;
        }
    }

    @Override
    public String toString() {
        return shell;
    }
}
