/*
 * Robolectric tests of two uncaught-exception handlers. The first test crashes a worker thread
 * into a RestartAppExceptionHandler. It checks that each added callback runs in order, then the
 * earlier default handler, and that the crash later shows in the server's log. The second calls a
 * RestartActivityExceptionHandler directly, with Process shadowed so the kill throws. It checks
 * the kill and the relaunch intent with the crash text. restore puts back the default handler that
 * the first test replaces.
 */
package com.app.china.base.tools.thread.exception_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.device.DeviceHelper;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.game.playbook.AppTestSupport;
import com.game.playbook.main_page.ActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The common uncaught exception handler (through the app restarting one, which inherits it) and the
 * one relaunching an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlersTest {
	/**
	 * Read when the test object is built, before any test swaps the global default, so restore can
	 * put it back.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
	private final List<Object> steps = Collections.synchronizedList(CollectionBuilder.newArrayList());
	/**
	 * nanoTime makes the message unique, so the log search below matches this run's crash and no
	 * earlier one.
	 */
	private final IllegalStateException crash = new IllegalStateException("crash_" + System.nanoTime());

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void aCrashRunsTheCallbacksIsReportedAndGoesOnToThePreviousDefault() throws Exception {
		AppTestSupport.startServer();
		// The default is replaced before the handler is built, since the test expects the handler
		// to pass the crash on to it last.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> steps.add(Arrays.asList("default", t, e)));
		CommonUncatchedExceptionHandler handler = new RestartAppExceptionHandler();
		for (String name : new String[]{"first", "second"}) {
			handler.addOnErr(data -> {
				// Records the name with data[0] and data[1], which the assertion below expects to
				// be the crashing thread and the exception.
				steps.add(Arrays.asList(name, data[0], data[1]));
				return 0;
			});
		}
		Thread worker = new Thread(() -> {
			throw crash;
		});
		// A per-thread handler, so this crash goes to it and not straight to the default.
		worker.setUncaughtExceptionHandler(handler);
		worker.start();
		// The handler runs on the worker before it dies, so after join every step is recorded.
		worker.join();
		// Callbacks run in the order they were added, and the earlier default runs after them.
		assertEquals(Arrays.asList(Arrays.asList("first", worker, crash), Arrays.asList("second", worker, crash),
				Arrays.asList("default", worker, crash)), steps);

		// The crash goes to the server with the next log.
		L.sendLog();
		// Runs of non-hex characters become "_", so "AA:BB" turns into "AA_BB" as the user name.
		final String user = ((DeviceHelper) Api.device.getHandler()).getMacAddress().replaceAll("[^A-F0-9a-f]+", "_");
		// A callback that polls log_api. The first call, with no arguments, sends a request. Each
		// reply whose third value lacks the crash text sends another request with this same
		// callback, until the crash appears and "logged" is recorded.
		new AppCallback() {
			@Override
			public int onCallBack(Object... answer) {
				if (answer.length > 2 && String.valueOf(answer[2]).contains(crash.toString()))
					steps.add("logged");
				else
					((HttpHelper) Api.http.getHandler()).sendStringRequest(HttpHelper.Host_URL.log_api, this,
							CollectionBuilder.mapBuilder().put("user", (Object) user).getMap(), HttpMethodEnum.GET, HttpCachePolicy.network_only);
				return 0;
			}
		}.onCallBack();
		// waitFor bounds the polling above.
		AppTestSupport.waitFor("the crash in the server's log", () -> steps.contains("logged"));
	}

	@Test
	@Config(shadows = ExceptionHandlersTest.EndingProcess.class)
	public void theActivityHandlerRelaunchesItsActivityWithTheCrashThenEndsTheProcess() {
		// a global handler holds the application's context, which starts an activity only in a new task
		Application current = RuntimeEnvironment.getApplication();
		try {
			// The shadowed killProcess throws ProcessEnded, stopping the handler where a real kill
			// would end the process; catching it lets the test check what was done.
			new RestartActivityExceptionHandler(current, ActivityMain.class).uncaughtException(Thread.currentThread(), crash);
		} catch (ProcessEnded e) {
			steps.add("ended");
		}

		// "ended" is the only step, so the handler recorded nothing else through steps.
		assertEquals(Collections.singletonList("ended"), steps);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent relaunch = shadowOf(current).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Exception is: " + crash.getMessage(), relaunch.getStringExtra("uncaughtException"));
		// The extra starts with crash.toString(), the first line of a standard printed stack
		// trace.
		assertTrue(relaunch.getStringExtra("stacktrace").startsWith(crash.toString()));
	}

	/** Ends the handler where a device would end the process, after recording the kill. */
	@Implements(Process.class)
	public static class EndingProcess extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// The parent shadow records the kill, so ShadowProcess.wasKilled is true before the
			// throw.
			ShadowProcess.killProcess(pid);
			throw new ProcessEnded();
		}
	}

	/**
	 * As an Error it passes through any catch of Exception inside the handler and reaches the
	 * test's own catch.
	 */
	static class ProcessEnded extends Error {
	}
}
