/*
 * Wraps one guide's action record and writes each like, dislike or favorite change to preferences
 * under "user_action", keyed by guide id plus "like", "dislike" or "collect". The int counters are
 * separate from these flags.
 */
package com.game.playbook.data.model;

import com.app.china.framework.api.Api;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.data.GenericData;

public class UserRecorderData implements GenericData{

	ItemUserActionData userBehavior;
	int like;
	int dislike;
	/**
	 * Fetched once when the class loads and shared by every instance.
	 */
	static PreferanceHelper prefHelper = (PreferanceHelper)Api.pref.getHandler();
	
	/**
	 * The flags go only to the action record; both counters start at zero.
	 */
	public UserRecorderData(long guideId, boolean like, boolean dislike, boolean favorite){
		userBehavior = new ItemUserActionData(guideId, like, dislike, favorite);
		this.like = 0;
		this.dislike = 0;
	}
	@Override
	public String getIdentifyer() {
		return null;
	}
	public int getDislike() {
		return dislike;
	}
	public int getLike() {
		return like;
	}
	public void setDislike(int dislike) {
		this.dislike = dislike;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public ItemUserActionData getUserBehavior(){
		return userBehavior;
	}
	public void setUserBehavior(ItemUserActionData userBehavior){
		this.userBehavior = userBehavior;
	}
	
	public boolean isLike(){
		return userBehavior.isLike();
	}
	/**
	 * The boolean literal in setDislike(false) boxes to this Boolean overload, not the int one, so
	 * liking also clears dislike and saves it. like must not be null, since it is unboxed in the
	 * if.
	 */
	public void setLike(Boolean like){
		userBehavior.setLike(like);
		if(like){
			setDislike(false);
		}
		prefHelper.putObject("user_action", userBehavior.getGuideId()+"like", like);
	}
	public boolean isDislike(){
		return userBehavior.isDislike();
	}
	public void setDislike(Boolean dislike){
		userBehavior.setDislike(dislike);
		if(dislike){
			setLike(false);
		}
		prefHelper.putObject("user_action", userBehavior.getGuideId()+"dislike", dislike);
	}
	public boolean isFavorite(){
		return userBehavior.isFavorite();
	}
	/**
	 * Favorite doesn't touch like or dislike, and is saved under the "collect" key.
	 */
	public void setFavorite(Boolean favorite){
		userBehavior.setFavorite(favorite);
		prefHelper.putObject("user_action", userBehavior.getGuideId()+"collect", favorite);
	}
}
