package com.game.playbook.data.model;

/**
 * One guide as the list APIs give it; updatedAt is in milliseconds since the epoch. read and saved
 * are not the server's: the lists set them from the local records before the row is shown.
 */
public class ListItemContentData extends ListItemData {

	private int id;
	private String title;
	private String summary;
	private long updatedAt;
	private boolean read;
	private boolean saved;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isSaved() {
		return saved;
	}
	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * Newest first, then by ascending id, so each guide keeps its own row in a sorted set and only
	 * the same guide twice collapses into one.
	 */
	@Override
	public int compareTo(ListItemData another) {
		if (!(another instanceof ListItemContentData)) {
			return super.compareTo(another);
		}
		ListItemContentData o = (ListItemContentData) another;
		if (updatedAt != o.updatedAt) {
			return updatedAt > o.updatedAt ? -1 : 1;
		}
		return id < o.id ? -1 : (id == o.id ? 0 : 1);
	}
}
