/*
 * Unpacks a (Boolean success, String apk path) pair and returns the subclass's handle result. Any
 * other argument shape, including a null path, returns -1 without calling handle.
 */
package com.app.china.framework.api._base;

public abstract class RootInstallCallback implements AppCallback {

    @Override
    public int onCallBack(Object... params) {
	if (params == null || params.length != 2 || (!(params[0] instanceof Boolean)) || (!(params[1] instanceof String))) {
	    return -1;
	}

	boolean isSuccessfull = (Boolean) params[0];
	String pathToApk = (String) params[1];
	
	return handle(isSuccessfull, pathToApk);
    }

    protected abstract int handle(boolean isSuccessful, String pathToApk);

}
