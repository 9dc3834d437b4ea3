/*
 * Replaces the inherited behaviour entirely: registered callbacks and the chained default handler
 * are never called. On an uncaught exception it reports through L, then starts the given activity
 * with the exception message and the reported stack trace as extras. Last, it ends the current
 * process.
 */
package com.app.china.base.tools.thread.exception_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.china.base.tools.L;

public class RestartActivityExceptionHandler extends CommonUncatchedExceptionHandler {
    Context context;
    Class<? extends Activity> activityClass;

    public RestartActivityExceptionHandler(Context context, Class<? extends Activity> activityClass) {
	this.context = context;
	this.activityClass = activityClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
	// The string returned by the report is reused as the stacktrace extra.
	String stacktrace = L.reportToServer(thread, ex);

	
	Intent intent = new Intent(context, activityClass);
	// The context may be the application's, which starts an activity only in a new task.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.putExtra("uncaughtException", "Exception is: " + ex.getMessage());
	intent.putExtra("stacktrace", stacktrace);
	context.startActivity(intent);

	android.os.Process.killProcess(android.os.Process.myPid());
	// Runs only if killProcess returns before the process ends, and exits the VM as a second way
	// to stop.
	System.exit(0);
    }

}
