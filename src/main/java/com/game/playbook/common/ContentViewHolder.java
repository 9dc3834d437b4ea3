package com.game.playbook.common;

import android.view.View;
import android.widget.TextView;

import com.app.china.widget.adaptor.GenericViewHolder;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.obrivel.myworld.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A guide row of list_item_of_main_content: title (grey once read), summary, update time and the
 * saved mark. The row's inner container carries the guide as its tag, since the root view's tag
 * is this holder.
 */
public final class ContentViewHolder extends GenericViewHolder<ListItemData> {

	/**
	 * Rows are bound on the main thread only, so one formatter serves them all.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	final View row, savedSign;
	final TextView title, summary, time;

	public ContentViewHolder(View view, int pos, ListItemData d, BtListItemListener listener) {
		super(pos);
		row = view.findViewById(R.id.con_of_main_list_item);
		title = (TextView) view.findViewById(R.id.tx_title_of_main_list_item);
		summary = (TextView) view.findViewById(R.id.tx_description_of_main_list_item);
		time = (TextView) view.findViewById(R.id.tx_long_time_of_main_list_item);
		savedSign = view.findViewById(R.id.img_saved_of_main_list_item);
		row.setOnClickListener(listener);
	}

	@Override
	public void setData(int pos, ListItemData data) {
		ListItemContentData d = (ListItemContentData) data;
		title.setText(d.getTitle());
		title.setTextColor(title.getResources().getColor(d.isRead() ? R.color.text_grey : R.color.text_dark));
		summary.setText(d.getSummary());
		time.setText(TIME_FORMAT.format(new Date(d.getUpdatedAt())));
		savedSign.setVisibility(d.isSaved() ? View.VISIBLE : View.GONE);
		row.setTag(d);
	}
}
