package com.app.china.framework.api.packs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.china.framework.api._base.GenericHelper;

import java.io.File;

/**
 * Installed packages, package files and the app's own foreground state.
 */
public interface PacksHelper extends GenericHelper {
	/**
	 * self: the app's process is in front; others: another app is.
	 */
	enum TopActivityState {
		self, others
	}

	/**
	 * null when the package is not installed.
	 */
	PackageInfo checkAppInfo(String packageName);

	/**
	 * IllegalAccessException when the installed package has no launcher activity.
	 */
	Intent getLaunchIntent(String packageName) throws PackageManager.NameNotFoundException, IllegalAccessException;

	/**
	 * true when no activity of this app is in front any more.
	 */
	boolean testCurrentAppIsQuiting();

	TopActivityState testAppIsRunning();

	/**
	 * null when the file can't be read as a package.
	 */
	PackInfo getInfoFromeFile(File file);
}
