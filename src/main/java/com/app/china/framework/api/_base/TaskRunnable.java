/*
 * Runnable with an id, data setup, a callback, pause, resume and cancel controls, a hook to
 * receive its Future, and fin.
 */
package com.app.china.framework.api._base;

import java.util.concurrent.Future;

public interface TaskRunnable extends Runnable {
    public long getId();

    public void initData(Object... data);
    public boolean setCallBack(AppCallback c);
    public boolean pause();
    public boolean resume();
    public boolean cancel();
    public void setFuture(Future<?> future);
    public boolean fin();
}
