/*
 * Builds every cursor for a database opened with this factory as a CommonCursor, so query results
 * also offer rows as maps from column name to string value.
 */
package com.app.china.framework.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Build;

final class CommonCursorFactory implements SQLiteDatabase.CursorFactory {

	public CommonCursorFactory() {
	}

	@Override
	public Cursor newCursor(SQLiteDatabase db,
			SQLiteCursorDriver masterQuery, String editTable,
			SQLiteQuery query) {
		// From Honeycomb on, the constructor without a database argument is used; older releases
		// get the one that takes the database.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new CommonCursor(masterQuery, editTable, query);
		} else {
			return new CommonCursor(db, masterQuery, editTable, query);
		}
	}

}
