package com.app.china.base.context.constant;

import android.app.ActivityManager;
import android.content.Context;

import com.app.china.base.context.MApplication;
import com.app.china.framework.data.enums.MemorySizeType;

/**
 * Facts of the device the app runs on, read once when the class loads; needs
 * MApplication.onCreate to have run.
 */
public class RuntimeConstant
{
	/**
	 * The device's memory class: the heap, in megabytes, an app may use
	 */
	public static final MemorySizeType MEMORY_TYPE;

	static
	{
		ActivityManager am=(ActivityManager)MApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		MEMORY_TYPE=MemorySizeType.getType(am.getMemoryClass());
	}
}
