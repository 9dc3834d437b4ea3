package com.app.china.framework.data.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The storage classes getType gives for sizes in bytes, which pick the storage and its cache bound.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageSizeTypeTest {
	private static final long MB = 1L << 20, GB = 1L << 30;

	@Test
	public void getTypeComparesKilobytesStrictly() {
		assertEquals(StorageSizeType.no_use, StorageSizeType.getType(-1));
		assertEquals(StorageSizeType.no_use, StorageSizeType.getType(64 * MB - 1));
		// exactly 65536 KB is no longer below no_use's threshold
		assertEquals(StorageSizeType.small, StorageSizeType.getType(64 * MB));
		assertEquals(StorageSizeType.small, StorageSizeType.getType(256 * MB - 1));
		assertEquals(StorageSizeType.medium, StorageSizeType.getType(256 * MB));
		assertEquals(StorageSizeType.medium, StorageSizeType.getType(GB - 1));
		assertEquals(StorageSizeType.large, StorageSizeType.getType(GB));
		assertEquals(StorageSizeType.large, StorageSizeType.getType(8 * GB - 1));
		assertEquals(StorageSizeType.huge, StorageSizeType.getType(8 * GB));
		assertEquals(StorageSizeType.huge, StorageSizeType.getType(64 * GB));
	}
}
