/*
 * Opens the file-backed database through a CommonCursorFactory, so its cursors are CommonCursor
 * instances. When the file is first created, it sets the SQL statement cache size and the page
 * size from the device's memory-size configuration. It then creates the storage-path and
 * scanned-package tables and their indexes.
 */
package com.app.china.framework.util.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.app.china.base.context.MApplication;
import com.app.china.base.context.constant.RuntimeConstant;
import com.app.china.framework.api.db.Sqls;
import com.app.china.framework.data.enums.MemorySizeType;

final class DiskDbOpenHelper extends SQLiteOpenHelper {

	DiskDbOpenHelper(String name, int dbVersion) {
		super(MApplication.getInstance().getApplicationContext(), name,
				new CommonCursorFactory(), dbVersion);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(SQLiteDatabase db) {
		// setMaxSqlCacheSize exists only from Honeycomb on, so earlier releases keep the default
		// cache.
		boolean cacheSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		MemorySizeType memoryType = RuntimeConstant.MEMORY_TYPE;

		if (cacheSupported) {
			String cacheSql = memoryType.getConfig("db_cached_sql_size");
			db.setMaxSqlCacheSize(Integer.parseInt(cacheSql));
		}

		// The page size is set before any table exists, since SQLite applies it only to an empty
		// database.
		String pageSize = memoryType.getConfig("db_page_size");
		db.setPageSize(Integer.parseInt(pageSize));
		
		db.execSQL(Sqls.table_storage_path.getSql());
		db.execSQL(Sqls.table_package_scanned_from_disk.getSql());

		// The indexes are created after the tables they refer to.
		db.execSQL(Sqls.table_storage_root_path_index.getSql());
		db.execSQL(Sqls.table_package_scanned_path_index.getSql());

	}

	/**
	 * Version changes do nothing, so raising the version number leaves the existing schema as it
	 * is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

}
