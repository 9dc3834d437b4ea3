/*
 * Base for looping background tasks: run calls preHandle once, then calls handle over and over
 * until cancel or fin sets the cancel flag. While paused it sleeps in sleepTime steps instead of
 * calling handle. Any exception ends the loop. finish always runs afterwards, followed by a log of
 * elapsed time and handle count. The flags are only checked between handle calls, so a handle that
 * never returns blocks pause and cancel.
 */
package com.app.china.framework.task;

import com.app.china.base.tools.L;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.TaskRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseTask implements TaskRunnable {

    /**
     * Milliseconds slept on each pass while paused.
     */
    protected int sleepTime = 1000;

    /**
     * Shared by every subclass, so ids are unique in the process and the first task gets 1.
     */
    private static final AtomicLong seq = new AtomicLong(0);
    private final long id;
    private final AtomicBoolean canceled = new AtomicBoolean(false);
    private final AtomicBoolean paused = new AtomicBoolean(false);

    protected Future<?> future;

    /**
     * Reset to 0 at the start of each run and incremented only after handle returns normally.
     */
    protected volatile int times;

    protected BaseTask() {
        id = seq.incrementAndGet();
    }

    /**
     * do something now before loop
     */
    protected void preHandle() {
    }

    /**
     * do something now impl here
     */
    protected abstract void handle();

    /**
     * after handle
     */
    protected abstract void finish();

    @Override
    public void run() {
        long stamp = System.currentTimeMillis();
        try {
            preHandle();
            times = 0;
            // Cancellation while paused is seen after at most one sleep, since the flag is
            // rechecked every pass.
            while (!canceled.get()) {
                if (!paused.get()) {
                    handle();
                    times++;
                } else Thread.sleep(sleepTime);
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on normal exit, after an interrupt and after any exception, so it must cope
            // with partly done work.
            finish();
            L.e("time cost : ", (System.currentTimeMillis() - stamp), " times :", times);
        }
    }

    @Override
    public boolean setCallBack(AppCallback cb) {
        return false;
    }

    @Override
    public boolean pause() {
        paused.set(true);
        return false;
    }

    @Override
    public boolean resume() {
        paused.set(false);
        return false;
    }

    @Override
    public boolean cancel() {
        canceled.set(true);
        return false;
    }

    @Override
    public boolean fin() {
        canceled.set(true);
        return false;
    }

    @Override
    public void initData(Object... params) {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setFuture(Future<?> f) {
        this.future = f;
    }

    public static class TaskInternalException extends RuntimeException {
        private static final long serialVersionUID = 3389467857371752674L;

        public TaskInternalException(String msg) {
            super(msg);
        }
    }
}
