package com.app.china.base.tools.thread;

import com.app.china.base.tools.L;

/**
 * A named thread group whose threads' uncaught throwables are reported through L.
 */
public class CommonThreadGroup extends ThreadGroup {

    public CommonThreadGroup(String name) {
        super(name);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        L.reportToServer(t, e);
        super.uncaughtException(t, e);
    }
}
