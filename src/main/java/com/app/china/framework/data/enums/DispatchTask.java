package com.app.china.framework.data.enums;

import com.app.china.base.tools.L;
import com.app.china.framework.api._base.AppCallback;

import java.util.Collection;

/**
 * Hands (name, data) to each observer in turn; one observer's failure does not stop the others.
 */
public class DispatchTask implements Runnable {
    private final Collection<AppCallback> observers;
    private final String name;
    private final Object data;

    public DispatchTask(Collection<AppCallback> observers, String name, Object data) {
        this.observers = observers;
        this.name = name;
        this.data = data;
    }

    @Override
    public void run() {
        for (AppCallback cb : observers) {
            try {
                cb.onCallBack(name, data);
            } catch (RuntimeException e) {
                L.e(e);
            }
        }
    }
}
