/*
 * Base holder for one list row: _id starts as the constructor argument and is reset to the row
 * position by the adapter on each bind, while _seq numbers every instance from a shared AtomicLong
 * starting at 1.
 */
package com.app.china.widget.adaptor;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

public abstract class GenericViewHolder<T> {
	protected final long _seq;
	protected long _id;

	private static final AtomicLong sequence = new AtomicLong(0);

	public GenericViewHolder(long id) {
		_id = id;
		_seq = sequence.incrementAndGet();
	}

	public abstract void setData(int position, T data);

	/**
	 * Returns null unless overridden; holders for layout id 0 must override it to supply their row
	 * view.
	 */
	public View getView() {
		return null;
	}

	public long get_id() {
		return _id;
	}

	public long get_seq() {
		return _seq;
	}
}
