/*
 * Runs SQL built from SqlGenerator templates against one of two SQLite databases, a disk file and
 * an in-memory one, which a lazily created singleton opens once. generateSql turns the named
 * parameters in a template into bind placeholders or inlined text. getStatement then either reuses
 * a compiled statement cached under the database path and generator name, rebinding it from the
 * argument map, or compiles and caches a new one. Write methods run the statement according to the
 * generator type, then queue the generator's message with the arguments on MsgHelper. Query
 * methods go through rawQuery and hand each row to a mapper, a callback or a map.
 */
package com.app.china.framework.util.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.db.DbHelper;
import com.app.china.framework.api.db.RowCallback;
import com.app.china.framework.api.db.RowMapper;
import com.app.china.framework.api.db.SqlGenerator;
import com.app.china.framework.api.db.Sqls;
import com.app.china.framework.api.os.MsgHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbManager implements DbHelper {

	/**
	 * Fetched from Api.msg on the first write call; volatile, so a handler set on one thread is
	 * visible on others.
	 */
	private volatile MsgHelper msgHelper;

	private static class DbUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();

		}
	}
	/**
	 * File name of the disk database, opened with version 10000 in the constructor.
	 */
	static final String DB_NAME = "app_china";
	/**
	 * getInstance uses double-checked locking, which needs this field to be volatile so that only
	 * a fully constructed manager is seen.
	 */
	static volatile DbManager instance;
	/**
	 * Put in place of each named parameter that does not start with an underscore.
	 */
	static final String replacement = " ? ";
	/**
	 * generateSql reads group 1 of each match as the parameter name.
	 */
	static final Pattern pattern = StringHelper.pattern;

	public static DbManager getInstance() {
		if (instance == null) {
			synchronized (DbManager.class) {
				if (instance == null) {
					instance = new DbManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Opens both databases at once, so the first getInstance call does disk I/O on the calling
	 * thread and may create the disk tables.
	 */
	private DbManager() {
		synchronized (DbManager.class) {
			SQLiteOpenHelper diskDbOpener = new DiskDbOpenHelper(DB_NAME,
					10000);
			diskDb = diskDbOpener.getWritableDatabase();

			SQLiteOpenHelper memoryDbOpener = new MemoryDbOpenHelper();
			// The in-memory database has no file, so its tables are built fresh each time a
			// manager is constructed.
			memoryDb = memoryDbOpener.getReadableDatabase();
		}
	}

	final SQLiteDatabase diskDb;
	final SQLiteDatabase memoryDb;

	/** 0 selects the disk database, 1 the in-memory one. */
	private SQLiteDatabase getDb(int dbType) {
		// Any dbType other than the disk and memory constants returns null.
		SQLiteDatabase db = null;
		switch (dbType) {
		case DbHelper.OPERATION_TYPE_DISK:
			db = diskDb;
			break;
		case DbHelper.OPERATION_TYPE_MEMORY:
			db = memoryDb;
			break;
		}

		return db;
	}

	/**
	 * Compiled statements keyed by the database path followed by the generator name; registerSqls
	 * replaces the entry whenever it compiles the same key again.
	 */
	private final Map<String, GeneStatement> sqls = new HashMap<String, DbManager.GeneStatement>(
			100);

	public SQLiteStatement registerSqls(SQLiteDatabase db, SqlGenerator name,
			GeneSql sql) {
		SQLiteStatement statement = db.compileStatement(sql.sql);
		// A statement is compiled for one database, so it is kept per database.
		sqls.put(db.getPath() + name.name(), new GeneStatement(statement, sql.keys));
		// These are the string forms produced by generateSql, so numbers are bound as text here,
		// while later reuse through getStoredStatement binds the original typed values.
		bindArgs(statement, sql.args);

		return statement;
	}

	private void bindArgs(SQLiteStatement st, Object[] args) {
		final int n = args.length;
		for (int index = 0; index < n; index++) {
			Object value = args[index];
			// SQLite bind positions start at 1.
			bindArg(st, index + 1, value);
		}

	}

	/**
	 * The bind call is chosen by runtime type. The Double and Float check must come before the
	 * Number check, or a value such as 1.5 would reach Long.parseLong("1.5") and throw
	 * NumberFormatException.
	 */
	private void bindArg(SQLiteStatement st, int index, Object value) {
		if (value == null) {
			st.bindNull(index);
		} else if (value instanceof Double || value instanceof Float) {
			st.bindDouble(index, Double.parseDouble(value.toString()));
		} else if (value instanceof Number) {
			// Covers the other Number types through their text form; for example, Integer 42
			// becomes "42" and then 42L.
			st.bindLong(index, Long.parseLong(value.toString()));
		} else if (value instanceof Boolean) {
			final boolean bool = Boolean.parseBoolean(value.toString());

			// Booleans are stored as the integers 1 and 0.
			st.bindLong(index, bool ? 1 : 0);
		} else if (value instanceof byte[]) {
			final byte[] bytes = (byte[]) value;
			st.bindBlob(index, bytes);
		} else {
			// Anything else, including every String argument built by generateSql, is bound as
			// text.
			st.bindString(index, value.toString());
		}
	}

	/**
	 * Output of generateSql: the SQL with placeholders, the string values in placeholder order,
	 * and the parameter names in that same order; keys stays null when no argument map was given.
	 */
	private static final class GeneSql {
		String sql;

		String[] args;

		String[] keys;
	}

	/**
	 * A cached statement together with the map key for each placeholder position.
	 */
	private static final class GeneStatement {
		SQLiteStatement statement;
		String[] keys;

		GeneStatement(SQLiteStatement st, String[] keys) {
			this.statement = st;
			this.keys = keys;
		}
	}

	private SQLiteStatement getStatement(SQLiteDatabase db, SqlGenerator sql,
			Map<String, Object> args) {
		// A template containing "{_" never reuses a cached statement; it is regenerated and
		// recompiled on every call, replacing the cached entry.
		SQLiteStatement st = sql.getSql().contains("{_") ? null : getStoredStatement(db, sql, args);
		if (st == null) {
			GeneSql gSql = generateSql(sql.getSql(), args);
			st = registerSqls(db, sql, gSql);
		}

		return st;
	}

	/**
	 * Returns null when nothing is cached for this database and generator. Otherwise it clears the
	 * old bindings and rebinds each key's value from args with its Java type; a key missing from
	 * args binds null.
	 */
	private SQLiteStatement getStoredStatement(SQLiteDatabase db, SqlGenerator sql,
			Map<String, Object> args) {
		final String nm = db.getPath() + sql.name();
		SQLiteStatement statement = null;
		if (sqls.containsKey(nm)) {
			GeneStatement st = sqls.get(nm);
			statement = st.statement;
			if (st.keys != null && st.keys.length > 0) {
				final int n = st.keys.length;
				statement.clearBindings();
				for (int i = 0; i < n; i++) {
					bindArg(statement, i + 1, args.get(st.keys[i]));
				}
			}
		}
		return statement;
	}

	/**
	 * Runs the statement once per argument map inside one transaction and returns how many ran. If
	 * anything throws, the whole batch is rolled back and the result is 0.
	 */
	@SuppressLint("NewApi")
	@Override
	public int doBatchExecute(int dbType, SqlGenerator sql,
			List<Map<String, Object>> args, AppCallback callback) {

		if (msgHelper == null) {
			msgHelper = (MsgHelper) Api.msg.getHandler();
		}
		SQLiteDatabase db = getDb(dbType);
		// The transaction commits only if success was set, which happens only when the loop
		// finishes without throwing.
		db.beginTransaction();
		boolean success = false;
		Map<String, Object> currentArg = null;
		int count, n = 0;
		count = args.size();
		SQLiteStatement st;
		L.w("dbtrace", "starts");
		try {
			for (int i = 0; i < count; ++i) {
				currentArg = args.get(i);
				// The stored statement is rebound for each row; one with inlined values is built anew.
				st = getStatement(db, sql, currentArg);

				if (st != null) {
					switch (sql.getType()) {
					case insert:
						st.executeInsert();
						if (callback != null) {
							callback.onCallBack("success_once", i, currentArg);
						}
						break;
					case update:
					case delete:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							st.executeUpdateDelete();
						} else {
							st.execute();
						}
						if (callback != null) {
							callback.onCallBack("success_once", i, currentArg);
						}
						break;
					// Any other generator type throws, which also rolls back the rows this batch
					// has already written.
					default:
						throw new IllegalArgumentException(
								"only update,delete,insert allowed");
					}
					++n;
				} else {
					if (callback != null) {
						callback.onCallBack("error no statement", db,
								currentArg);
					}
				}
			}
			success = true;
		} catch (Exception ex) {
			L.e(ex);
			// The transaction is rolled back, so no row stays written.
			n = 0;

			if (callback != null) {
				callback.onCallBack("error", db, currentArg);
			}
		} finally {
			// The finish callback and the queued message are sent even when the batch failed and
			// was rolled back.
			if (callback != null) {
				callback.onCallBack("finish", args);
			}

			msgHelper.putMsgToQueue(sql.getMsg(), args);

			// setTransactionSuccessful has to come before endTransaction, or the rows are
			// discarded.
			if (success)
				db.setTransactionSuccessful();
			db.endTransaction();
		}

		return n;
	}

	/**
	 * Returns the new row id for an insert. An update or delete returns the number of rows changed
	 * on Honeycomb and later, and 0 on older releases. Other types return -1, and -2 remains if an
	 * exception was caught and logged. No transaction is opened.
	 */
	@SuppressLint("NewApi")
	@Override
	public long doExecute(int dbType, SqlGenerator sql, Map<String, Object> args) {

		if (msgHelper == null) {
			msgHelper = (MsgHelper) Api.msg.getHandler();
		}
		long n = -2l;
		try {
			SQLiteDatabase db = getDb(dbType);
			SQLiteStatement st = getStatement(db, sql, args);
			L.w(args, "\n", sql.getSql(), "\n");
			if (st != null) {
				switch (sql.getType()) {
				case insert:
					n = st.executeInsert();
					break;
				case update:
				case delete:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						n = st.executeUpdateDelete();
					} else {
						st.execute();
						n = 0;
					}
					break;
				default:
					n = -1l;
				}
			} else {
				n = -1l;
			}
		} catch (Exception ex) {
			L.e(ex);
		} finally {
			// The message is queued even when execution threw.
			msgHelper.putMsgToQueue(sql.getMsg(), args);
		}

		return n;

	}

	/**
	 * Reads the first column of the first row as a long; on an empty result simpleQueryForLong
	 * throws SQLiteDoneException, which is not caught here.
	 */
	@Override
	public long doScalarQuery(int dbType, SqlGenerator sql,
			Map<String, Object> args) {
		SQLiteDatabase db = getDb(dbType);

		SQLiteStatement st = getStatement(db, sql, args);
		long v = -1;
		if (st != null) {
			v = st.simpleQueryForLong();
		}

		return v;
	}

	/**
	 * On an empty result simpleQueryForString throws SQLiteDoneException, which is not caught
	 * here.
	 */
	@Override
	public String doStringQuery(int dbType, SqlGenerator sql,
			Map<String, Object> args) {
		SQLiteDatabase db = getDb(dbType);

		SQLiteStatement st = getStatement(db, sql, args);
		String str = null;
		if (st != null) {
			str = st.simpleQueryForString();
		}

		return str;
	}

	/**
	 * Skips the statement cache and passes the string arguments to rawQuery; returns null, not an
	 * empty list, when no row matches.
	 */
	@Override
	public <T> List<T> doListQuery(int dbType, SqlGenerator sql,
			Map<String, Object> args, RowMapper<T> rowMapper) {

		SQLiteDatabase db = getDb(dbType);
		GeneSql gSql = generateSql(sql.getSql(), args);
		Cursor cursor = db.rawQuery(gSql.sql, gSql.args);

		List<T> list = null;

		if (cursor != null) {
			list = executeMapper(cursor, rowMapper);
		}

		return list;
	}

	/**
	 * Returns the number of rows passed to the callback, and each call receives the 1-based row
	 * number.
	 */
	@Override
	public int doListQuery(int dbType, SqlGenerator gen,
			Map<String, Object> args, RowCallback rowCallback) {
		long curr = System.currentTimeMillis();
		SQLiteDatabase db = getDb(dbType);
		GeneSql gSql = generateSql(gen.getSql(), args);
		Cursor cursor = db.rawQuery(gSql.sql, gSql.args);
		Log.e("dbtrace", "query needs " + (System.currentTimeMillis() - curr));
		int size = 0;
		if (cursor != null) {
			size = executeCallback(cursor, rowCallback);
		}

		return size;
	}

	/**
	 * fields picks the columns copied into each row map, and null means all of them; every value
	 * is read as a string.
	 */
	@Override
	public List<Map<String, Object>> doSetQuery(int dbType, SqlGenerator gen,
			String[] fields, Map<String, Object> args) {
		SQLiteDatabase db = getDb(dbType);
		GeneSql gSql = generateSql(gen.getSql(), args);
		return executeSetQuery(db, gSql, fields);
	}

	/**
	 * Replaces named parameters with bind placeholders; parameters whose
	 * name starts with "_" are inlined into the sql text.
	 */
	private GeneSql generateSql(String sql, Map<String, Object> param) {
		GeneSql res = new GeneSql();
		StringBuilder result = new StringBuilder();

		// With a null map the template is used as it is, with no bind arguments and keys left
		// null.
		if (param != null) {
			int start = 0;
			int s = 0;
			int e = 0;

			int n = 0;
			Matcher m = pattern.matcher(sql);
			ArrayList<String> args = CollectionBuilder.newArrayList();

			ArrayList<String> keys = CollectionBuilder.newArrayList();

			// Text between matches is copied unchanged and scanning resumes after each match. For
			// example, with parameters a and then _t and the map {a=5, _t=x}, the output has " ? "
			// for a and the text x for _t, args is ["5"] and keys is ["a"].
			while (m.find(start)) {
				s = m.start();
				e = m.end();
				String k = m.group(1);
				if (param.containsKey(k)) {
					result.append(sql.subSequence(start, s));
					if (k.startsWith("_")) {
						// An inlined value enters the SQL text through its string form and gets no
						// placeholder, argument or key.
						result.append(param.get(k));
					} else {
						result.append(replacement);

						Object obj = param.get(k);
						// Values are kept as strings, so rawQuery binds everything as text; a null
						// value gives a null argument.
						args.add(obj == null ? null : obj.toString());

						keys.add(k);

						++n;
					}
				} else {
					// A name absent from the map throws, while a key present with a null value is
					// accepted.
					throw new IllegalArgumentException(
							StringHelper.concat("param ", k, " not set "));
				}
				start = e;
			}
			if (start < sql.length()) {
				result.append(sql.substring(start));
			}

			res.sql = result.toString();
			res.args = args.toArray(new String[args.size()]);
			res.keys = keys.toArray(new String[keys.size()]);
			L.w(result, "\n", args, keys);
		} else {
			res.sql = sql;
			res.args = new String[0];
		}

		return res;
	}

	/**
	 * Closes the cursor even if the mapper throws, and returns null when the cursor has no rows.
	 */
	private <T> List<T> executeMapper(Cursor cursor, RowMapper<T> rowMapper) {
		List<T> list = null;
		T t;
		boolean moveToNext;
		try {
			moveToNext = cursor.moveToFirst();
			if (moveToNext) {
				list = new ArrayList<T>();
				t = rowMapper.getObject(cursor, true);
				list.add(t);
				while (cursor.moveToNext()) {
					t = rowMapper.getObject(cursor, true);
					list.add(t);
				}
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	private int executeCallback(Cursor cursor, RowCallback rowCallback) {
		int size = 0;
		try {
			if (cursor.moveToFirst()) {
				++size;
				rowCallback.callBack(cursor, size);
				while (cursor.moveToNext()) {
					++size;
					rowCallback.callBack(cursor, size);
				}
			}
		} finally {
			cursor.close();
		}

		return size;
	}

	private List<Map<String, Object>> executeSetQuery(SQLiteDatabase db,
			GeneSql gSql, String[] fields) {
		List<Map<String, Object>> list = null;
		Cursor cursor = db.rawQuery(gSql.sql, gSql.args);

		try {
			if (cursor.moveToFirst()) {
				list = CollectionBuilder.newArrayList();
				do {
					Map<String, Object> curData = CollectionBuilder
							.newHashMap();

					// With no fields given, the first row's column names are taken and reused for
					// every later row; a requested field missing from the result makes
					// getColumnIndexOrThrow throw.
					if (fields == null) {
						fields = cursor.getColumnNames();
					}

					for (String cname : fields) {
						int i = cursor.getColumnIndexOrThrow(cname);
						String v = cursor.getString(i);

						curData.put(cname, v);
					}

					list.add(curData);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	@Override
	public List<Map<String, Object>> doTableQuery(int dbType, Sqls sql) {

		List<Map<String, Object>> tables = null;
		// Only create_table generators give a result, and every other type returns null.
		if (sql.getType() == Sqls.SqlType.create_table) {
			tables = doSetQuery(dbType,
					sql.getCommonSql("sa", Sqls.SqlType.select, null), null, null);
		}
		return tables;
	}

	@Override
	public List<Map<String, Object>> doTableQuery(int type, Sqls sql,
			Map<String, Object> args) {
		List<Map<String, Object>> tables = null;
		if (sql.getType() == Sqls.SqlType.create_table) {
			// The key set is used both as the table names and in the tag, so the tag differs for
			// each set of keys, for example "sa[a, b]" in the set's iteration order; the map
			// itself becomes the query arguments.
			Set<String> keys = args.keySet();
			String[] tmp = new String[keys.size()];
			String[] tableNames = keys.toArray(tmp);
			// in doset query keys is null ,but to create table it can't pass
			// any error params, so can pass tablenames
			tables = doSetQuery(type,
					sql.getCommonSql("sa" + keys, Sqls.SqlType.select, tableNames), null,
					args);
		}

		return tables;
	}
}
