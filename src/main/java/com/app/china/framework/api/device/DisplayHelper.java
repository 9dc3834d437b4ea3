package com.app.china.framework.api.device;

import android.view.View;

import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.GenericHelper;

/**
 * Screen helpers. Callable from any thread; the UI work is posted to the main thread.
 */
public interface DisplayHelper extends GenericHelper {
	void showToast(String msg);

	/**
	 * Shows the message over the current activity; onOk is called when the user confirms.
	 */
	void showDialog(int messageRes, AppCallback onOk);

	/**
	 * Shows the view in a window of its activity above the activity's own window.
	 */
	void addMaskView(View view);

	void removeMaskView(View view);

	int getPixFromDp(int dp);
}
