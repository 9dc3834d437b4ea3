/*
 * A ListView that listens to a GenericViewAdapter and decides how much of the list to redraw for
 * each data change. setAdapter detaches the observer from the previous adapter, attaches a
 * ListObserver to the new one and installs a fresh CommonOnScrollListener carrying the stored top
 * and end callbacks. The adapter's modifiers send a DataChangeInfo to that observer, which either
 * asks the adapter for a full refresh or, for a single changed row that is on screen, rebinds that
 * row's holder in place.
 */
package com.app.china.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.china.base.context.MApplication;
import com.app.china.base.tools.L;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.widget.adaptor.DataChangeInfo;
import com.app.china.widget.adaptor.GenericViewAdapter;
import com.app.china.widget.adaptor.GenericViewHolder;
import com.app.china.widget.listener.CommonOnScrollListener;

public class CommonListView extends ListView {

	public static final int MAX_ITEM_COUNT_BEFORE_TO_END=5;
	public static final int MAX_ITEM_IN_PAGE=50;
	protected View headerView, header;
	protected Integer overScrollRes;
	CommonOnScrollListener scrollListener;
	private AppCallback onScrollToTop = new AppCallback() {
		@Override
		public int onCallBack(Object... arg) {
			if (header != null && headerView != null && scrollListener != null) {
			}
			return 0;
		}
	};
	private AppCallback onScrollToEnd;

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Called from every constructor before any setter can run, so overScrollRes is still null here
	 * and the default header layout is inflated; headerView is then looked up inside that header
	 * by id.
	 */
	private void init(Context context) {
		LayoutInflater inf = (LayoutInflater) MApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int dResId = MApplication.getResourceId("default_common_list_header", "layout");
		header = inf.inflate((overScrollRes == null) ? dResId : overScrollRes,
				null, false);
		int id = MApplication.getViewId("df_header_of_list");
		headerView = header.findViewById(id);
	}

	@Override
	public int getFirstVisiblePosition() {
		return super.getFirstVisiblePosition();
	}
	
	@Override
	public int getLastVisiblePosition(){
		return super.getLastVisiblePosition();
	}
	
	public void updateVisibleItems(int pos, Object data){
		// Converts the adapter position to a child index: with first visible position 10, position
		// 12 maps to child 2. The change case calls this only after positionVisible, so the child
		// is expected to exist.
		int index = pos - getFirstVisiblePosition();
		L.w("list", "index", index);
		View av = getChildAt(index);
		Object tag = av.getTag();
		// Only rows built by GenericViewAdapter carry a GenericViewHolder tag; other rows are left
		// as they are.
		if(tag instanceof GenericViewHolder){
			GenericViewHolder<Object> holder = (GenericViewHolder<Object>)tag;
			L.w("list_view", "change @", pos, "holder", holder.get_id());
			holder.setData(pos, data);
		}
	}
	
	/**
	 * Negative positions, such as the -1 carried by whole-list events, are never treated as
	 * visible.
	 */
	public boolean positionVisible(int pos){
		// Both bounds are inclusive.
		return pos >= 0 && getFirstVisiblePosition() <= pos && pos <= getLastVisiblePosition() ;
		
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter oldAd = getAdapter();
		// The previous adapter's single observer is cleared so its later edits no longer drive
		// this view.
		if (oldAd != null && oldAd instanceof GenericViewAdapter) {
			GenericViewAdapter<?> oad = (GenericViewAdapter<?>) oldAd;
			oad.unregisterObservers();
		}
		super.setAdapter(adapter);
		if (adapter instanceof GenericViewAdapter) {
			GenericViewAdapter<?> ad = (GenericViewAdapter<?>) adapter;
			ad.registerObserver(new ListObserver());
			// A new scroll listener is made for each GenericViewAdapter, and whichever top and end
			// callbacks are stored so far are copied onto it.
			scrollListener = new CommonOnScrollListener();
			setOnScrollListener(scrollListener);
			if (onScrollToTop != null)
				scrollListener.setOnScrollToTop(onScrollToTop);
			if (onScrollToEnd != null)
				scrollListener.setOnScrollToEnd(onScrollToEnd);
		}
	}

	public void setOverScrollRes(int res) {
		overScrollRes = res;
	}

	public void setOnScrollToEnd(AppCallback onScrollToEnd) {
		L.w("list ls end", onScrollToEnd, scrollListener);
		// Stored so a later setAdapter passes it to the new scroll listener, and forwarded now if
		// a listener already exists, so setter and setAdapter may be called in either order.
		this.onScrollToEnd = onScrollToEnd;
		if (scrollListener != null)
			scrollListener.setOnScrollToEnd(onScrollToEnd);
	}

	public void setOnScrollToTop(AppCallback onScrollToTop) {
		L.w("list ls start", onScrollToTop, scrollListener);
		this.onScrollToTop = onScrollToTop;
		if (scrollListener != null)
			scrollListener.setOnScrollToTop(onScrollToTop);
	}

	private final class ListObserver implements AppCallback {
		
		CommonListView listView;

		public ListObserver() {
			super();
			this.listView = CommonListView.this;
		}

		@Override
		public int onCallBack(Object... arg) {
			// Returns -1 for anything other than exactly one DataChangeInfo argument.
			if (arg.length == 1 && arg[0] instanceof DataChangeInfo) {
				DataChangeInfo info = (DataChangeInfo) arg[0];
				return handle(info);
			} else
				return -1;
		}

		private int handle(DataChangeInfo info) {
			// Appends refresh only while fewer than MAX_ITEM_IN_PAGE child views exist (12
			// children refresh, 50 do not); insert and delete refresh only when the position is on
			// screen; change rebinds just that row; delete_all and any other type are ignored
			// here.
			switch (info.type) {
			case add:
			case add_all: {
				int ic = listView.getChildCount();
				if (ic < MAX_ITEM_IN_PAGE)
					notifyChange();
				break;
			}
			case insert: 
				
				if(listView.positionVisible(info.pos)){
					L.w("list", "this is insert ",info.pos);
					notifyChange();}
				
				break;
			case delete:
				
				if(listView.positionVisible(info.pos)){
					L.w("list", "this is insert",info.pos);
					notifyChange();}
				
				break;
			case change:
				
				if(listView.positionVisible(info.pos)){
					L.w("list", "this is change",info.pos);
					listView.updateVisibleItems(info.pos, info.data);
				}
				
				break;
			case change_all:
				notifyChange();
				break;
			default:
				break;
			}
			return 0;
		}

		void notifyChange() {
			// Looks up the adapter currently set each time instead of keeping a reference to the
			// one that raised the event.
			ListAdapter oldAd = listView.getAdapter();
			if (oldAd != null && oldAd instanceof GenericViewAdapter) {
				GenericViewAdapter<?> oad = (GenericViewAdapter<?>) oldAd;
				oad.notifyDataSetChanged();
			}
		}

	}

	public static enum Features {
		pull_down_refresh, item_refresh;
	}
}
