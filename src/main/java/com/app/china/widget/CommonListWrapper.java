/*
 * A final RelativeLayout with private header and list fields; its three constructors only pass
 * their arguments to RelativeLayout, and nothing in this class assigns either field.
 */
package com.app.china.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public final class CommonListWrapper extends RelativeLayout {
	
	private View header;
	private CommonListView list;
	
	

	public CommonListWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonListWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonListWrapper(Context context) {
		super(context);
	}

}
