package com.app.china.framework.api.storage;

import com.app.china.framework.api._base.GenericHelper;
import com.app.china.framework.data.enums.FileFolderEnums;
import com.app.china.framework.data.enums.StorageType;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

/**
 * The device's storage locations. update scans the mounts again before answering.
 */
public interface StorageHelper extends GenericHelper {
	boolean getIsEmulated();

	/**
	 * Scans the mounts; returns whether the external storage is mounted.
	 */
	boolean buildStorageInfo() throws StorageInfoUnavailable;

	EnumMap<StorageType, DiskInfoItem> getAvailablePath(boolean update);

	DiskInfoItem getStorage(StorageType tp, boolean update);

	DiskInfoItem getExternalStorage(boolean update);

	boolean checkExternalSpaceAvailable();

	List<DiskInfoItem> getStorageSize(boolean update);

	DiskInfoItem[] getExtExternalStorage(boolean update);

	Set<DiskInfoItem> getAllAvailablePath(boolean update);

	DiskInfoItem getPreferPath(boolean update);

	/**
	 * false when seq names no accessible location.
	 */
	boolean setPreferPath(int seq);

	DiskInfoItem getBySeq(int seq);

	/**
	 * The folder under the preferred location, created when missing.
	 */
	File getFileFold(FileFolderEnums em);
}
