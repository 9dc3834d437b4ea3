package com.app.china.framework.api.storage;

import com.app.china.framework.data.GenericData;
import com.app.china.framework.data.enums.StorageSizeType;
import com.app.china.framework.data.enums.StorageType;

/**
 * One storage location: its mount point, sizes in bytes and the seq it is chosen by.
 */
public interface DiskInfoItem extends GenericData, Comparable<DiskInfoItem> {
	String getPath();

	long getTotal();

	String getFsType();

	StorageType getType();

	StorageSizeType getAvailableType();

	StorageSizeType getTotalType();

	String getDevicePath();

	StorageType getSecondaryType();

	int getSeq();

	String getLabel();

	/**
	 * true when the path exists and can be read and written.
	 */
	boolean accessible();

	/**
	 * refresh reads the free space again.
	 */
	long getAvailable(boolean refresh);
}
