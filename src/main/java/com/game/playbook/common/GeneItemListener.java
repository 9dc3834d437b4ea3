package com.game.playbook.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.game.playbook.TApplication;
import com.game.playbook.data.model.ListItemTagData;
import com.game.playbook.list_page.ActivitySubList;

/**
 * A tap on a tag: opens the server list of the tag in the view's tag on ActivitySubList.
 */
public final class GeneItemListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj instanceof ListItemTagData) {
			ListItemTagData tag = (ListItemTagData) obj;
			Activity activity = TApplication.getCurrentActivity();
			Intent intent = new Intent(activity, ActivitySubList.class);
			intent.putExtra("gene_id", tag.getId());
			intent.putExtra("gene_title", tag.getName());
			intent.putExtra("gene_belong", tag.getBelong());
			intent.putExtra("sub_list_type", 0);
			activity.startActivity(intent);
		}
	}
}
