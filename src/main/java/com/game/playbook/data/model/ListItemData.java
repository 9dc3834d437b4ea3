/*
 * Base type for list rows, giving each one the same identifier and a shared start time.
 */
package com.game.playbook.data.model;

import com.app.china.framework.data.GenericData;

import java.util.Calendar;

public abstract class ListItemData implements GenericData,Comparable<ListItemData>{

	public static final String DATA_NAME = "MainListItemData";

	/**
	 * Only year, month and day are set, so the hour and minutes come from the moment the class
	 * loads, in the default time zone.
	 */
	public static final long START_TIME;
	static {
		Calendar c = Calendar.getInstance();
		c.set(2014, 4, 1);//months are zero-based: 1 May 2014
		START_TIME = c.getTime().getTime();
	}

	@Override
	public String getIdentifyer() {
		return DATA_NAME;
	}
	
	/**
	 * Every pair compares equal, so a stable sort leaves the rows in their order.
	 */
	@Override
	public int compareTo(ListItemData another) {
		return 0;
	}

}
