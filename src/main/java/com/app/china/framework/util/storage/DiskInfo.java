/*
 * Holds one storage volume's path, sizes, types and device details behind the DiskInfoItem
 * interface, and orders volumes by a lazily computed sort key so that larger disks come first.
 * Sizes are set by package code and refreshed from StorageManager.getDiskState when
 * getAvailable(true) is called. The label and sort key are cached on first read, so seq, total and
 * the types must be set before either is read.
 */
package com.app.china.framework.util.storage;

import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.storage.DiskInfoItem;
import com.app.china.framework.data.enums.StorageSizeType;
import com.app.china.framework.data.enums.StorageType;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

final class DiskInfo implements DiskInfoItem {
	public static final long INT_INDEX = 1024L * 1024 * 16;// 16M;
	public static final long SAND_INDEX = 1024L * 1024 * 2;//2M;
	public static final long EXT_INDEX = 1024L * 1024 * 128;// 128M;
	public static final int MAX_EXT_NUM = 4;
	private static final AtomicInteger seqGen = new AtomicInteger(0);
	String path;
	long total;
	StorageSizeType totalType;
	long available;
	StorageSizeType availableType;
	StorageType type;
	StorageType secondaryType;
	String fsType;
	String devicePath;
	int seq;
	volatile String label;
	/**
	 * Computed once in getSortKey; later changes to total or seq do not update it.
	 */
	private Long sortKey;//sortKey 值越大磁盘越靠前

	@Override
	public final String getPath() {
		return path;
	}

	@Override
	public final long getTotal() {
		return total;
	}

	@Override
	public final String getFsType() {
		return fsType;
	}

	@Override
	public final StorageType getType() {
		return type;
	}

	@Override
	public final StorageSizeType getAvailableType() {
		return availableType;
	}

	@Override
	public final StorageSizeType getTotalType() {
		return totalType;
	}

	@Override
	public String getDevicePath() {
		return devicePath;
	}

	@Override
	public StorageType getSecondaryType() {
		return secondaryType;
	}

	@Override
	public String toString() {
		String info = StringHelper.concat("disk_item: ", total, " ", available, "", fsType, " ", path, " ", devicePath, " ", getType(), " ", getLabel(), " ", getSeq(), " ", sortKey);
		return info;
	}

	public Long getSortKey() {
		// Example: total 64,000,000,000 bytes gives 62,500,000 KiB, rounded down to a multiple of
		// 1000, plus seq 3, for a key of 62,500,003. Disks in the same 1000 KiB bucket are then
		// ordered by seq.
		if (sortKey == null) {
			long item = (getTotal() / 1024L);
			item = item - item % 1000;
			sortKey = seq + item;
		}
		return sortKey;
	}

	@Override
	public int compareTo(DiskInfoItem another) {
		int ret = 0;
		if (another instanceof DiskInfo) {
			Long selfIndicator = getSortKey();
			DiskInfo tmp = (DiskInfo) another;
			Long otherIndicator = tmp.getSortKey();
			L.w("disk index:",selfIndicator,otherIndicator);
			// Negated so that a higher key sorts first. A non-DiskInfo argument compares as equal
			// (0).
			ret = -selfIndicator.compareTo(otherIndicator);
		}
		return ret;
	}

	@Override
	public int getSeq() {
		return seq;
	}

	@Override
	public String getLabel() {
		if (label == null) {
			// Prefers secondaryType. A seq above 100 appends seq % 100, so seq 203 gives "tag 3".
			StorageType tmp = secondaryType == null ? type : secondaryType;
			label = StringHelper.concat(tmp.getTag(), " ", seq > 100 ? seq % 100 : "");
		}
		return label;
	}

	@Override
	public boolean accessible() {
		File file = new File(getPath());
		boolean ret = file.exists() && file.canRead() && file.canWrite();
		return ret;
	}

	@Override
	public long getAvailable(boolean refresh) {
		if (refresh) {
			// Element 0 is the total and element 1 is the available size. Without refresh, the
			// last stored value is returned.
			long[] info = StorageManager.getDiskState(path);
			StorageSizeType available = StorageSizeType.getType(info[1]);
			StorageSizeType total = StorageSizeType.getType(info[0]);
			this.total = info[0];
			this.available = info[1];
			this.totalType = total;
			this.availableType = available;
		}
		return available;
	}

	@Override
	public String getIdentifyer() {
		return "DiskInfo";
	}

	int genSeq(int offset) {
		// The counter is shared by all instances, so each call adds a fresh, increasing base to
		// the offset and the type's seq.
		return seqGen.incrementAndGet() + offset + getType().getSeq();
	}
}
