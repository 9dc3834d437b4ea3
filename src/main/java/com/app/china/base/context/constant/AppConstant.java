package com.app.china.base.context.constant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.china.base.context.MApplication;
import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;

import java.util.List;

/**
 * Facts of the running app, read from its package once when the class loads; needs
 * MApplication.onCreate to have run.
 */
public class AppConstant
{
	/**
	 * The app's debuggable flag
	 */
	public static final boolean isDebug;
	/**
	 * The package the app's resources are looked up in
	 */
	public static final String packName;
	/**
	 * Class name of the launcher activity, null when the app has none
	 */
	public static final String launchActivity;
	/**
	 * Class names of the activities the app declares
	 */
	public static final List<String> ACTIVITIES=CollectionBuilder.newArrayList();

	static
	{
		Context context=MApplication.getInstance().getApplicationContext();
		PackageManager pm=context.getPackageManager();
		packName=context.getPackageName();
		isDebug=(context.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
		Intent launch=pm.getLaunchIntentForPackage(packName);
		launchActivity=launch==null||launch.getComponent()==null?null:launch.getComponent().getClassName();
		try
		{
			ActivityInfo[] activities=pm.getPackageInfo(packName,PackageManager.GET_ACTIVITIES).activities;
			if(activities!=null)
			{
				for(ActivityInfo info:activities)
				{
					ACTIVITIES.add(info.name);
				}
			}
		}catch(PackageManager.NameNotFoundException e)
		{
			L.e(e);
		}
	}
}
