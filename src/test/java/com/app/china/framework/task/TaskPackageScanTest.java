/*
 * Runs the package_scan task on the calling thread over temporary folder trees, then reads back
 * what it recorded. One table holds a row per package file, found by folder path, and the other a
 * row per folder, found by root path. Each test builds and scans the same tree through
 * scannedTree, then changes files and rescans, either fast or full. The observer passed to each
 * scan collects the first value of every callback: the path of each package file it records, then
 * "finish".
 */
package com.app.china.framework.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.db.DbHelper;
import com.app.china.framework.api.db.Sqls;
import com.game.playbook.AppTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The package scan task over a folder holding package files, and its records in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPackageScanTest {
	/** A real package file, which Debian's android-framework-res installs. */
	private static final File PACKAGE = new File("/usr/share/android-framework-res/framework-res.apk");
	/**
	 * Rows are read back as text, so the size is kept as a string to compare against.
	 */
	private static final String SIZE = String.valueOf(PACKAGE.length());

	/**
	 * TemporaryFolder gives every test a fresh parent directory and removes it afterwards, so
	 * paths never repeat between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final DbHelper db = (DbHelper) Api.db.getHandler();
	/**
	 * Filled by the observer in scan and cleared at the start of each scan, so it holds only the
	 * latest scan's reports.
	 */
	private final List<Object> reported = CollectionBuilder.newArrayList();

	@Test
	public void scanRecordsEveryFoldersPackageFiles() throws Exception {
		File root = scannedTree();
		File sub = new File(root, "sub");

		Map<String, Object> file = files(root).get(0);
		// The package name is read from inside the file, not taken from its file name; flag and
		// size come back as text.
		assertEquals(Arrays.asList("game.apk", "android", "0", SIZE), Arrays.asList(file.get("file_name"), file.get("package_name"),
				file.get("flag"), file.get("size")));
		// notes.txt is not recorded, so the root has exactly one row.
		assertEquals(1, files(root).size());
		// The upper-case extension still counts as a package file.
		assertEquals("other.APK", files(sub).get(0).get("file_name"));
		// The root's files are reported before its subfolder's, and "finish" comes last.
		assertEquals(Arrays.asList(new File(root, "game.apk").getPath(), new File(sub, "other.APK").getPath(), "finish"), reported);
		List<Map<String, Object>> folders = folders(root);
		assertEquals(2, folders.size());
		for (Map<String, Object> f : folders) {
			// The root has depth 0 and its subfolder depth 1; each total_size is SIZE, so a
			// folder's total covers only its own package files, not those of its subfolders.
			assertEquals(f.get("path").equals(root.getPath()) ? "0" : "1", f.get("depth"));
			assertEquals(SIZE, f.get("total_size"));
		}
	}

	@Test
	public void fastRescanDropsTheRecordsOfAVanishedFolder() throws Exception {
		File root = scannedTree();
		File sub = new File(root, "sub");
		// The file goes first, since File.delete does not remove a directory that still has
		// entries.
		new File(sub, "other.APK").delete();
		sub.delete();

		scan(true, root);

		// Records are dropped after run returns, so the test polls; files returns null once a
		// folder has no rows.
		AppTestSupport.waitFor("the rescanned records", () -> files(sub) == null && files(root) != null);
		assertEquals("android", files(root).get(0).get("package_name"));
		assertEquals(1, folders(root).size());
		assertEquals(root.getPath(), folders(root).get(0).get("path"));
	}

	@Test
	public void rescansWriteFoldersBackAndFindPackagesBelowAnUnchangedFolder() throws Exception {
		File root = scannedTree();
		File sub = new File(root, "sub");
		// A full rescan picks up the second package in root, doubling its total.
		Files.copy(PACKAGE.toPath(), new File(root, "more.apk").toPath());
		scan(false, root);
		assertEquals(String.valueOf(2 * PACKAGE.length()), totalSize(root, root));
		// root is unchanged for the fast scan, its subfolder is not
		root.setLastModified(System.currentTimeMillis() - 60000);
		Files.copy(PACKAGE.toPath(), new File(sub, "third.apk").toPath());
		scan(true, root);
		// sub now holds other.APK and third.apk; root's two rows are untouched.
		assertEquals(2, files(sub).size());
		assertEquals(2, files(root).size());
		assertEquals(String.valueOf(2 * PACKAGE.length()), totalSize(root, sub));
	}

	@Test
	public void aSecondRootsFoldersAreRecordedBesideTheFirsts() throws Exception {
		File first = scannedTree();
		File second = tmp.newFolder("second");
		// The empty subfolder still gets a folder row, so the second root has two.
		new File(second, "empty").mkdirs();

		scan(false, second);

		assertEquals(2, folders(second).size());
		// Scanning the second root leaves the first root's folder rows in place.
		assertEquals(2, folders(first).size());
	}

	/** root with a package, a file of another type and a subfolder with a package, scanned once. */
	private File scannedTree() throws Exception {
		File root = tmp.newFolder("root");
		File sub = new File(root, "sub");
		sub.mkdirs();
		Files.copy(PACKAGE.toPath(), new File(root, "game.apk").toPath());
		Files.copy(PACKAGE.toPath(), new File(sub, "other.APK").toPath());
		Files.write(new File(root, "notes.txt").toPath(), "not a package".getBytes());
		scan(false, root);
		// copied to disk by the time the scan ends
		assertNotNull(files(sub));
		return root;
	}

	private void scan(boolean fast, File root) {
		reported.clear();
		AppCallback observer = data -> {
			reported.add(data[0]);
			return 0;
		};
		// run is called directly, so the scan has ended when scan returns.
		ProjectTaskEnum.package_scan.getRunnable(fast, root.getPath(), observer).run();
	}

	private List<Map<String, Object>> files(File folder) {
		// The map works as a where filter on the path column.
		return db.doTableQuery(0, Sqls.table_package_scanned_from_disk, CollectionBuilder.mapBuilder().put("path", (Object) folder.getPath()).getMap());
	}

	private Object totalSize(File root, File folder) {
		for (Map<String, Object> f : folders(root))
			if (f.get("path").equals(folder.getPath()))
				return f.get("total_size");
		// null when the folder is not among the root's folder rows.
		return null;
	}

	private List<Map<String, Object>> folders(File root) {
		return db.doTableQuery(0, Sqls.table_storage_path, CollectionBuilder.mapBuilder().put("root", (Object) root.getPath()).getMap());
	}
}
