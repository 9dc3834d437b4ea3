/*
 * Supplies a ThreadPoolExecutor rejection policy in which rejectedExecution neither runs nor
 * requeues the task and throws nothing, so a caller of execute sees no error for rejected work.
 */
package com.app.china.base.tools.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Rejection handler that currently drops rejected work
 */
final class ReputHandler implements RejectedExecutionHandler{

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
	if(executor.isShutdown()){
	    return;
	}
    }
    

}
