/*
 * Builds a picture of the device's storage volumes for the StorageHelper API. The first
 * getInstance call runs the static setup: it splits /proc/filesystems into accepted and ignored
 * file systems, reads the storage environment variables and external-storage flags, and collects
 * dev_mount lines from /etc fstab files. buildStorageInfo then walks the mount table and measures
 * each readable and writable mount with StatFs. It files fixed locations (external, cache, data,
 * system, sand_box) in availablePath and flexible ones in otherPath, and markSeq numbers them all
 * into allPath. The getters rebuild when asked or when allPath is empty, and the preferred
 * location is a stored seq resolved through allPath.
 */
package com.app.china.framework.util.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.app.china.base.context.MApplication;
import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.FileHelper;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.storage.DiskInfoItem;
import com.app.china.framework.api.storage.StorageHelper;
import com.app.china.framework.api.storage.StorageInfoUnavailable;
import com.app.china.framework.data.enums.FileFolderEnums;
import com.app.china.framework.data.enums.StorageSizeType;
import com.app.china.framework.data.enums.StorageType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StorageManager implements StorageHelper {

    /**
     * Mount tables tried in order by buildStorageInfo: the first that exists is read, and if
     * neither exists StorageInfoUnavailable is thrown.
     */
    public static final String[] MOUNT_FILE_PATH = { "/proc/mounts", "/etc/mtab" };
    /** 文件系统管理文件 */
    public static final String FILE_SYSTEM_INFO_FILE = "/proc/filesystems";
    /**
     * Prefix of the fstab lines that describe mount points; every other fstab line is skipped.
     */
    public static final String MOUNT_LINE_START = "dev_mount";
    /**
     * Splits on runs of whitespace, so columns separated by several spaces or tabs still give one
     * field per column.
     */
    public static final String SPAN_SPLITER = "\\s+";
    /**
     * Key holding the seq saved by setPreferPath; when it is absent getPreferPath reads -1 and
     * falls back to external or sand_box.
     */
    public static final String PREF_PERFERED_LOCATION_SEQ_TAG = "preferred_location_seq";
    /**
     * Starter passed to DiskInfo.genSeq for a flexible path with no stored seq; markSeq overwrites
     * it with the number of flexible entries it numbered.
     */
    public static final String PREF_SEQ_STARTER_TAG = "location_seq_starter";

    /**
     * Shifting -1L left by 31 gives -2147483648 as a long.
     */
    public static final long EXT_SIZE_THREADHOLD = -1L << 31;

    /**
     * Types listed with nodev in /proc/filesystems, or a fixed list on read failure; a mount of
     * such a type gets past the duplicate-device check in buildStorageInfo.
     */
    private static final Set<String> ignoreFS = CollectionBuilder.newHashSet();
    /**
     * Only mounts whose type is in this set become flexible entries, apart from the external
     * mount, which is matched by path.
     */
    private static final Set<String> acceptFS = CollectionBuilder.newHashSet();
    /**
     * An external mount of a type in this set is also listed in otherPath as external_ext, and
     * getExternalStorage then returns null for it.
     */
    private static final Set<String> removableFS = CollectionBuilder.newHashSet();
    /**
     * Value of EXTERNAL_STORAGE; the mount whose absolute path equals it becomes the external
     * entry. If the variable is unset no mount matches.
     */
    private static String externalRefer;
    /**
     * Paths from SECONDARY_STORAGE, or from EXTERNAL_STORAGE_EXTRA_SD when that is unset, split on
     * ':'; an accepted mount at one of them is typed external_ext instead of other.
     */
    private static Set<String> extExternalRefer;
    /**
     * Stays false below API 11, where buildFileSystemInfo does not query it.
     */
    private static boolean isEmulated = false;
    /**
     * Stays false below API 9, where buildFileSystemInfo does not query it.
     */
    private static boolean isRemovable = false;
    /**
     * Entries from fstab dev_mount lines, filled once at the first getInstance call.
     */
    private static Set<MountPointInfo> autoMountPoint;

    static {
        // The static block runs at class initialisation, so the set is ready before
        // buildStorageInfo first reads it.
        removableFS.add("vfat");
    }

    @Override
    public boolean getIsEmulated() {
        return isEmulated;
    }

    /**
     * Double-checked locking: buildFileSystemInfo runs once, before the instance is published, so
     * the static sets are filled before any instance method reads them.
     */
    public static StorageManager getInstance() {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    buildFileSystemInfo();
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * volatile makes the unsynchronised first null check in getInstance see a fully constructed
     * object.
     */
    private static volatile StorageManager instance;

    // Reads the known file systems, the storage environment variables and the fstab mount points.
    @SuppressLint("NewApi")
    private static void buildFileSystemInfo() {
        File fileSystemFile = new File(FILE_SYSTEM_INFO_FILE);
        // When /proc/filesystems does not exist, neither set is filled, and no mount passes the
        // acceptFS test later.
        if (fileSystemFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(fileSystemFile));
                String info = null;
                while ((info = br.readLine()) != null) {
                    info = info.trim();
                    // A nodev line looks like 'nodev<tab>proc'; removing the marker and trimming
                    // leaves 'proc'.
                    if (info.startsWith("nodev")) {
                        String tmp = info.replace("nodev", "").trim();
                        ignoreFS.add(tmp);
                    } else {
                        // Other lines are just a leading tab and the name, so trimming '\text4'
                        // gives 'ext4'.
                        acceptFS.add(info);
                    }

                }

            } catch (IOException e) {
                // On a read failure the fixed names are added to whatever lines were already read;
                // the sets drop duplicates.
                ignoreFS.add("rootfs");
                ignoreFS.add("tmpfs");
                ignoreFS.add("proc");
                ignoreFS.add("sysfs");
                ignoreFS.add("cgroup");
                ignoreFS.add("debugfs");

                acceptFS.add("ext4");
                acceptFS.add("ext3");
                acceptFS.add("ext2");
                acceptFS.add("vfat");
                acceptFS.add("msdoc");
                acceptFS.add("yaffs");
                acceptFS.add("f2fs");
                acceptFS.add("jffs2");
                acceptFS.add("yaffs2");
                L.e(e);
            }
            finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException e) {
                        L.e(e);
                    }
                }
            }
        }
        // EXTERNAL_STORAGE_EXTRA_SD is consulted only when SECONDARY_STORAGE is unset.
        String temp = System.getenv("SECONDARY_STORAGE"); // ":"seperated storages
        if (temp == null) {
            temp = System.getenv("EXTERNAL_STORAGE_EXTRA_SD");
        }
        externalRefer = System.getenv("EXTERNAL_STORAGE"); // may be sd card
        extExternalRefer = CollectionBuilder.newHashSet();
        if (temp != null) {
            // For example, '/storage/sdcard1:/storage/usbdisk' yields two paths.
            String[] allRef = temp.split(":");
            extExternalRefer.addAll(Arrays.asList(allRef));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            isEmulated = Environment.isExternalStorageEmulated();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            isRemovable = Environment.isExternalStorageRemovable();
        }

        autoMountPoint = CollectionBuilder.newHashSet();
        File etc = new File("/etc");
        // Accepts readable files whose name ends in fstab with at least one character before it,
        // such as vold.fstab; a file named just 'fstab' does not match.
        File[] fstabs = etc.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile() && pathname.canRead()) {
                    String fname = pathname.getName();
                    if (fname.matches(".+fstab$")) {
                        L.w("storage", "get fstab file:", fname);
                        return true;
                    }
                }
                return false;
            }
        });

        // listFiles returns null when /etc cannot be listed, so that case reads no fstab.
        if (fstabs != null && fstabs.length > 0) {
            for (File f : fstabs) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(f));
                    String str = null;

                    while ((str = br.readLine()) != null) {
                        if (str.startsWith(MOUNT_LINE_START)) {
                            String[] infos = str.split(SPAN_SPLITER);
                            L.w("storage", "info:", str);
                            // For 'dev_mount sdcard /mnt/sdcard auto ...' the label is sdcard, the
                            // path /mnt/sdcard and the part 0. A numeric fourth field such as '1'
                            // gives 1, anything else gives -1, and lines with fewer than four
                            // fields are skipped.
                            if (infos.length > 3) {
                                int type = -1;
                                if (infos[3].equals("auto")) {
                                    type = 0;
                                } else if (infos[3].matches("\\d+")) {
                                    type = Integer.parseInt(infos[3]);
                                }
                                autoMountPoint.add(new MountPointInfo(infos[2], type, infos[1]));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one fstab is logged and the loop moves on to the next file.
                    L.e(e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            L.e(e);
                        }
                    }
                }
            }
        }

    }

    /**
     * MountPointInfo does not override equals or hashCode, so the set keeps every entry, even ones
     * with identical fields.
     */
    private static class MountPointInfo {
        String path;
        String lable;
        /** {@code 0}: auto, otherwise the partition number, {@code -1} if unknown */
        int part;

        public MountPointInfo(String path, int part, String lable) {
            super();
            this.path = path;
            this.part = part;
            this.lable = lable;
        }

        @Override
        public String toString() {
            return StringHelper.concat("mount point:", lable, " ", part, " ", path);
        }

    };

    private StorageManager() {
    }

    /**
     * Device names from the first mount column of mounts already stored as flexible entries in
     * this build; later mounts of the same device are dropped.
     */
    private final Set<String> devicePaths = CollectionBuilder.newHashSet();
    /**
     * Fixed locations keyed by type: external when found, plus cache, data, system and sand_box.
     */
    private final EnumMap<StorageType, DiskInfoItem> availablePath = new EnumMap<StorageType, DiskInfoItem>(StorageType.class);
    /**
     * Flexible entries in mount-table order: accepted mounts typed other or external_ext, plus the
     * external mount again when it is removable.
     */
    private final List<DiskInfoItem> otherPath = CollectionBuilder.newArrayList();
    /**
     * Every entry keyed by seq after markSeq; when the map is empty the getters trigger a rebuild.
     */
    private final Map<Integer, DiskInfoItem> allPath = CollectionBuilder.newHashMap();
    /**
     * Created during class initialisation through MApplication, so the application instance must
     * exist before this class is first used.
     */
    private static final SharedPreferences pref = MApplication.getInstance().getSharedPreferences(
            "mount_location", Context.MODE_PRIVATE);

    @Override
    public boolean buildStorageInfo() throws StorageInfoUnavailable {
        // Starts each build from empty collections; allPath is cleared later by markSeq.
        otherPath.clear();
        availablePath.clear();
        devicePaths.clear();
        L.f("storage", "fstab:\n", autoMountPoint, " \n evn:",
                extExternalRefer, "\n external:", externalRefer, "\n fs:", ignoreFS, acceptFS);
        BufferedReader mountsReader = null;
        try {
            File mount = new File(MOUNT_FILE_PATH[0]);
            File etc_mount = new File(MOUNT_FILE_PATH[1]);
            // /proc/mounts is preferred; /etc/mtab is read only when /proc/mounts does not exist.
            if (mount.exists()) {
                try {
                    mountsReader = new BufferedReader(new FileReader(mount));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (etc_mount.exists()) {
                try {
                    mountsReader = new BufferedReader(new FileReader(etc_mount));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                throw new StorageInfoUnavailable();
            }
            String mountRow;
            // Each row reads 'device mountpoint fstype options ...', so info[0], info[1] and
            // info[2] are the device, path and type, for example '/dev/block/sda1 /mnt/usb vfat rw
            // 0 0'.
            while ((mountRow = mountsReader.readLine()) != null) {
                String[] info = mountRow.split(SPAN_SPLITER);
                File tmpFile = new File(info[1]);
                try {
                    // Only mount points the process can both read and write are measured.
                    if (!tmpFile.exists() || !tmpFile.canRead() || !tmpFile.canWrite()) {
                        continue;
                    }
                    // si holds {total, free, available} in bytes.
                    long[] si = getDiskState(info[1]);
                    L.f("storage can access", mountRow, "\n");
                    StorageSizeType totalTp = StorageSizeType.getType(si[0]);
                    // Mounts whose total size maps to no_use are dropped before any bookkeeping.
                    if (totalTp == StorageSizeType.no_use) {
                        continue;
                    }
                    DiskInfo diskInfo = new DiskInfo();
                    StorageSizeType avType = StorageSizeType.getType(si[1]);
                    diskInfo.total = si[0];
                    // available holds si[1], the free-block byte count.
                    diskInfo.available = si[1];
                    diskInfo.totalType = totalTp;
                    diskInfo.availableType = avType;
                    diskInfo.fsType = info[2];
                    diskInfo.path = tmpFile.getAbsolutePath();
                    diskInfo.devicePath = info[0];

                    // skip a device already taken unless its file system is an ignored one
                    if (devicePaths.contains(info[0]) && !ignoreFS.contains(diskInfo.getFsType()))
                        continue;

                    // The external mount is stored as a fixed location before the acceptFS test,
                    // and its device is not added to devicePaths.
                    if (diskInfo.path.equals(externalRefer)) {
                        diskInfo.type = StorageType.external;
                        StorageType.external.setPath(diskInfo.path);
                        // A removable external mount also goes into otherPath, marked with
                        // secondaryType external_ext, so the flexible listings include it.
                        if (isRemovable || removableFS.contains(diskInfo.fsType)) {
                            diskInfo.secondaryType = StorageType.external_ext;
                            otherPath.add(diskInfo);
                        }
                        availablePath.put(diskInfo.type, diskInfo);
                        continue;
                    }

                    // A mount whose type is not in acceptFS, for instance one only in ignoreFS, is
                    // not stored.
                    if (acceptFS.contains(diskInfo.getFsType())) {
                        if (extExternalRefer.contains(diskInfo.path)) {
                            diskInfo.type = StorageType.external_ext;
                        } else {
                            diskInfo.type = StorageType.other;
                        }
                        otherPath.add(diskInfo);
                        devicePaths.add(info[0]);
                    }
                }
                catch (Exception e) {
                    // A failure on one mount row, such as a StatFs error, is logged and the next
                    // row is read.
                    L.e(e);
                }
            }

            L.w("cache:" + Environment.getDownloadCacheDirectory().getAbsolutePath());
            // Cache, data, system and the app files directory are measured directly and replace
            // any earlier entries of those types.
            DiskInfo cdi = buildSystemInfo(Environment.getDownloadCacheDirectory());
            cdi.type = StorageType.cache;
            StorageType.cache.setPath(cdi.path);
            availablePath.put(StorageType.cache, cdi);

            L.w("data:" + Environment.getDataDirectory().getAbsolutePath());

            DiskInfo ddi = buildSystemInfo(Environment.getDataDirectory());
            ddi.type = StorageType.data;
            StorageType.data.setPath(ddi.path);
            availablePath.put(StorageType.data, ddi);

            L.w("system:" + Environment.getRootDirectory().getAbsolutePath());

            DiskInfo sdi = buildSystemInfo(Environment.getRootDirectory());
            sdi.type = StorageType.system;
            StorageType.system.setPath(sdi.path);
            availablePath.put(StorageType.system, sdi);

            DiskInfo sddi = buildSystemInfo(MApplication.getInstance().getFilesDir());
            sddi.type = StorageType.sand_box;
            StorageType.sand_box.setPath(sddi.path);
            availablePath.put(StorageType.sand_box, sddi);
        }
        catch (IOException e) {
            // An IOException while reading ends the row loop and also skips the fixed locations
            // added after it.
            e.printStackTrace();
        }
        finally {
            if (mountsReader != null) {
                try {
                    mountsReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        L.f("info fix position get:", availablePath.toString());
        L.f("info flexible position get:", otherPath.toString());
        markSeq();
        // The result only reports whether primary external storage is mounted, not whether any
        // mount was found.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Fixed entries take the seq their StorageType defines. A flexible entry reuses the seq stored
     * under its path, or gets one from genSeq(starter), which is then stored. Later entries with
     * the same seq replace earlier ones in allPath. With two new flexible paths and no stored
     * starter, both call genSeq(0) and the starter becomes 2.
     */
    private void markSeq() {
        allPath.clear();
        SharedPreferences.Editor editor = pref.edit();
        Collection<DiskInfoItem> items = availablePath.values();
        Iterator<DiskInfoItem> iter = items.iterator();
        while (iter.hasNext()) {
            DiskInfoItem di = iter.next();
            int s = di.getType().getSeq();
            DiskInfo it = (DiskInfo) di;
            it.seq = s;
            allPath.put(s, it);
        }
        int n = 0;
        int starter = pref.getInt(PREF_SEQ_STARTER_TAG, 0);
        iter = otherPath.iterator();
        while (iter.hasNext()) {
            DiskInfoItem di = iter.next();
            // A removable external mount is in otherPath but already got its seq in the fixed
            // pass, so it is skipped and not counted in n.
            if (di.getType() == StorageType.external)
                continue;
            String p = di.getPath();
            int seq = pref.getInt(p, -1);
            DiskInfo it = (DiskInfo) di;
            if (seq < 0) {
                seq = it.genSeq(starter);
                editor.putInt(p, seq);
            }
            it.seq = seq;
            allPath.put(seq, it);
            n++;
        }
        editor.putInt(PREF_SEQ_STARTER_TAG, n);
        // commit writes synchronously, so the new seqs are saved before the build returns.
        editor.commit();
    }

    @Override
    public EnumMap<StorageType, DiskInfoItem> getAvailablePath(boolean update) {
        // Rebuilds when asked or when no build has filled allPath yet; a failed build is only
        // logged, and the current, possibly empty, map is returned.
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        return availablePath;
    }

    @Override
    public DiskInfoItem getStorage(StorageType tp, boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        // null when no entry of that type was found.
        return availablePath.get(tp);
    }

    /**
     * usually is {@code sdCard}; {@code null} when the external storage is removable
     */
    @Override
    public DiskInfoItem getExternalStorage(boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        DiskInfoItem di = availablePath.get(StorageType.external);
        // A removable external mount is withheld here; it is reachable through otherPath as
        // external_ext instead.
        if (di != null && (isRemovable || removableFS.contains(di.getFsType())))
            di = null;
        return di;
    }

    /**
     * Each value is a block count times the block size, for example 1000 blocks of 4096 bytes give
     * 4096000. The int counts are widened to long before multiplying, so large volumes do not
     * overflow.
     */
    @SuppressLint("NewApi")
    public static long[] getDiskState(String path) {
        StatFs stat = new StatFs(path);
        long[] ret = new long[3];
        System.out.println(StringHelper.concat(
                " ",
                new int[] { stat.getBlockCount(), stat.getFreeBlocks(),
                        stat.getBlockSize() }));

        long availableBs = stat.getAvailableBlocks();
        long totalBs = stat.getBlockCount();
        long freeBs = stat.getFreeBlocks();
        long blockSize = stat.getBlockSize();
        ret[0] = totalBs * blockSize;
        ret[1] = freeBs * blockSize;
        ret[2] = availableBs * blockSize;

        return ret;
    }

    public List<DiskInfoItem> getAllExtExternalStorage(boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        // Returns the otherPath field itself, so a later build changes the list the caller holds.
        return otherPath;
    }

    @Override
    public boolean checkExternalSpaceAvailable() {

        // Checks only the primary external storage state and never builds.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return the external storage (preceded by data unless it is emulated),
     * followed by external_ext and usb_mount when present
     */
    @SuppressLint("NewApi")
    @Override
    public List<DiskInfoItem> getStorageSize(boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        List<DiskInfoItem> ret = CollectionBuilder.newArrayList();
        // Reads the live Environment flag rather than the cached isEmulated; an entry is null if
        // its type was not found in the last build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated()) {
            ret.add(availablePath.get(StorageType.external));
        }
        else {
            ret.add(availablePath.get(StorageType.data));
            ret.add(availablePath.get(StorageType.external));
        }

        // Secondary cards and USB mounts are flexible entries, kept in otherPath.
        for (DiskInfoItem di : otherPath) {
            if (di.getType() == StorageType.external_ext || di.getType() == StorageType.usb_mount) {
                ret.add(di);
            }
        }

        return ret;

    }

    /**
     * Measures a directory without consulting the mount table; fsType is left empty, and the
     * callers set type and seq.
     */
    public static DiskInfo buildSystemInfo(File file) {
        L.v("storage", "file:", file.getAbsolutePath());
        DiskInfo di = new DiskInfo();
        di.fsType = "";
        di.path = file.getAbsolutePath();
        long[] si = getDiskState(di.path);
        di.total = si[0];
        di.available = si[1];
        di.availableType = StorageSizeType.getType(si[1]);
        di.totalType = StorageSizeType.getType(si[0]);
        return di;
    }

    @Override
    public DiskInfoItem[] getExtExternalStorage(boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        List<DiskInfoItem> infos = otherPath;
        DiskInfoItem[] ret = null;
        if (infos != null && infos.size() > 0) {
            ret = new DiskInfoItem[infos.size()];
            // Sorts otherPath in place by DiskInfoItem's natural order, so lists returned by
            // getAllExtExternalStorage are reordered too.
            Collections.sort(infos);
            L.f("ext infos:", infos);
            ret = infos.toArray(ret);
        }
        // null rather than an empty array when there are no flexible entries.
        return ret;
    }

    @Override
    public Set<DiskInfoItem> getAllAvailablePath(boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        Set<DiskInfoItem> re = CollectionBuilder.newSortedSet();
        // sand_box is always added, external only when found, then every flexible entry; the false
        // flags avoid a second build.
        re.add(getStorage(StorageType.sand_box, false));
        DiskInfoItem ext = getStorage(StorageType.external, false);
        if (ext != null)
            re.add(ext);
        if (otherPath != null && otherPath.size() > 0)
            re.addAll(otherPath);
        return re;
    }

    @Override
    public DiskInfoItem getPreferPath(boolean update) {
        if (update || allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        // -1 means no preference is stored; a stored seq whose entry is no longer in allPath also
        // falls back.
        int p = pref.getInt(PREF_PERFERED_LOCATION_SEQ_TAG, -1);
        DiskInfoItem it;
        if (p < 0) {
            it = getNoPerferPath();
        }
        else {
            it = getBySeq(p);
            if (it == null)
                it = getNoPerferPath();
        }
        return it;
    }

    private DiskInfoItem getNoPerferPath() {
        // external is used only when present and accessible; otherwise sand_box, which is null if
        // no build added it.
        DiskInfoItem it = getStorage(StorageType.external, false);
        if (it == null || !it.accessible())
            it = getStorage(StorageType.sand_box, false);
        return it;
    }

    @Override
    public boolean setPreferPath(int seq) {
        boolean re = true;
        DiskInfoItem it = getBySeq(seq);
        L.w("called setting", it);
        if (it == null || !it.accessible()) {
            re = false;
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_PERFERED_LOCATION_SEQ_TAG, seq);
            editor.commit();
        }
        return re;
    }

    @Override
    public DiskInfoItem getBySeq(int seq) {
        // There is no update flag here, so a rebuild happens only when allPath is empty.
        if (allPath.size() == 0)
            try {
                buildStorageInfo();
            }
            catch (StorageInfoUnavailable e) {
                L.e(e);
            }
        return allPath.get(seq);
    }

    @Override
    public java.io.File getFileFold(FileFolderEnums em) {
        // The preferred location comes from the storage handler registered in Api, and the folder
        // for em is created under it if missing.
        DiskInfoItem location = ((StorageHelper) Api.storage.getHandler()).getPreferPath(false);
        File re = new File(location.getPath(), em.getPath());
        if (!re.exists())
            FileHelper.createFileFoler(re);
        return re;
    }
}
