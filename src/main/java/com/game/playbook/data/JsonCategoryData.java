/*
 * Pairs one category with the tags under it. The two-argument constructor builds both, while the
 * no-argument one leaves both null until the setters fill them. copy builds fresh category and tag
 * objects, so the copy can be edited apart from the original.
 */
package com.game.playbook.data;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.data.GenericData;
import com.game.playbook.data.model.ListItemCatagoryData;
import com.game.playbook.data.model.ListItemTagData;

import java.util.List;

public class JsonCategoryData implements GenericData {

	ListItemCatagoryData category;
	List<ListItemTagData> tags;

	public JsonCategoryData() {
		super();
	}

	public JsonCategoryData(int cid, String cname) {
		category = new ListItemCatagoryData(cid,cname);
		tags = CollectionBuilder.newArrayList();
	}

	@Override
	public String getIdentifyer() {
		return "JsonCategoryData";
	}

	public ListItemCatagoryData getCategory() {
		return category;
	}

	public List<ListItemTagData> getTags() {
		return tags;
	}

	public void setCategory(ListItemCatagoryData category) {
		this.category = category;
	}

	public void setTags(List<ListItemTagData> tags) {
		this.tags = tags;
	}
	
	/**
	 * A null tag is refused and returns false; tags must already be a list, as it is after the
	 * two-argument constructor.
	 */
	public boolean add(ListItemTagData object){
		return object!=null?tags.add(object):false;
	}
	
	@Override
	public String toString(){
		return StringHelper.concat(" ","category:",category.toString(),"tags:",tags);
	}

	/**
	 * The new tags are rebuilt from id, name and belong, so later edits to them never reach this
	 * object's tags.
	 */
	public JsonCategoryData copy() {
		JsonCategoryData d = new JsonCategoryData(category.getId(),category.getName());
		for(ListItemTagData dd : tags){
			ListItemTagData nd = new ListItemTagData(dd.getId(),dd.getName(), dd.getBelong());
			d.tags.add(nd);
		}
		return d;
	}

}
