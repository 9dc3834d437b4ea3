/*
 * Thread subclass that records its creation time and carries a volatile shut-down flag and an
 * Android Context for subclasses. shutDown only sets the flag and interrupts nothing, so a thread
 * stops only if its run code checks isShutDown.
 */
package com.app.china.base.tools.thread;

import android.content.Context;

public class WorkerThread extends Thread{
    
    /**
     * Set when the object is constructed on the creating thread, not when start is called.
     */
    protected final long timeStamp = System.currentTimeMillis();
    protected volatile boolean isShutDown;
    protected Context context = null;

    protected WorkerThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public WorkerThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public synchronized void shutDown(){
	isShutDown = true;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }
    
    
}
