package com.game.playbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.playbook.data.model.ListItemContentData;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.api.ApiServer;

/**
 * Shared by the app's tests: the API stub server on this machine, and running the main looper
 * while the app's background threads (network, timers) post to it.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void startServer() {
		ApiServer.start();
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The guides a list's adapter holds, in list order. */
	public static List<ListItemContentData> guides(ListView list) {
		List<ListItemContentData> ret = new java.util.ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ListItemContentData) {
				ret.add((ListItemContentData) a.getItem(i));
			}
		}
		return ret;
	}

	/** Whether a window of the app, the activities' or one added above them, shows this view. */
	public static boolean windowShows(int viewId) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View v = windows.getRootView(name).findViewById(viewId);
			if (v != null && v.isShown()) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the visible text views below a view, one a line. */
	public static void collectTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
