/*
 * A header row holding a link, an icon link, a package name and a flag for whether it needs an
 * update.
 */
package com.game.playbook.data.model;

public final class ListItemHeaderData extends ListItemData {
	private String url;
	private String iconUrl;
	private String packName;
	private boolean needUpdate;

	public ListItemHeaderData() {
		super();
	}
	
	/**
	 * Only this constructor sets needUpdate to true; the no-argument one leaves it false and the
	 * strings null.
	 */
	public ListItemHeaderData(String url, String iconUrl, String packName) {
		super();
		this.url = url;
		this.iconUrl = iconUrl;
		this.packName = packName;
		needUpdate = true;
	}

	/**
	 * URL
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * ICON URL
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * package name
	 */
	public String getPackName() {
		return packName;
	}
	public void setPackName(String packName) {
		this.packName = packName;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	

}
