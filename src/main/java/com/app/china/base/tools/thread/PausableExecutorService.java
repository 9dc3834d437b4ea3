/*
 * Adds pause and resume controls, plus access to the queue of pending tasks, on top of a standard
 * ExecutorService.
 */
package com.app.china.base.tools.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

public interface PausableExecutorService extends ExecutorService {
	public void pause();
	public void resume();	
	BlockingQueue<Runnable> getQueue();
}
