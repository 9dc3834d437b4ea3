package com.app.china.framework.util.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.db.JsonCursor;

import java.util.Map;

public final class CommonCursor extends SQLiteCursor implements JsonCursor {
    /**
     * @param masterQuery the cursor driver of the query
     * @param editTable the name of the first table, which is editable
     * @param query     the {@link SQLiteQuery} object associated with this cursor
     */
    @SuppressLint("NewApi")
    public CommonCursor(SQLiteCursorDriver masterQuery, String editTable,
                        SQLiteQuery query) {
        super(masterQuery, editTable, query);
    }

    public CommonCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                        String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    @Override
    public Map<String, Object> getRowAsObject() {
        String columnNames[] = this.getColumnNames();

        Map<String, Object> res = CollectionBuilder.newHashMap();
        for (String columnName : columnNames) {
            int index = getColumnIndex(columnName);

            String columnValue = this.getString(index);
            res.put(columnName, columnValue);
        }

        return res;
    }

    /**
     * Not supported by this cursor; always returns null.
     *
     * @param columnIndex
     * @param dataCls
     * @return null
     */
    @Override
    public Object getJsonObject(int columnIndex, Class<?> dataCls) {
        return null;
    }
}
