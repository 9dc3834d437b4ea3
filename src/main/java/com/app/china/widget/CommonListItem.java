/*
 * An abstract View subclass whose three constructors only pass their arguments to the matching
 * View constructor; subclasses supply all drawing and behavior.
 */
package com.app.china.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class CommonListItem extends View {
	public CommonListItem(Context context)
	{
	   super(context);
	}
	
	public CommonListItem(Context context,AttributeSet attrs,int defStyle)
	{
	   super(context,attrs,defStyle);
	}

	public CommonListItem(Context context,AttributeSet attrs)
	{
	  super(context,attrs);
	}
}
