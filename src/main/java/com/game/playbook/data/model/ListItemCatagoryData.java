package com.game.playbook.data.model;

/**
 * A category of tags; the main page shows it as a section title.
 */
public class ListItemCatagoryData extends ListItemData {

	private int id;
	private String name;

	public ListItemCatagoryData(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return id + ":" + name;
	}
}
