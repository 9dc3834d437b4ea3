/*
 * A row of up to three tag slots tied to one category id.
 */
package com.game.playbook.data.model;

import java.util.List;

public class ListItemGeneData extends ListItemData {

	public static final int MAX_GENE_ONE_LINE = 3;
	private ListItemTagData[] gene = new ListItemTagData[MAX_GENE_ONE_LINE];
	private int categoryId;

	public ListItemGeneData() {
		super();
	}
	
	public ListItemGeneData(int id) {
		this();
		categoryId = id;
	}

	public ListItemTagData[] getGene() {
		return gene;
	}
	
	public ListItemTagData getGene(int pos) {
		return gene[pos];
	}

	public void setGene(ListItemTagData[] gene) {
		this.gene = gene;
	}

	/**
	 * Takes tags from the end of the list, removing them, and returns how many are left. Example:
	 * five tags fill slots 0, 1 and 2 with the fifth, fourth and third, and 2 is returned. With
	 * fewer than three, the later slots keep their old values.
	 */
	public int setGene(List<ListItemTagData> data) {
		int n = data.size();
		for (int c=0; n > 0 && c<MAX_GENE_ONE_LINE;c++, n=data.size()) {
			ListItemTagData d = data.remove(n-1);
			gene[c] = d;
			d.setBelong(categoryId);
		}
		return n;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
