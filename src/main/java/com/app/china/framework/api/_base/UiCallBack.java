/*
 * Moves callback handling onto the Android main thread: onCallBack posts runInUi with the same
 * arguments to a main-looper Handler and returns 0 at once, before runInUi runs.
 */
package com.app.china.framework.api._base;

import android.os.Handler;
import android.os.Looper;

import com.app.china.base.tools.L;

public abstract class UiCallBack implements AppCallback {
    /**
     * Bound to the main looper explicitly, so instances can be created on threads that have no
     * looper.
     */
    final protected Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onCallBack(final Object... data) {
	mainThreadHandler.post(new Runnable() {
	    @Override
	    public void run() {
		// Only a NullPointerException is caught and reported; other exceptions escape on the main
		// thread, and runInUi's return value is dropped.
		try {
		    runInUi(data);
		} catch (NullPointerException ex) {
		    L.reportToServer(Thread.currentThread(), ex);
		}
	    }
	});

	return 0;
    }

    protected abstract int runInUi(Object... params);
}
