package com.game.playbook.data.model;

/**
 * A tag; belong is the id of the category that lists it.
 */
public class ListItemTagData {

	private int id;
	private String name;
	private int belong;

	public ListItemTagData(int id, String name, int belong) {
		this.id = id;
		this.name = name;
		this.belong = belong;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBelong() {
		return belong;
	}
	public void setBelong(int belong) {
		this.belong = belong;
	}

	@Override
	public String toString() {
		return id + ":" + name;
	}
}
