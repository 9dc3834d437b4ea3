/*
 * Application class that holds process-wide static state: the instance and application context,
 * set in onCreate, and a weak reference to the foreground activity that AbstractActivity keeps up
 * to date. onCreate also loads Config from the raw resource named "config" and installs an
 * uncaught-exception handler on its own thread. The static resource helpers read instance or
 * context, so they work only after onCreate has run. quitApp starts BackgroundService with op
 * "shutdown".
 */
package com.app.china.base.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.app.china.base.Config;
import com.app.china.base.context.constant.AppConstant;
import com.app.china.base.tools.L;
import com.app.china.base.tools.thread.exception_handler.CommonUncatchedExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class MApplication extends Application
{
	private static MApplication instance;
	/***
	 * 存放上下文
	 */
	private static Context context;
	/**
	 * Held weakly so a finished activity is not kept alive; get() can return null once it has been
	 * collected. Read and written only inside the three synchronized methods.
	 */
	static WeakReference<Activity> currentActivity;
	/***
	 * 配置文件资源名字
	 */
	public static final String CONFIG_RESOIRCE="config";
	private static CommonUncatchedExceptionHandler handler;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance=this;
		context=instance.getApplicationContext();
		initConfig();
		handler=new CommonUncatchedExceptionHandler();
		// Installed only on the thread running onCreate, not as the default handler for other
		// threads.
		Thread.currentThread().setUncaughtExceptionHandler(handler);
	}

	/***
	 * 初始化配置
	 */
	private void initConfig()
	{
		try
		{
			Config config=Config.getInstance();
			// Not-found and I/O errors are logged, not rethrown, so startup continues.
			config.loadResource(MApplication.getRawResourceStream(CONFIG_RESOIRCE));
		}catch(Resources.NotFoundException e)
		{
			L.e(e);
		}catch(IOException e)
		{
			L.e(e);
		}
	}

	public static MApplication getInstance()
	{
		return instance;
	}

	public static Context getAppContext()
	{
		return context;
	}

	public static synchronized void setCurrentContext(Activity ac)
	{
		if(ac==null)
		{
			currentActivity=null;
		}else
		{
			currentActivity=new WeakReference<Activity>(ac);
		}
	}

	/**
	 * Example: A resumes, then B resumes (current = B); A's later pause calls clear(A), which
	 * leaves B in place because the held activity is not A.
	 */
	public static synchronized void clearCurrentContext(Activity ac)
	{
		Activity activity=null;
		if(currentActivity!=null)
		{
			activity=currentActivity.get();
		}
		if(activity!=null)
		{
			if(activity==ac)
			{
				currentActivity=null;
			}
		}
	}

	public static synchronized Activity getCurrentActivity()
	{
		return currentActivity==null?null:currentActivity.get();
	}

	public static int getColorRes(int resId)
	{
		return instance.getResources().getColor(resId);
	}

	public static Drawable getDrawableRes(int resId)
	{
		return instance.getResources().getDrawable(resId);
	}

	public static String getStringRes(int id)
	{
		return instance.getResources().getString(id);
	}

	public static String getStringRes(String name)
	{
		int id=MApplication.getResourceId(name,"string");
		// getResourceId gives 0 when no string has this name, and then "" is returned instead of a
		// lookup.
		return id!=0?MApplication.getStringRes(id):"";
	}

	public static Configuration getConfigure(int resId)
	{
		// resId is not used; the current resources configuration is always returned.
		return instance.getResources().getConfiguration();
	}

	public static int getViewId(String name)
	{
		// Looks names up under AppConstant.packName, whereas getRawResource and getResourceId use
		// the context's package name.
		return instance.getResources().getIdentifier(name,"id",AppConstant.packName);
	}

	public static int getLayoutId(String name)
	{
		return instance.getResources().getIdentifier(name,"layout",AppConstant.packName);
	}

	public static CommonUncatchedExceptionHandler getErrHandler()
	{
		return handler;
	}

	/**
	 * 获取raw资源的id
	 */
	public static int getRawResource(String name)
	{
		Resources res=context.getResources();
		// Returns 0 when nothing matches, unlike getRawResourceStream, which throws.
		int resId=res.getIdentifier(name,"raw",context.getPackageName());
		return resId;
	}

	/**
	 * 将指定的res资源转换为InputStream
	 */
	public static InputStream getRawResourceStream(String name)
	{
		Resources res=context.getResources();
		int resId=res.getIdentifier(name,"raw",context.getPackageName());
		if(resId==0)
		{
			throw new IllegalArgumentException("no resource found");
		}else
		{
			// The caller owns the returned stream and must close it.
			return res.openRawResource(resId);
		}
	}

	/**
	 * 获取资源id
	 */
	public static int getResourceId(String name,String pack)
	{
		Resources res=context.getResources();
		int resId=res.getIdentifier(name,pack,context.getPackageName());
		return resId;
	}

	/***
	 * 退出本应用
	 * <p>
	 * 将无条件退出
	 */
	protected void quitApp()
	{
		L.w("app","quit the app");
		// No activity is finished here; quitting is delegated to the service's shutdown task.
		Intent service=new Intent(this,BackgroundService.class);
		service.putExtra("op","shutdown");
		startService(service);
	}
}
