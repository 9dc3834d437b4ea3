/*
 * Base task whose pause, resume, cancel and setCallBack all return false, with id 0 and an
 * initData that does nothing. Subclasses supply run, setFuture and fin. A byte flag fixed at
 * construction holds the foreground and background bits.
 */
package com.app.china.framework.api._base;

public abstract class _BaseTask implements TaskRunnable {
    final static public byte inForeground = 1 << 0;
    final static public byte inBackground = 1 << 1;

    final protected byte flag;

    public _BaseTask(byte flag) {
	this.flag = flag;
    }

    @Override
    public boolean setCallBack(AppCallback c) {
	return false;
    }

    @Override
    public boolean pause() {
	return false;
    }

    @Override
    public boolean resume() {
	return false;
    }

    @Override
    public boolean cancel() {
	return false;
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    public long getId() {
	return 0;
    }

    public boolean isInBackground() {
	// The bits are independent: flag 3 (1|2) makes both queries true, and flag 0 makes both false.
	return (flag & inBackground) > 0;
    }

    public boolean isInForeground() {
	return (flag & inForeground) > 0;
    }

}
