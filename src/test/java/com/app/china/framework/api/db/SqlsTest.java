/*
 * Checks the SQL text that Sqls entries and their derived statements produce, with each parameter
 * written as a {column} placeholder, and runs the index entries on a real SQLite database. The
 * derived statements come from getCommonSql on a create-table entry: a column list becomes the
 * inserted columns or the where terms. The last test checks that a derived statement is kept per
 * table under its name, and which message type each statement carries.
 */
package com.app.china.framework.api.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.app.china.framework.api.db.Sqls.SqlType;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.app.china.framework.data.enums.MsgEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The statements Sqls builds from its tables and column lists, as DbManager runs them with
 * {name} placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlsTest {

	@Test
	public void entriesBuildTheirStatements() {
		// The expected text must match character for character, including the two spaces after
		// "table".
		assertEquals("create table  IF NOT EXISTS tb_log (id INTEGER PRIMARY KEY AUTOINCREMENT,time_stamp INTEGER,tag TEXT,msg TEXT,level INTEGER)",
				Sqls.table_log.getSql());
		assertEquals("select name,version_name,version_code,short_desc,local_apk_size from mtb_package_info where package_name={package_name}",
				Sqls.m_table_package_info_select_installed_packageinfo_forinstalledlist.getSql());
		// no where list: the where keyword goes, so every row is selected
		assertEquals("select package_name,version_code from mtb_package_info",
				Sqls.m_table_package_info_select_installed_packageinfo_forupdatecheck.getSql().trim());
		// A delete keeps its where terms, so only rows matching the placeholder go.
		assertEquals("delete from tb_update_settings where package_name={package_name}",
				Sqls.d_table_update_settings_delete_updateableappinfo.getSql());
		// trim lets the comparison ignore any trailing space left where the where clause would
		// stand.
		assertEquals("select id,d_url,d_state,d_fileName,d_totalByte,d_currentFile,d_currentDownloadBytes,d_completed,d_start_time,"
				+ "d_resource_id,d_resource_type,d_last_event,d_end_time,d_download_msg from tb_downloading",
				Sqls.d_table_download_select.getSql().trim());
	}

	@Test
	public void everyIndexIsCreatedOnItsTable() {
		// SQLiteDatabase.create(null) opens an in-memory database, so nothing from other tests is
		// present.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// These four tables are the ones the indexes are built on; an index statement run before
		// its table exists would fail.
		for (Sqls table : new Sqls[]{Sqls.m_table_package_info, Sqls.m_table_package_scanned_from_disk, Sqls.table_storage_path,
				Sqls.table_package_scanned_from_disk})
			db.execSQL(table.getSql());
		int indexes = 0;
		// Every create_index entry is executed and counted, so a newly added index is covered
		// without changing the test.
		for (Sqls s : Sqls.values()) {
			if (s.getType() == SqlType.create_index) {
				db.execSQL(s.getSql());
				indexes++;
			}
		}
		// Indexes that SQLite makes itself for key constraints have a null sql column, so only the
		// explicitly created indexes are counted here.
		assertEquals(indexes, DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where type='index' and sql is not null", null));
	}

	@Test
	public void tablesDeriveStatementsOverTheirColumns() {
		// A null column list inserts every column in table order, id included.
		assertEquals("insert into tb_log (id,time_stamp,tag,msg,level) values ({id},{time_stamp},{tag},{msg},{level})",
				Sqls.table_log.getCommonSql("t4_ins_all", SqlType.insert, null).getSql());
		// A given list restricts the insert to exactly those columns, in the list's order.
		assertEquals("insert into tb_log (tag,msg) values ({tag},{msg})",
				Sqls.table_log.getCommonSql("t4_ins_some", SqlType.insert, new String[]{"tag", "msg"}).getSql());
		// the id column is never set; the where list names the rows
		assertEquals("update tb_log set time_stamp={time_stamp},tag={tag},msg={msg},level={level} where id={id}",
				Sqls.table_log.getCommonSql("t4_upd", SqlType.update, new String[]{"id"}).getSql());
		// A select always lists all columns; the given names become where terms joined with "and".
		assertEquals("select id,time_stamp,tag,msg,level from tb_log where tag={tag} and level={level}",
				Sqls.table_log.getCommonSql("t4_sel", SqlType.select, new String[]{"tag", "level"}).getSql());
		assertEquals("select id,time_stamp,tag,msg,level from tb_log",
				Sqls.table_log.getCommonSql("t4_sel_all", SqlType.select, null).getSql().trim());
		// For a delete, the list names only the where terms.
		assertEquals("delete from tb_log where tag={tag}",
				Sqls.table_log.getCommonSql("t4_del", SqlType.delete, new String[]{"tag"}).getSql());
		// only create-table entries know their columns
		assertNull(Sqls.delete_storage_path.getCommonSql("t4_ins_all", SqlType.insert, null));
	}

	@Test
	public void derivedStatementsAreKeptByNameAndReportChanges() {
		// This overload also takes the message type that the derived statement reports.
		SqlGenerator ins = Sqls.table_log.getCommonSql("t4_kept", SqlType.insert, MsgEnum.db_loading_files, null);
		// A second call with the same name returns the same instance rather than a new one.
		assertSame(ins, Sqls.table_log.getCommonSql("t4_kept", SqlType.insert, MsgEnum.db_loading_files, null));
		// DbManager keeps compiled statements by name: the same name under another table differs
		SqlGenerator other = Sqls.table_task.getCommonSql("t4_kept", SqlType.insert, null);
		// The stored name is qualified per table, so "t4_kept" on tb_log and on the task table do
		// not collide.
		assertNotEquals(ins.name(), other.name());

		assertEquals(MsgEnum.db_loading_files, ins.getMsg());
		// Without an explicit message type, a writing statement reports db_changed.
		assertEquals(MsgEnum.db_changed, other.getMsg());
		assertEquals(MsgEnum.db_changed, Sqls.delete_storage_path.getMsg());
		// Selects and create-table entries report nothing, since they change no data.
		assertNull(Sqls.table_log.getCommonSql("t4_sel", SqlType.select, new String[]{"tag", "level"}).getMsg());
		assertNull(Sqls.table_log.getMsg());
		assertNull(Sqls.select_download_id.getMsg());
	}
}
