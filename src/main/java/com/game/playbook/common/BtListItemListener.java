package com.game.playbook.common;

import android.view.View;

import com.app.china.widget.adaptor.GenericViewAdapter;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.detail_page.ActivityDetail;

/**
 * A tap on a guide row: opens the guide in the view's tag as ActivityDetail's own related rows do,
 * and redraws the list with the row shown as read.
 */
public final class BtListItemListener implements View.OnClickListener {

	private final GenericViewAdapter<ListItemData> adaptor;
	private final ActivityDetail.BtListItemListener opener = new ActivityDetail.BtListItemListener();

	public BtListItemListener(GenericViewAdapter<ListItemData> adaptor) {
		this.adaptor = adaptor;
	}

	@Override
	public void onClick(View v) {
		opener.onClick(v);
		if (v.getTag() instanceof ListItemContentData) {
			((ListItemContentData) v.getTag()).setRead(true);
			adaptor.notifyDataSetChanged();
		}
	}
}
