package com.app.china.base.context;

import android.support.v4.app.Fragment;

/**
 *元素片段元素
 */
public abstract class AbstractFragment extends Fragment{
	
}
