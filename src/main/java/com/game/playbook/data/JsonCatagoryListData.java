/*
 * Holds a list of category entries under a fixed identifier, and can copy itself into a new list
 * that holds the same entries.
 */
package com.game.playbook.data;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.data.GenericData;

import java.util.List;

public class JsonCatagoryListData implements GenericData{

	List<JsonCategoryData> categories;

	@Override
	public String getIdentifyer() {
		return "JsonCatagoryListData";
	}

	public List<JsonCategoryData> getCategories() {
		return categories;
	}
	
	@Override
	public String toString(){
		return categories.toString();
	}
	
	/**
	 * The copy gets its own list but shares each JsonCategoryData object, so an edit to an entry
	 * shows in both; categories must not be null here.
	 */
	public JsonCatagoryListData copy(){
		JsonCatagoryListData d = new JsonCatagoryListData();
		d.categories = CollectionBuilder.newArrayList();
		for(JsonCategoryData dd : categories){
			d.categories.add(dd);
		}
		return d;
	}
}
