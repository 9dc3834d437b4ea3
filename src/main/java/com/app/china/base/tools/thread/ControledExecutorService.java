/*
 * Extends the pausable executor contract with a filter callback and a finish callback, both passed
 * as AppCallback instances.
 */
package com.app.china.base.tools.thread;

import com.app.china.framework.api._base.AppCallback;

public interface ControledExecutorService extends PausableExecutorService{
	void setFilter(AppCallback filter);

	void setFinishCallback(AppCallback finishcallback);
	
}
