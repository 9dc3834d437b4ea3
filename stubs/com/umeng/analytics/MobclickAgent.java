// Stand-in for the Umeng analytics SDK's MobclickAgent, which can't run here (its published jar
// needs com.umeng.commonsdk, which is not served). Takes the calls the app makes and records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
