package com.app.china.framework.api.pref;

import android.content.SharedPreferences;

import com.app.china.framework.api._base.GenericHelper;

import java.util.Map;

/**
 * Reads and writes the app's private SharedPreferences files, each named by pref.
 */
public interface PreferanceHelper extends GenericHelper {
	SharedPreferences getPreferance(String pref);

	/**
	 * The stored value when it is an instance of type, otherwise defaultValue.
	 */
	Object getObject(String pref, String key, Object defaultValue, Class<?> type);

	/**
	 * Stored by the value's type: Boolean, Integer, Long and Float as such, anything else as its
	 * text. A null value removes the key.
	 */
	void putObject(String pref, String key, Object value);

	Map<String, ?> getAllValues(String pref);

	/**
	 * Stores one more than the int under key, 1 when there is none, and returns it.
	 */
	int putIntIncreasing(String pref, String key);
}
