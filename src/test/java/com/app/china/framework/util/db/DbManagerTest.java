/*
 * Drives DbManager through the DbHelper handler of Api.db, writing rows of the folder records'
 * table under a root path unique to each test instance. Statements are derived from the table with
 * getCommonSql, and parameters are passed as maps from column name to value. The tests cover the
 * returned ids and counts, row callbacks, scalar queries, an update over an inlined id list, a
 * batch that rolls back, and the choice of database by the first argument.
 */
package com.app.china.framework.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.db.DbHelper;
import com.app.china.framework.api.db.RowCallback;
import com.app.china.framework.api.db.SqlGenerator;
import com.app.china.framework.api.db.Sqls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * DbManager's statements and queries over the folder records' table, through Api.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
	private final DbHelper db = (DbHelper) Api.db.getHandler();
	/** Every test writes under a root of its own, since the database outlives a test. */
	private final String root = "/db_test/" + System.nanoTime();
	/**
	 * Names every column except id; doExecute on it returns the new row's id, which later steps
	 * use as a key.
	 */
	private final SqlGenerator insert = Sqls.table_storage_path.getCommonSql("dbt_insert", Sqls.SqlType.insert,
			new String[]{"path", "last_scanned", "flag", "type", "depth", "root", "total_size"});
	/**
	 * Selects by the path column; its first column is id, which doScalarQuery returns.
	 */
	private final SqlGenerator byPath = Sqls.table_storage_path.getCommonSql("dbt_by_path", Sqls.SqlType.select, new String[]{"path"});

	@Test
	public void statementsWriteAndQueriesRead() {
		long a = db.doExecute(0, insert, row("a"));
		// doBatchExecute returns how many rows it wrote.
		assertEquals(2, db.doBatchExecute(0, insert, Arrays.asList(row("b"), row("c")), null));
		assertEquals(3, rows().size());
		List<Integer> numbers = CollectionBuilder.newArrayList();
		// doListQuery returns the row count, and the callback gets each row with its number
		// counted from 1.
		assertEquals(3, db.doListQuery(0, Sqls.table_storage_path.getCommonSql("dbt_by_root", Sqls.SqlType.select, new String[]{"root"}),
				CollectionBuilder.mapBuilder().put("root", (Object) root).getMap(), (RowCallback) (rs, row) -> numbers.add(row)));
		assertEquals(Arrays.asList(1, 2, 3), numbers);
		assertEquals(a, db.doScalarQuery(0, byPath, path("a")));
		long b = db.doScalarQuery(0, byPath, path("b"));
		// _ids is a comma-separated id list placed into the statement text; the returned count, 2,
		// is the number of rows changed.
		assertEquals(2L, db.doExecute(0, Sqls.update_storage_path, CollectionBuilder.mapBuilder().put("last_scanned", (Object) 99)
				.put("_ids", a + "," + b).getMap()));
		int updated = 0;
		for (Map<String, Object> r : rows())
			updated += "99".equals(r.get("last_scanned")) ? 1 : 0;
		assertEquals(2, updated);
	}

	@Test
	public void inlinedParametersAreTakenAnewOnEveryExecution() {
		// Each delete is given the id just inserted; if the inlined text were kept from the first
		// run, the second delete would remove nothing.
		for (String name : new String[]{"a", "b"})
			assertEquals(1L, db.doExecute(0, Sqls.delete_storage_path, CollectionBuilder.mapBuilder()
					.put("_ids", (Object) String.valueOf(db.doExecute(0, insert, row(name)))).getMap()));
		// With every row gone, doTableQuery returns null rather than an empty list.
		assertNull(rows());
	}

	@Test
	public void aBatchWithAFailingRowWritesNothing() {
		Map<String, Object> twice = row("b");
		// Giving the row an explicit id one past a's means the first copy inserts and the second
		// fails on the repeated id.
		twice.put("id", db.doExecute(0, insert, row("a")) + 1);
		final List<Object> told = CollectionBuilder.newArrayList();
		// Because one row fails, the whole batch is undone and 0 is returned.
		assertEquals(0, db.doBatchExecute(0, Sqls.table_storage_path.getCommonSql("dbt_insert_id", Sqls.SqlType.insert, null), Arrays.asList(twice, twice), data -> {
			told.add(data[0]);
			return 0;
		}));
		// The callback hears the first success, the error, then the end.
		assertEquals(Arrays.asList("success_once", "error", "finish"), told);
		// Only the row written before the batch remains.
		assertEquals(1, rows().size());
	}

	@Test
	public void aStatementRunsOnTheDatabaseItIsGiven() {
		// The first argument picks the database: 1 is the in-memory one, which needs its own copy
		// of the table.
		DbManager.getInstance().memoryDb.execSQL(Sqls.table_storage_path.getSql());
		db.doExecute(0, insert, row("a"));
		db.doExecute(1, insert, row("b"));
		// Database 0 sees only "a"; "b" went to the in-memory database.
		assertEquals(1, rows().size());
		assertEquals(1, db.doTableQuery(1, Sqls.table_storage_path, CollectionBuilder.mapBuilder().put("root", (Object) root).getMap()).size());
	}

	@Test
	public void aTableIsQueriedByEachColumnListOnItsOwn() {
		db.doExecute(0, insert, row("a"));
		db.doExecute(0, insert, row("b"));
		// The map's keys become where terms, so one path gives one row.
		assertEquals(1, db.doTableQuery(0, Sqls.table_storage_path, path("b")).size());
		assertEquals(2, rows().size());
		// Without a map every row of the table is returned, other tests' rows included, so only a
		// lower bound holds.
		assertTrue(db.doTableQuery(0, Sqls.table_storage_path).size() >= 2);
	}

	private Map<String, Object> path(String name) {
		return CollectionBuilder.mapBuilder().put("path", (Object) (root + "/" + name)).getMap();
	}

	private Map<String, Object> row(String name) {
		Map<String, Object> row = path(name);
		// The other columns are filled with zeros; root keeps the rows of this test apart.
		for (String column : new String[]{"last_scanned", "flag", "type", "depth", "total_size"})
			row.put(column, 0);
		row.put("root", root);
		return row;
	}

	private List<Map<String, Object>> rows() {
		return db.doTableQuery(0, Sqls.table_storage_path, CollectionBuilder.mapBuilder().put("root", (Object) root).getMap());
	}
}
