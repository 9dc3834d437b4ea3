/*
 * Robolectric tests of the quit path. In the first test the process is ranked behind another app;
 * pausing and stopping the main activity must make the application start the background service,
 * which stops the request queue's dispatcher threads and then itself. In the second the process is
 * in front, and a quitApp shutdown must leave the same queue and system-message delivery working.
 * inFront fakes the process rank that PackManager.testAppIsRunning reads.
 */
package com.app.china.base.context;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.data.enums.SysMsgEnum;
import com.app.china.framework.util.http.HttpManager;
import com.app.china.framework.util.http.base.RequestQueue;
import com.game.playbook.AppTestSupport;
import com.game.playbook.main_page.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Quitting: the launch activity stops with no activity in front, MApplication starts the
 * background service with op=shutdown, and the service stops the request queue.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final HttpHelper http = (HttpHelper) Api.http.getHandler();
	private final List<Object> heard = Collections.synchronizedList(CollectionBuilder.newArrayList());
	/** Observers are held weakly, so the test keeps this one in a field. */
	private final AppCallback observer = data -> {
		// Records the second argument of each call; the second test looks for its own update value
		// here.
		heard.add(data[1]);
		return 0;
	};

	@Test
	public void quittingStopsTheRequestQueue() {
		AppTestSupport.startServer();
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		// Called first so that the queue's dispatcher threads exist in HttpManager.gp before they
		// are listed.
		http.getStringQueue();
		// activeCount is only an estimate, so the array gets spare room; enumerate returns how
		// many slots it filled, and subList keeps just those.
		Thread[] all = new Thread[HttpManager.gp.activeCount() + 4];
		List<Thread> dispatchers = Arrays.asList(all).subList(0, HttpManager.gp.enumerate(all));

		// The rank is set before the stop, so the stop is seen as the app quitting.
		inFront(false);
		main.pause().stop();
		// The service is built from the intent the application started, doing by hand what the
		// system would do; startCommand gets flags 0 and start id 1.
		Intent quit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, quit).create().startCommand(0, 1);

		// dispatchers must be non-empty, so the check cannot pass with no threads found; then
		// every listed thread must have ended.
		AppTestSupport.waitFor("the service stopping the queue and then itself", () -> shadowOf(service.get()).isStoppedBySelf()
				&& !dispatchers.isEmpty() && dispatchers.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void aShutdownWhileTheAppIsInFrontLeavesItWorking() {
		int id = SysMsgEnum.err_no_storage.registerObserver(observer);
		RequestQueue queue = http.getStringQueue();
		inFront(true);
		MApplication.getInstance().quitApp();
		ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		AppTestSupport.waitFor("the shutdown", () -> shadowOf(service.get()).isStoppedBySelf());

		// The same queue object shows the shutdown neither stopped nor replaced it.
		assertSame(queue, http.getStringQueue());
		SysMsgEnum.err_no_storage.update("after");
		AppTestSupport.waitFor("a system message after it", () -> heard.contains("after"));
		// The observer is removed so it does not stay registered for later tests.
		SysMsgEnum.err_no_storage.unregisterObserver(id);
	}

	/** Sets this process' rank as the system reports it: in front, or behind another app. */
	private void inFront(boolean front) {
		// The entry carries this process' pid, which is the one entry testAppIsRunning looks at.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}
}
