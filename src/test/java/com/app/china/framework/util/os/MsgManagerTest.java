/*
 * Registers observers with the MsgHelper of Api.msg, queues app messages or updates a system
 * message, and records what the observers receive. Messages are dispatched on another thread, so
 * the test polls, and it keeps the observers in fields because they are held weakly. A token
 * unique to each test instance filters out messages from other tests. The dropped observer is
 * always unregistered before anything is sent, so its entry must never appear.
 */
package com.app.china.framework.util.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.os.MsgHelper;
import com.app.china.framework.data.enums.MsgEnum;
import com.app.china.framework.data.enums.SysMsgEnum;
import com.game.playbook.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * App messages through MsgManager's dispatch thread, and system messages, reaching their observers.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgManagerTest {
	private final MsgHelper msg = (MsgHelper) Api.msg.getHandler();
	/** What the observers heard of this test's token; other tests' writes may still be told. */
	private final List<String> heard = Collections.synchronizedList(CollectionBuilder.<String>newArrayList());
	/**
	 * Observers record only messages carrying this token.
	 */
	private final String token = "token_" + System.nanoTime();
	/**
	 * Written by the dispatch thread and read by the test thread, hence volatile.
	 */
	private volatile Thread dispatching;
	/** Observers are held weakly, so the test keeps them in fields. */
	private final AppCallback kept = data -> {
		// A contains check also matches a message whose payload is a list holding the token.
		if (String.valueOf(data[1]).contains(token)) {
			heard.add(data[0] + " " + data[1]);
			dispatching = Thread.currentThread();
		}
		return 0;
	};
	private final AppCallback dropped = data -> {
		// Matching the exact token is enough, since any entry from this observer already fails the
		// test.
		if (token.equals(data[1]))
			heard.add("dropped");
		return 0;
	};

	@Test
	public void queuedMessagesReachTheirTypesObservers() {
		// The returned id is what unregistering needs.
		int id = msg.registerMsgObserver(MsgEnum.db_loading_files, kept);
		msg.putMsgToQueue(MsgEnum.db_loading_files, token);
		// Several values arrive as one message whose payload prints as the list "[token, 2]".
		msg.putMsgsToQueue(MsgEnum.db_loading_files, token, 2);

		AppTestSupport.waitFor("both messages", () -> heard.size() == 2);
		// Compared as sets, since the order of the two deliveries is not checked.
		assertEquals(new HashSet<>(Arrays.asList("db_loading_files " + token, "db_loading_files [" + token + ", 2]")), new HashSet<>(heard));
		msg.unregisterMsgObserver(MsgEnum.db_loading_files, id);
	}

	@Test
	public void unregisteredObserversHearNoMore() {
		int keptId = msg.registerMsgObserver(MsgEnum.db_changed, kept);
		// Unregistering returns the observer it removed, here the one just added.
		assertSame(dropped, msg.unregisterMsgObserver(MsgEnum.db_changed, msg.registerMsgObserver(MsgEnum.db_changed, dropped)));
		msg.putMsgToQueue(MsgEnum.db_changed, token);
		awaitDispatch();

		int sysId = msg.registerSystemObserver(SysMsgEnum.err_net_no_connection, kept);
		assertSame(dropped, msg.unregisterSysMsgObserver(SysMsgEnum.err_net_no_connection,
				msg.registerSystemObserver(SysMsgEnum.err_net_no_connection, dropped)));
		// Updating the enum notifies its system observers.
		SysMsgEnum.err_net_no_connection.update(token);
		awaitDispatch();

		// Exactly the kept observer's two entries, in order; any "dropped" entry would break this.
		assertEquals(Arrays.asList("db_changed " + token, "err_net_no_connection " + token), heard);
		msg.unregisterMsgObserver(MsgEnum.db_changed, keptId);
		msg.unregisterSysMsgObserver(SysMsgEnum.err_net_no_connection, sysId);
	}

	/** Waits until the kept observer heard the token and its dispatch has run to the end. */
	private void awaitDispatch() {
		// Once the dispatching thread is waiting again, its run over the observers is over, so the
		// dropped observer would already have been called if it were still registered.
		AppTestSupport.waitFor("the dispatch", () -> dispatching != null && dispatching.getState() == Thread.State.TIMED_WAITING);
		// Cleared so the next wait needs a new dispatch.
		dispatching = null;
	}
}
