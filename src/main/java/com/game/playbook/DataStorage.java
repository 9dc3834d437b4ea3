package com.game.playbook;

import com.game.playbook.data.JsonCatagoryListData;

/**
 * Data kept in memory while the app runs, shared between screens.
 */
public final class DataStorage {

	/**
	 * The category list last stored, null until one has loaded.
	 */
	private static volatile JsonCatagoryListData categories;

	private DataStorage() {
	}

	public static JsonCatagoryListData getCategories() {
		return categories;
	}

	public static void setCategories(JsonCatagoryListData categories) {
		DataStorage.categories = categories;
	}
}
