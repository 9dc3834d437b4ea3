/*
 * Base activity for the app's screens that ties each lifecycle step to shared app state. onCreate
 * requests a title-less window and fetches the pack and display helpers from Api. Resume, restart
 * and configuration changes register this activity as MApplication's current one, and pause clears
 * it. recordLifeCycle feeds the MobclickAgent analytics calls and, in debug builds, logs each
 * step. onStop asks the pack helper whether the app is quitting. If so, it sends the log, and the
 * launch activity alone goes on to MApplication.quitApp.
 */
package com.app.china.base.context;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.app.china.base.context.constant.AppConstant;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.device.DisplayHelper;
import com.app.china.framework.api.packs.PacksHelper;
import com.app.china.framework.task.BaseTask;
import com.umeng.analytics.MobclickAgent;

public abstract class AbstractActivity extends FragmentActivity implements View.OnClickListener,View.OnTouchListener{
	PacksHelper packsHelper;
	protected static volatile LogTask logger;
	protected DisplayHelper displayHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取跳转doc
		Intent intent=getIntent();
		// The no-title feature below must be requested before any content view is set, so
		// subclasses must call super.onCreate before setContentView.
		L.cL("activity", getClass().getName()," start "," from ",intent.toString());
		//声明应用窗口无标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		packsHelper=(PacksHelper)Api.pack.getHandler();
		runTheLogger();
		//记录生命周期
		recordLifeCycle("create");
		displayHelper=(DisplayHelper)Api.display.getHandler();
	}

	private void runTheLogger()
	{
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing is conditional: MApplication drops the reference only if it still points at
		// this instance, so a screen that became current in the meantime stays registered.
		MApplication.clearCurrentContext(this);
		recordLifeCycle("pause");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		MApplication.setCurrentContext(this);
		runTheLogger();
		recordLifeCycle("restart");
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	L.cL("activity", getClass().getName()," resume ");
    	MApplication.setCurrentContext(this);
    	recordLifeCycle("resume");
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	recordLifeCycle("stop");
    	//应用正在退出时发送日志
    	if(packsHelper.testCurrentAppIsQuiting())
    	{
    		L.f("activity", "app stoped");
    		L.sendLog();
    		// AppConstant.launchActivity is compared with the full class name, so only the launch
    		// activity triggers quitApp, which starts BackgroundService with op "shutdown".
    		if(getClass().getName().equals(AppConstant.launchActivity))
    		{
    			L.f("activity", "quit app");
    			MApplication.getInstance().quitApp();
    		}
    	}
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	MApplication.setCurrentContext(this);
    	recordLifeCycle("config_change");
    }
      
    /**
     * Only "pause" and "resume" reach the analytics agent, each as a matched pair: onPause with
     * onPageEnd, and onResume with onPageStart, with the class name as the page name. Every other
     * cycle name is only logged, and only when AppConstant.isDebug is set.
     */
    private void recordLifeCycle(String cycle)
    {
    	String me=getClass().getName();
    	if(cycle.equals("pause"))
    	{
    		MobclickAgent.onPause(this);
    		MobclickAgent.onPageEnd(me);
    		L.w("umeng", "pause event record");
    	}else if(cycle.equals("resume"))
    	{
    		MobclickAgent.onResume(this);
    		MobclickAgent.onPageStart(me);
    		L.w("umeng", "resume event record");
    	}
    	if(AppConstant.isDebug)
    	{
    		Activity top=MApplication.getCurrentActivity();
			// top can differ from me, for example right after this activity's pause has cleared
			// it, when it prints "null".
			L.f("activity:",cycle,"\ncurrent:",me,"\ntop:",top==null?"null":(top.getClass().getName()+top.hashCode()),"\n",me.equals(AppConstant.launchActivity)?"lancher":"common","\n");
		}
    }
	
	/**
	 * 本线程将沉睡一段时间以收集日志
	 */
	private static final class LogTask extends BaseTask
	{
		/**
		 * Sleeps 1.5 seconds; an interrupt is logged and the task is ended through fin().
		 */
		@Override
		protected void handle() {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				L.e(e);
				fin();
			}
		}

		@Override
		protected void finish() {
			L.w("log ","finish");
		}	
	}
}
