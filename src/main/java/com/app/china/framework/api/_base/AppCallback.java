/*
 * Generic callback that takes any number of untyped arguments and returns an int.
 */
package com.app.china.framework.api._base;

public interface AppCallback {
    public int onCallBack(Object... data);
}
