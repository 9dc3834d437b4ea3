/*
 * Carries one guide item together with its HTML body, its tags and the user action record for it,
 * all set and read through plain accessors. Every field stays null until its setter is called.
 */
package com.game.playbook.data;

import com.app.china.framework.data.GenericData;
import com.game.playbook.data.model.ItemUserActionData;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.data.model.ListItemTagData;

import java.util.List;

public final class JsonContentData implements GenericData {
	public static final String DATA_NAME = "MainListData";

	private ListItemContentData guide;
	private String guideHtml;
	private List<ListItemTagData> tags;
	private ItemUserActionData sumBehavior;

	@Override
	public String getIdentifyer() {
		return DATA_NAME;
	}
	
	/**
	 * Returns the guide as the base ListItemData type, so a caller that needs the content fields
	 * must cast it back to ListItemContentData.
	 */
	public ListItemData getGuide() {
		return guide;
	}
	
	public void setGuide(ListItemContentData guide) {
		this.guide = guide;
	}
	
	public String getGuideHtml() {
		return guideHtml;
	}
	public void setGuideHtml(String guideHtml) {
		this.guideHtml = guideHtml;
	}
	public List<ListItemTagData> getTags() {
		return tags;
	}
	public void setTags(List<ListItemTagData> tags) {
		this.tags = tags;
	}
	public ItemUserActionData getSumBehavior() {
		return sumBehavior;
	}
	public void setSumBehavior(ItemUserActionData sumBehavior) {
		this.sumBehavior = sumBehavior;
	}
	
}
