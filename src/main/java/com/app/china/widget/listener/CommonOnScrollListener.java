package com.app.china.widget.listener;

import android.widget.AbsListView;

import com.app.china.framework.api._base.AppCallback;
import com.app.china.widget.CommonListView;

/**
 * Calls onScrollToTop while the first row shows and onScrollToEnd while the last visible row is
 * within CommonListView.MAX_ITEM_COUNT_BEFORE_TO_END rows of the last one, on every scroll or
 * layout pass; the callbacks get (first visible, visible count, total count).
 */
public class CommonOnScrollListener implements AbsListView.OnScrollListener {
	private volatile AppCallback onScrollToTop, onScrollToEnd;

	public void setOnScrollToTop(AppCallback onScrollToTop) {
		this.onScrollToTop = onScrollToTop;
	}

	public void setOnScrollToEnd(AppCallback onScrollToEnd) {
		this.onScrollToEnd = onScrollToEnd;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount <= 0)
			return;
		AppCallback top = onScrollToTop, end = onScrollToEnd;
		if (firstVisibleItem == 0 && top != null)
			top.onCallBack(firstVisibleItem, visibleItemCount, totalItemCount);
		if (totalItemCount - (firstVisibleItem + visibleItemCount) <= CommonListView.MAX_ITEM_COUNT_BEFORE_TO_END && end != null)
			end.onCallBack(firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
