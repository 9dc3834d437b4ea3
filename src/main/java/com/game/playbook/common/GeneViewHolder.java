package com.game.playbook.common;

import android.view.View;
import android.widget.TextView;

import com.app.china.widget.adaptor.GenericViewHolder;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.data.model.ListItemGeneData;
import com.game.playbook.data.model.ListItemTagData;
import com.obrivel.myworld.R;

/**
 * A row of up to three tags. Each filled slot shows its tag's name and carries the tag for the
 * listener; an empty slot is hidden but keeps its place, so the columns stay aligned.
 */
public final class GeneViewHolder extends GenericViewHolder<ListItemData> {

	final TextView[] genes;

	public GeneViewHolder(View view, int pos, ListItemData d, GeneItemListener listener) {
		super(pos);
		genes = new TextView[] { (TextView) view.findViewById(R.id.tx_gene_1_of_main_list),
				(TextView) view.findViewById(R.id.tx_gene_2_of_main_list),
				(TextView) view.findViewById(R.id.tx_gene_3_of_main_list) };
		for (TextView tv : genes) {
			tv.setOnClickListener(listener);
		}
	}

	@Override
	public void setData(int pos, ListItemData data) {
		ListItemGeneData d = (ListItemGeneData) data;
		for (int i = 0; i < genes.length; i++) {
			ListItemTagData tag = d.getGene(i);
			genes[i].setTag(tag);
			if (tag == null) {
				genes[i].setVisibility(View.INVISIBLE);
			} else {
				genes[i].setText(tag.getName());
				genes[i].setVisibility(View.VISIBLE);
			}
		}
	}
}
