/*
 * Scans one storage root for package files and records what it finds in two database tables:
 * folder records on disk, and per-file rows that are built up in an in-memory table and copied to
 * disk at finish. preHandle loads this root's stored folder records and picks the next free id.
 * Each handle call processes the current folder and then takes the next one from a FIFO queue, so
 * folders are visited breadth first. In a fast scan, folders and files modified before their
 * stored scan time reuse their stored rows instead of being read again. finish deletes the folder
 * records left unmatched, inserts the new ones, updates the rescanned ones and replaces the disk
 * file rows with the in-memory ones.
 */
package com.app.china.framework.task;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.FileHelper;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.db.DbHelper;
import com.app.china.framework.api.db.Sqls;
import com.app.china.framework.api.os.MsgHelper;
import com.app.china.framework.api.packs.PackInfo;
import com.app.china.framework.api.packs.PacksHelper;
import com.app.china.framework.data.enums.ApkFileEnum;
import com.app.china.framework.data.enums.MsgEnum;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

class TaskPackageScan extends BaseTask {
    public static final String TAG = "scan_task";
    public static final int MAX_DEPTH = 77;//folders at this depth or deeper are not scanned

    public static final int MAX_FILE_SIZE = 50;

    private final boolean fastScan;

    static final List<Map<String, Object>> updateFiles = CollectionBuilder.newArrayList();

    /**
     * Stored folder records of this root, keyed by absolute path. An entry is removed when its
     * folder is visited or taken over, so whatever is left at finish is deleted from the disk
     * table.
     */
    final Map<String, Map<String, Object>> paths;
    /**
     * Folder records created in this run, inserted at finish; each gets its total_size after its
     * folder is scanned.
     */
    final List<Map<String, Object>> newPaths;
    /**
     * Folder records that already existed and were scanned again; they are updated by id at
     * finish.
     */
    final List<Map<String, Object>> rescannedPaths;
    /**
     * Folders waiting for a handle call. Subfolders are appended and polled in FIFO order, which
     * gives a breadth-first walk.
     */
    final Queue<FileItem> child;
    private FileItem cur;
    private final File rootFolder;
    private final AtomicLong totalFileSize = new AtomicLong(0);
    private DbHelper db;
    /**
     * Next id for a new folder record. After preHandle it is one past the largest stored id, so
     * stored ids 1, 4 and 9 give 10.
     */
    private volatile long idStart;
    private final PacksHelper pk;
    private final MsgHelper msg;
    /**
     * Folders taken over from stored records without a rescan; the progress callbacks add it to
     * the base task's times.
     */
    private volatile int loadFolderCount = 0;
    private final AppCallback observer;

    public TaskPackageScan(boolean fastScan, String root, AppCallback observer) {
        this.fastScan = fastScan;
        this.rootFolder = new File(root);
        this.db = (DbHelper) Api.db.getHandler();
        paths = CollectionBuilder.newHashMap();
        newPaths = CollectionBuilder.newArrayList();
        rescannedPaths = CollectionBuilder.newArrayList();
        child = new LinkedList<>();
        idStart = 1;
        this.pk = (PacksHelper) Api.pack.getHandler();
        this.msg = (MsgHelper) Api.msg.getHandler();
        this.observer = observer;
    }


    @Override
    protected void preHandle() {
        // The in-memory table is emptied so that it holds only the file rows written in this run,
        // which updateFileRecord later copies to disk.
        db.doExecute(DbHelper.OPERATION_TYPE_MEMORY, Sqls.delete_all_package_scanned, null);
        List<Map<String, Object>> ps = db.doTableQuery(DbHelper.OPERATION_TYPE_DISK,
                Sqls.table_storage_path);
        L.w(TAG, ps);
        if (ps != null) {
            for (Map<String, Object> p : ps) {
                // Only records of this root go into paths, but the id scan below covers every
                // stored record, so new ids never clash with those of other roots.
                if (this.rootFolder.getAbsolutePath().equals(p.get("root")))
                    paths.put(p.get("path").toString(), p);
                long id = Long.parseLong(p.get("id").toString());
                if (idStart <= id) {
                    idStart = id + 1;
                }
            }
        }
        // The root is the first folder handled, at depth 0.
        cur = new FileItem(rootFolder, 0);
        L.w(TAG, "id start from ", idStart);
    }

    @Override
    protected void handle() {
        L.v(TAG, "start handle");
        if (cur != null && cur.depth < MAX_DEPTH) {
            File folder = cur.file;
            if (folder != null && folder.exists()) {
                boolean needUpdate = true;
                long lastModified = folder.lastModified();
                String path = folder.getAbsolutePath();
                // Removing the entry here marks the folder as seen, so its record survives finish.
                Map<String, Object> recorder = paths.remove(path);
                if (recorder != null) {
                    if (fastScan) {
                        // Fast scan skips a folder only when its modification time is strictly
                        // earlier than the stored scan time, e.g. modified at 1000 and scanned at
                        // 1500; equal times still cause a rescan. Without fast scan every recorded
                        // folder is rescanned.
                        long lastScanned = Long.parseLong(recorder.get("last_scanned").toString());
                        if (lastModified < lastScanned)
                            needUpdate = false;
                    }
                }
                if (needUpdate) {//do scan logic
                    L.w(TAG, "run update logical on ", path);
                    Map<String, Object> curFolder = recorder;
                    if (curFolder == null) {
                        long id = idStart;
                        // id++ hands out the current idStart and the next line stores the
                        // increment, e.g. 10 is used and idStart becomes 11.
                        curFolder = CollectionBuilder.mapBuilder().put("id", id++).put("path", folder.getAbsolutePath())
                                .put("last_scanned", System.currentTimeMillis()).put("root", rootFolder.getAbsolutePath())
                                .put("flag", 0).put("type", 0).put("depth", cur.depth).getMap();
                        idStart = id;
                        newPaths.add(curFolder);
                    } else {
                        // A recorded folder is written back with its new scan time and size.
                        curFolder.put("last_scanned", System.currentTimeMillis());
                        rescannedPaths.add(curFolder);
                    }
                    // scanPath also queues the subfolders, so the record is filled in before its
                    // children are handled.
                    long curSize = scanPath(curFolder);
                    curFolder.put("total_size", curSize);
                } else {
                    L.w(TAG, "run load recorder on ", path);
                    // An unchanged folder reuses its stored file rows. Its recorded subfolders are
                    // taken over recursively while they are unchanged too; changed subfolders and
                    // those without a record are queued for a real scan.
                    readRecorder(recorder);
                }
            } else if (cur.depth == 0) {
                // Only a missing root ends the scan. A subfolder gone since it was queued is
                // skipped, and its record is dropped at finish.
                throw new TaskInternalException("fold not exists!");
            }
        }

        // The polled folder becomes cur for the next handle call; only an empty queue leads to
        // fin().
        FileItem next = child.poll();
        if (next != null) {
            cur = next;
            L.v(TAG, "scaning " + cur.file.getAbsolutePath());
        } else {
            fin();
        }
    }

    /**
     * Lists the current folder, queues every subfolder, and builds a row for each package file,
     * reusing stored rows in fast scan. The rows are batch-inserted into the in-memory table, and
     * the folder's summed file size is returned.
     */
    private long scanPath(Map<String, Object> curFolder) {
        long curSize = 0;
        File f = cur.file;
        String[] fc = f.list();
        Map<String, Map<String, Object>> records = CollectionBuilder.newHashMap();

        // Stored rows of this folder from the disk table, keyed by file name, so unchanged files
        // can be reused.
        List<Map<String, Object>> curFileInFolder = db.doTableQuery(DbHelper.OPERATION_TYPE_DISK, Sqls.table_package_scanned_from_disk,
                CollectionBuilder.mapBuilder().put("path", curFolder.get("path")).getMap());
        if (curFileInFolder != null) {
            for (Map<String, Object> entry : curFileInFolder) {
                records.put(entry.get("file_name").toString(), entry);
            }
        }

        List<Map<String, Object>> files = CollectionBuilder.newArrayList();
        L.v(TAG, "handle fold ", f.getAbsolutePath());
        if (fc != null) {
            for (String n : fc) {
                L.v(TAG, "file name:", n);
                File df = new File(f, n);
                if (df.isDirectory()) {


                    // Subfolders are queued at any depth; handle skips those at MAX_DEPTH or
                    // deeper, and their stored records are then dropped at finish.
                    child.offer(new FileItem(df, cur.depth + 1));
                    L.v(TAG, "add fold ", df.getAbsolutePath());


                } else if (df.isFile()) {
                    String fa = FileHelper.getFileAppendix(n);
                    ApkFileEnum type = ApkFileEnum.getFromFileName(fa);
                    L.w(TAG, "file type", fa, type.name());
                    // Only files whose extension maps to a type other than not are counted,
                    // reported or stored.
                    if (type != ApkFileEnum.not) {
                        boolean update = true;
                        Map<String, Object> record = null;
                        if (records.containsKey(n)) {
                            if (fastScan) {
                                record = records.get(n);
                                long lst = Long.parseLong(record.get("last_scanned").toString());
                                long lmt = df.lastModified();
                                // A stored file row is reused only when the file was last modified
                                // strictly before its stored scan time.
                                if (lmt < lst) {
                                    update = false;
                                }

                            }
                        }
                        if (update) {
                            FileItem i = new FileItem(df, cur.depth + 1, type, Long.parseLong(curFolder.get("id").toString()),
                                    curFolder.get("path").toString());
                            Map<String, Object> info = handleFile(i);
                            if (info != null) {
                                files.add(info);
                                long size = Long.parseLong(info.get("size").toString());
                                totalFileSize.addAndGet(size);
                                curSize += size;
                            }
                        } else {
                            // The reused row keeps its stored values, including last_scanned, so
                            // it is inserted into the in-memory table unchanged.
                            files.add(record);
                            long size = Long.parseLong(record.get("size").toString());
                            totalFileSize.addAndGet(size);
                            curSize += size;
                        }
                        // Progress is reported once per package file, with the running total size
                        // across all folders.
                        observer.onCallBack(df.getAbsolutePath(), totalFileSize.get(), loadFolderCount + times);
                    }


                }
            }
        }
        // Empty folders write no file rows.
        if (files.size() > 0) {
            db.doBatchExecute(DbHelper.OPERATION_TYPE_MEMORY,

                    Sqls.m_table_package_scanned_from_disk.getCommonSql("ss_i1", Sqls.SqlType.insert, MsgEnum.db_loading_files,
                            new String[]{"app_name", "size", "icon", "flag", "path", "file_name", "version_name", "package_name",
                                    "version_code", "last_scanned", "capital"}), files, null);
        }
        return curSize;

    }

    /**
     * Builds the row for one package file. It starts with its name, parent path, size and type,
     * then reads package details from the file. When that read yields nothing, flag is set to 4096
     * and the other fields are blanked. The row is returned in every case.
     */
    private Map<String, Object> handleFile(FileItem ff) {
        long size = ff.file.length();
        Map<String, Object> info = CollectionBuilder.mapBuilder().put("file_name", ff.file.getName())
                .put("path", ff.file.getParentFile().getAbsolutePath()).put("last_scanned", System.currentTimeMillis())
                .put("size", size).put("app_name", "").put("icon", null).put("flag", 0).put("version_name", "")
                .put("version_code", 0).put("type", ff.type.ordinal()).getMap();
        File af = new File(info.get("path").toString(), info.get("file_name").toString());
        if (af.exists() && af.isFile()) {
            L.w("time span", System.currentTimeMillis());
            PackInfo pInfo = pk.getInfoFromeFile(af);
            if (pInfo != null) {
                info.put("app_name", pInfo.appName);
                info.put("version_code", pInfo.version);
                info.put("version_name", pInfo.versionName);
                info.put("sign", pInfo.signature);
                info.put("package_name", pInfo.packageName);
                info.put("flag", 0);
                info.put("capital", pInfo.shortDescription);
            } else {
                info.put("flag", 4096);
                info.put("package_name", "");
                info.put("app_name", "");
                info.put("version_code", -1);
                info.put("version_name", "");
                info.put("sign", "");
                info.put("capital", "");
            }
            L.w("time span", System.currentTimeMillis());
            info.put("md5", "");


        }
        L.v(TAG, "handle file item ", info);
        return info;
    }

    /**
     * Any exception from taking over the records is logged, and handle then goes on to the next
     * queued folder.
     */
    private void readRecorder(Map<String, Object> curFolder) {
        try {
            putRecordToDb(curFolder);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * Takes over an unchanged folder without listing its files. It adds the stored total_size (0
     * when absent) to the running total, reports progress and copies the folder's stored file rows
     * into the in-memory table. It then walks its subfolders with the same freshness test.
     */
    private void putRecordToDb(Map<String, Object> item) {
        Object tm = item.get("total_size");
        long size;
        if (tm == null) {

            size = 0;
        } else {
            size = Long.parseLong(tm.toString());
        }
        totalFileSize.addAndGet(size);
        loadFolderCount++;
        observer.onCallBack(item.get("path").toString(), totalFileSize.get(), loadFolderCount + times);
        // A folder with a zero or missing total has no file rows to copy.
        if (size > 0) {
            List<Map<String, Object>> curFileInFolder = db.doTableQuery(DbHelper.OPERATION_TYPE_DISK, Sqls.table_package_scanned_from_disk,
                    CollectionBuilder.mapBuilder().put("path", item.get("path")).getMap());
            if (curFileInFolder != null) {
                db.doBatchExecute(DbHelper.OPERATION_TYPE_MEMORY,
                        Sqls.m_table_package_scanned_from_disk.getCommonSql("ss_i0", Sqls.SqlType.insert,
                                MsgEnum.db_loading_files, null),
                        curFileInFolder, null);
            }
        }
        File f = new File(item.get("path").toString());
        // The depth comes from the stored record, not from cur, so nested takeovers keep their own
        // depth.
        int depth = Integer.parseInt(item.get("depth").toString());
        File[] fs = f.listFiles();
        if (fs != null && depth < MAX_DEPTH) {
            for (File ff : fs) {
                if (ff.isDirectory()) {
                    Map<String, Object> ni = paths.get(ff.getAbsolutePath());

                    L.w(TAG, "read recorder of :", ff.getAbsolutePath());
                    // A subfolder is taken over recursively only if it has a record of this root
                    // and was modified strictly before that record's scan time. Any other
                    // subfolder is queued, and handle rescans it.
                    if (ni != null && ff.lastModified() < Long.parseLong(ni.get("last_scanned").toString())) {
                        paths.remove(ff.getAbsolutePath());
                        putRecordToDb(ni);
                    } else {
                        L.e(TAG, "fold is null!!", ff.getAbsolutePath());
                        child.add(new FileItem(ff, depth + 1));
                    }
                }
            }
        }
    }

    /**
     * Folder records are written first, then the file rows, and only then are observers told that
     * the scan has finished.
     */
    @Override
    protected void finish() {
        updateFolderRecord();
        updateFileRecord();
        L.w(TAG, "finish task");
        observer.onCallBack("finish");


    }

    private void updateFileRecord() {
        // Runs before the "finish" callback, and before a next scan can empty the working rows.
        // The disk table is emptied and then filled with every row written in this run.
        //copy records;
        List<Map<String, Object>> allFiles = db.doTableQuery(DbHelper.OPERATION_TYPE_MEMORY,
                Sqls.m_table_package_scanned_from_disk);
        //clear data
        db.doExecute(DbHelper.OPERATION_TYPE_DISK, Sqls.delete_all_package_scanned_disk, null);
        //copy back; a run that found no files has nothing to copy
        if (allFiles != null)
            db.doBatchExecute(DbHelper.OPERATION_TYPE_DISK,
                    Sqls.table_package_scanned_from_disk.getCommonSql("ss_iscan_all",
                            Sqls.SqlType.insert, null),
                    allFiles, null);
    }

    private void updateFolderRecord() {
        // Ids of records never matched in this run are joined with a leading comma, e.g. 3 and 7
        // give ",3,7". The first character is removed below to give "3,7".
        StringBuilder ids = new StringBuilder();//delete useless record();
        for (Map<String, Object> entry : paths.values()) {
            ids.append(",").append(entry.get("id"));//store ids that should be deleted!
        }
        if (ids.length() > 0) {
            ids.delete(0, 1);
            db.doExecute(DbHelper.OPERATION_TYPE_DISK, Sqls.delete_storage_path,
                    CollectionBuilder.mapBuilder().put("_ids", ids.toString()).getMap());
        }
        if (newPaths.size() > 0) {//add new records();
            // New folder records carry the total_size set after their scan.
            db.doBatchExecute(DbHelper.OPERATION_TYPE_DISK, Sqls.table_storage_path.getCommonSql("ss_i2",
                    Sqls.SqlType.insert, null), newPaths, null);
        }
        if (rescannedPaths.size() > 0) {
            // Rescanned records are matched by id and carry the new last_scanned and total_size.
            db.doBatchExecute(DbHelper.OPERATION_TYPE_DISK, Sqls.table_storage_path.getCommonSql("ss_u2",
                    Sqls.SqlType.update, new String[]{"id"}), rescannedPaths, null);
        }
    }

    /**
     * Work item for the scan. The two-argument form marks a folder with its depth. The longer form
     * marks a package file with its type and the id and path of its folder, and is built in
     * scanPath for handleFile.
     */
    static final class FileItem {
        File file;
        int depth;
        boolean isFolder;
        ApkFileEnum type;
        long foldId;
        String foldPath;

        public FileItem(File file, int depth) {
            this.file = file;
            this.depth = depth;
            this.isFolder = true;
        }

        public FileItem(File file, int depth, ApkFileEnum type, long foldId, String foldPath) {
            this.file = file;
            this.depth = depth;
            this.isFolder = false;
            this.type = type;
            this.foldId = foldId;
            this.foldPath = foldPath;
        }
    }
}
