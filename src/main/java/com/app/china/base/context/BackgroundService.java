/*
 * Background service with no binding (onBind returns null) that only reacts to start intents
 * carrying the extra op="shutdown". Such a command submits the ShutdownTask built in onCreate to
 * the system executor. The task stops the thread pools and waits in one-second steps until the
 * HTTP helper reports isSEmpty. It stops the HTTP helper and the system executor only when another
 * app's activity is on top, then stops the service.
 */
package com.app.china.base.context;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.china.base.tools.L;
import com.app.china.base.tools.thread.thread_pool.CommonThreadPoolFactory;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.packs.PacksHelper;

/**
 * 应用程序的后台服务 不得有界面相关操作
 */
public class BackgroundService extends Service
{
	private ShutdownTask sdTask;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// One task per service instance, so repeated shutdown commands resubmit the same Runnable.
		sdTask=new ShutdownTask();
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId)
	{
		if(intent!=null)
		{
			String op=intent.getStringExtra("op");
			if(op!=null)
			{
				if(op.equals("shutdown"))
				{
					CommonThreadPoolFactory.getSystemExecutor().submit(sdTask);
				}
			}
		}
		// A null intent, a missing op or any other op value falls through to the default start
		// behaviour.
		return super.onStartCommand(intent,flags,startId);
	}

	public static class StartupTask implements Runnable
	{
		@Override
		public void run()
		{

		}
	}

	class ShutdownTask implements Runnable
	{

		@Override
		public void run()
		{
			//停止线程池
			CommonThreadPoolFactory.shutDownAllPools();
			HttpHelper httpHelper=(HttpHelper)Api.http.getHandler();
			PacksHelper packsHelper=(PacksHelper)Api.pack.getHandler();
			L.w("app","will shutdown the http dispatcher");
			// The wait has no time limit: an interrupt is logged and the loop keeps polling.
			while(!httpHelper.isSEmpty())
			{
				try
				{
					Thread.sleep(1000);
					L.w("app","sleep once ",httpHelper.isSEmpty());
				}catch(InterruptedException e)
				{
					// 线程中断
					L.e(e);
				}
			}
			// If the app's own activity is on top, the HTTP helper and system executor are left
			// running and only the service stops.
			if(packsHelper.testAppIsRunning()==PacksHelper.TopActivityState.others)
			{
				httpHelper.stop();
				CommonThreadPoolFactory.getSystemExecutor().shutdown();
			}
			// 停止自己
			BackgroundService.this.stopSelf();
		}
	}

}
