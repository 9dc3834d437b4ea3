package com.app.china.base.context;

import android.support.v4.app.ListFragment;

/**
 *列表显示Fragment
 */
public abstract class AbstractListFragment extends ListFragment{
	
}
