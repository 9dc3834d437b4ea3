package com.game.playbook.data;

import com.app.china.framework.data.GenericData;

/**
 * The app_api reply: the URLs of the start (banner) picture and of the game's icon, and the
 * game's package. The two file paths are local, set once a picture is on disk, and never sent.
 */
public final class JsonAppData implements GenericData {

	private String startupUrl;
	private String iconUrl;
	private String packName;
	private transient String startupFile;
	private transient String iconFile;

	public JsonAppData(String startupUrl, String iconUrl, String packName) {
		this.startupUrl = startupUrl;
		this.iconUrl = iconUrl;
		this.packName = packName;
	}

	@Override
	public String getIdentifyer() {
		return "JsonAppData";
	}

	public String getStartupUrl() {
		return startupUrl;
	}
	public void setStartupUrl(String startupUrl) {
		this.startupUrl = startupUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackName() {
		return packName;
	}

	public String getStartupFile() {
		return startupFile;
	}
	public void setStartupFile(String startupFile) {
		this.startupFile = startupFile;
	}

	public String getIconFile() {
		return iconFile;
	}
	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}
}
