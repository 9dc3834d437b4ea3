package com.app.china.framework.api.db;

import android.database.Cursor;

/**
 * Called once for each row. The cursor is already positioned on row.
 */
public interface RowCallback {

    /**
     * Callback method for process each row in result set
     *
     * @param rs the Cursor of the result set
     * @param row the number of the row
     */
    public void callBack(Cursor rs, int row);

}
