/*
 * Holds one page of content items with its paging counters. The six-argument constructor stores
 * every value as given, and the no-argument one leaves the list null and the counters at zero or
 * false.
 */
package com.game.playbook.data;

import com.app.china.framework.data.GenericData;
import com.game.playbook.data.model.ListItemContentData;

import java.util.List;

public final class JsonListData implements GenericData{
	public static final String DATA_NAME = "MainListData";

	private List<ListItemContentData> list;

	/**
	 * None of the counters is computed here: nothing checks that size matches the list length, or
	 * derives totalPage from total and size, so each holds whatever the caller supplied.
	 */
	private int size;
	private int total;
	private int offset;
	private boolean hasData;
	private int totalPage;

	public JsonListData() {
		super();
	}

	public JsonListData(List<ListItemContentData> list, int size, int total, int offset, boolean hasData, int totalPage) {
		super();
		this.list = list;
		this.size = size;
		this.total = total;
		this.offset = offset;
		this.hasData = hasData;
		this.totalPage = totalPage;
	}

	@Override
	public String getIdentifyer() {
		return DATA_NAME;
	}

	public List<ListItemContentData> getList() {
		return list;
	}
	public void setList(List<ListItemContentData> list) {
		this.list = list;
	}

	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isHasData() {
		return hasData;
	}
	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
}
