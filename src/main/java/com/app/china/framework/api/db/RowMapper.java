package com.app.china.framework.api.db;

import android.database.Cursor;

/**
 * Builds one object from the current row and does not move the cursor itself.
 */
public interface RowMapper<T> {

    /**
     * Get the object which can be created from the current row of the Cursor
     * @param cursor
     * @param cleanUp
     * @return object created from the current row
     */
    public T getObject(Cursor cursor, boolean cleanUp);
}
