/*
 * Cursor extension that reads a column as an object of a given class, or the current row as a
 * name-to-value map.
 */
package com.app.china.framework.api.db;

import android.database.Cursor;

import java.util.Map;

public interface JsonCursor extends Cursor{
    
    public Object getJsonObject(int index,Class<?> classType);
    public Map<String,Object> getRowAsObject();
}
