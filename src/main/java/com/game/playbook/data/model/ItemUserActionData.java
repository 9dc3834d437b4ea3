/*
 * A mutable holder of the reader's three flags on one guide. The guide id is fixed by the
 * constructor, and each setter changes only its own flag.
 */
package com.game.playbook.data.model;

/**
 * The reader's like, dislike and favorite flags on one guide.
 */
public class ItemUserActionData {

	/**
	 * guideId has no setter and keeps the constructor's value.
	 */
	private long guideId;
	private boolean like;
	private boolean dislike;
	private boolean favorite;

	public ItemUserActionData(long guideId, boolean like, boolean dislike, boolean favorite) {
		this.guideId = guideId;
		this.like = like;
		this.dislike = dislike;
		this.favorite = favorite;
	}

	public long getGuideId() {
		return guideId;
	}

	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isDislike() {
		return dislike;
	}
	public void setDislike(boolean dislike) {
		this.dislike = dislike;
	}

	public boolean isFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
