package com.game.playbook.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.china.widget.adaptor.GenericViewAdapter;
import com.game.playbook.TApplication;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.detail_page.ActivityDetail;

/**
 * A tap on a guide row: opens the guide in the view's tag on ActivityDetail from the current
 * activity, and redraws the list with the row shown as read.
 */
public final class BtListItemListener implements View.OnClickListener {

	private final GenericViewAdapter<ListItemData> adaptor;

	public BtListItemListener(GenericViewAdapter<ListItemData> adaptor) {
		this.adaptor = adaptor;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj instanceof ListItemContentData) {
			ListItemContentData item = (ListItemContentData) obj;
			Activity activity = TApplication.getCurrentActivity();
			Intent intent = new Intent(activity, ActivityDetail.class);
			// ActivityDetail reads the id with getLongExtra.
			intent.putExtra("src_id", (long) item.getId());
			intent.putExtra("src_title", item.getTitle());
			activity.startActivity(intent);
			item.setRead(true);
			adaptor.notifyDataSetChanged();
		}
	}
}
