/*
 * A holder that ignores its view and data: only the position is kept as _id, and setData does
 * nothing.
 */
package com.app.china.widget.adaptor;

import android.view.View;

public final class NoopViewHolder<T> extends GenericViewHolder<T> {

	public NoopViewHolder(View view,int pos,T d) {
		super(pos);
	}

	@Override
	public void setData(int pos, T data) {
	}

}
