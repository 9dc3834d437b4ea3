/*
 * Uncaught-exception handler that first runs each registered AppCallback with the thread and
 * throwable. It then reports both through L and finally passes them to whatever default handler
 * existed when this object was created.
 */
package com.app.china.base.tools.thread.exception_handler;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api._base.AppCallback;

import java.util.List;

public class CommonUncatchedExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read once at construction, so a handler installed as default later still chains to the
     * earlier one.
     */
    protected Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    List<AppCallback> onErr= CollectionBuilder.<AppCallback> newArrayList();

    public void addOnErr(AppCallback onErr){
        this.onErr.add(onErr);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
	// With no callbacks added, the loop is skipped and only the report and the chained handler
	// run.
	if(onErr!=null && onErr.size() > 0){
	    for (AppCallback c : onErr) {
		c.onCallBack(thread,ex);
	    }
	}
	L.reportToServer(thread, ex);

	defaultHandler.uncaughtException(thread, ex);
    }

}
