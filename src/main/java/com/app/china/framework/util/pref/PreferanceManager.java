/*
 * A singleton over the app's private SharedPreferences, where each file is named by pref.
 * getObject returns the stored value only when it is an instance of the asked type. putObject
 * picks the typed put from the value's runtime class, stores other types as text and removes the
 * key on null. putIntIncreasing keeps a counter that starts at 1.
 */
package com.app.china.framework.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.china.base.context.MApplication;
import com.app.china.framework.api.pref.PreferanceHelper;

import java.util.Map;

/**
 * PreferanceHelper over the app's private SharedPreferences files.
 */
public final class PreferanceManager implements PreferanceHelper {
    private static volatile PreferanceManager instance;

    public static PreferanceManager getInstance() {
        if (instance == null) {
            synchronized (PreferanceManager.class) {
                if (instance == null) {
                    instance = new PreferanceManager();
                }
            }
        }
        return instance;
    }

    private PreferanceManager() {
    }

    @Override
    public SharedPreferences getPreferance(String pref) {
        return MApplication.getInstance().getSharedPreferences(pref, Context.MODE_PRIVATE);
    }

    @Override
    public Object getObject(String pref, String key, Object defaultValue, Class<?> type) {
        // A missing key gives null, and isInstance(null) is false, so the default comes back. For
        // example, an Integer 3 read with Long.class also gives the default.
        Object value = getPreferance(pref).getAll().get(key);
        return type.isInstance(value) ? value : defaultValue;
    }

    @Override
    public void putObject(String pref, String key, Object value) {
        SharedPreferences.Editor editor = getPreferance(pref).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text. For example, a Double 1.5 is stored
            // as "1.5" and reads back only as a String.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so the value is on disk before putObject returns.
        editor.commit();
    }

    @Override
    public Map<String, ?> getAllValues(String pref) {
        return getPreferance(pref).getAll();
    }

    @Override
    public synchronized int putIntIncreasing(String pref, String key) {
        SharedPreferences sp = getPreferance(pref);
        int n = sp.getInt(key, 0) + 1;
        sp.edit().putInt(key, n).commit();
        return n;
    }
}
