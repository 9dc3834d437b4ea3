/*
 * Opens an in-memory database, since the name is null, with CommonCursor cursors, and creates the
 * scanned-package table and its two indexes there. No file is kept, so this creation runs for each
 * new helper.
 */
package com.app.china.framework.util.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.china.base.context.MApplication;
import com.app.china.framework.api.db.Sqls;

final class MemoryDbOpenHelper extends SQLiteOpenHelper {
	public MemoryDbOpenHelper() {
		super(MApplication.getInstance().getApplicationContext(), null,
				new CommonCursorFactory(), 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(Sqls.m_table_package_scanned_from_disk.getSql());
			db.execSQL(Sqls.m_table_package_scanned_path_index.getSql());
			db.execSQL(Sqls.m_table_package_scanned_name_index.getSql());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
