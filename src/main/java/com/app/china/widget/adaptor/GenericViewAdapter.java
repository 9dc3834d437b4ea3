/*
 * A BaseAdapter over a List<T> that builds one view per row type and hands each row's data to a
 * GenericViewHolder kept in the view's tag. getView reuses the recycled view or asks generateView
 * to inflate the layout for the row's type and build a holder, then binds the row through
 * setViewContent. The data modifiers change the list under dataLock and publish a DataChangeInfo
 * to the one registered observer, which runs while the lock is still held.
 */
package com.app.china.widget.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.china.base.context.MApplication;
import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.Observable;

import java.util.Collection;
import java.util.List;

public abstract class GenericViewAdapter<T> extends BaseAdapter {

	protected List<T> data;
	protected final LayoutInflater inf;
	protected final String[] viewStrs;
	protected final int[] viewIds;
	protected final int typeCount;
	private final Object dataLock;
	/**
	 * Holds at most one observer: registering replaces the previous one, and unregistering ignores
	 * the id and simply clears it.
	 */
	protected Observable observable = new Observable() {
		AppCallback observer;

		@Override
		public int registerObserver(AppCallback o) {
			observer = o;
			return 0;
		}

		@Override
		public AppCallback unregisterObserver(int obsID) {
			observer = null;
			return null;
		}

		@Override
		public void update(Object obj) {
			if (observer != null)
				observer.onCallBack(obj);
		}
	};

	/**
	 * define the variety of this view.
	 */
	protected GenericViewAdapter(List<T> data, int[] viewIds) {
		// A null viewIds means one row type with layout id 0, whose view the holder supplies; an
		// empty array is rejected because typeCount would then be 0.
		if (viewIds != null && viewIds.length == 0)
			throw new IllegalArgumentException(
					"should have at least one layout");
		this.data = data;
		if (viewIds == null)
			this.viewIds = new int[] { 0 };
		else
			this.viewIds = viewIds;
		inf = (LayoutInflater) MApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeCount = this.viewIds.length;
		this.viewStrs = null;
		this.dataLock = new Object();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T d = data.get(position);
		// The holder is read back from the tag, which generateView sets on every new view, so
		// recycled views still carry their holder.
		View aView = manipulate(position, convertView, parent, d);
		@SuppressWarnings("unchecked")
		GenericViewHolder<T> holder = (GenericViewHolder<T>) aView.getTag();
		setViewContent(position, aView, d, holder);
		return aView;
	}

	/**
	 * this do the actual content-copy work through the adapter
	 */
	protected void setViewContent(int position, View aView, T data,
			GenericViewHolder<T> viewHolder) {
		// The holder's _id is overwritten with the current position, since a recycled holder may
		// have been built for another row.
		viewHolder._id = position;
		viewHolder.setData(position, data);
	}

	/**
	 * Reuses the old view if there is one, otherwise generates a new view
	 * for this row.
	 */
	protected View manipulate(int position, View convertView, ViewGroup parent,
			T data) {
		View ret;
		if (convertView == null)
			ret = generateView(position, parent, data);
		else
			ret = convertView;
		return ret;
	}

	/**
	 * Creates a ViewHolder for the list item.
	 * 
	 * @param position
	 *            the position of the item
	 * @param convertedView
	 *            the inflated view of the item, null if the layout id of its
	 *            type is 0
	 * @param data
	 *            content to display
	 * @return ViewHolder corresponding to the list item at that position
	 */
	protected abstract GenericViewHolder<T> buildViewHolder(int position,
			View convertedView, T data);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public T getItem(int position) {
		synchronized (dataLock) {
			// An empty or null list yields null for any position; otherwise an out-of-range
			// position throws from List.get.
			T ret = (data == null || data.isEmpty()) ? null : data
					.get(position);
			return ret;
		}
	}

	@Override
	public int getCount() {
		synchronized (dataLock) {
			return (data == null) ? 0 : data.size();
		}
	}

	@Override
	public int getViewTypeCount() {
		return typeCount;
	}

	protected View generateView(int position, ViewGroup parent, T data) {
		View ret = null;
		GenericViewHolder<T> holder;

		// The type from getItemViewType must stay below typeCount; an out-of-range type returns
		// null with no holder attached.
		int type = getItemViewType(position);
		if (type < typeCount && viewIds != null && type < viewIds.length) {
			// Layout id 0 means nothing is inflated: the holder is built with a null view and must
			// return its own from getView.
			if (viewIds[type] == 0) {
				holder = buildViewHolder(position, ret, data);
				ret = holder.getView();
			} else {
				ret = inf.inflate(viewIds[type], null);
				holder = buildViewHolder(position, ret, data);
			}
			ret.setTag(holder);
		}
		return ret;
	}

	// data modifiers
	public int addData(Collection<T> data) {
		synchronized (dataLock) {
			// Returns the number of elements passed in, or -1 when addAll reports no change, as
			// with an empty collection.
			if (this.data.addAll(data)) {
				DataChangeInfo info = new DataChangeInfo(
						DataChangeInfo.ModifyType.add_all, -1, data);
				observable.update(info);
				return data.size();
			} else
				return -1;
		}
	}

	public void addData(T data) {
		synchronized (dataLock) {
			this.data.add(data);
			DataChangeInfo info = new DataChangeInfo(
					DataChangeInfo.ModifyType.add, -1, data);
			observable.update(info);
		}

	}

	public void insertData(int pos, T data) {
		synchronized (dataLock) {
			this.data.add(pos, data);
			DataChangeInfo info = new DataChangeInfo(
					DataChangeInfo.ModifyType.insert, pos, data);
			observable.update(info);
		}
	}

	public void removeData(int pos) {
		synchronized (dataLock) {
			data.remove(pos);
			DataChangeInfo info = new DataChangeInfo(
					DataChangeInfo.ModifyType.delete, pos, null);
			observable.update(info);
		}
	}

	public void removeAllData(List<T> data) {
		synchronized (dataLock) {
			this.data.removeAll(data);
			DataChangeInfo info = new DataChangeInfo(
					DataChangeInfo.ModifyType.delete_all, -1, null);
			// ListObserver ignores delete_all, so this invalidation is what makes the list redraw
			// after the removal.
			notifyDataSetInvalidated();
			observable.update(info);
		}
	}

	public void changeData(int pos, T data) {
		synchronized (dataLock) {
			this.data.set(pos, data);
			DataChangeInfo info = new DataChangeInfo(
					DataChangeInfo.ModifyType.change, pos, data);
			observable.update(info);
		}
	}

	public int changeAllData(List<T> data) {
		synchronized (dataLock) {
			// Replaces the list with a new one from CollectionBuilder filled with the given
			// elements, then publishes change_all, on which the observer refreshes the whole list.
			this.data = CollectionBuilder.newArrayList();
			this.data.addAll(data);

			DataChangeInfo info = new DataChangeInfo(
					DataChangeInfo.ModifyType.change_all, -1, data);
			observable.update(info);
			notifyDataSetInvalidated();
			return this.data.size();
		}
	}

	public void registerObserver(AppCallback observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObservers() {
		observable.unregisterObserver(-1);
	}

	/**
	 * Returns the live list; changing it directly bypasses dataLock and sends no change event.
	 */
	public List<T> getData() {
		return data;
	}

}
