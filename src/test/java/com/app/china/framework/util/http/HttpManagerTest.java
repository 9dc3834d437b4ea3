/*
 * Sends requests through the HttpHelper of Api.http to the stub server, started before each test,
 * and collects every delivery the callback gets for a request. send waits until the request's
 * sequence number leaves the string queue, so a returned list is complete. The tests check that
 * cache_ok delivers the cached answer first and the network answer only when it differs, with the
 * fifth value true for that refresh. They also check the code and payload for an error status, a
 * body that does not parse as JSON and a refused connection, and where a resent request is
 * delivered.
 */
package com.app.china.framework.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.network.http.HttpHelper.Host_URL;
import com.app.china.framework.api.network.http.ResourceRequest;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.framework.util.http.base.Request;
import com.game.playbook.AppTestSupport;
import com.game.playbook.data.JsonContentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The deliveries of the cache policies and the codes of failed requests, through Api.http against
 * the stub server. Each delivery is (id, code, result, request, refresh).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
	private final HttpHelper http = (HttpHelper) Api.http.getHandler();

	@Before
	public void server() {
		// Started before each test, so every test can reach the stub endpoints.
		AppTestSupport.startServer();
	}

	@Test
	public void cacheOkDeliversTheCachedAnswerThenOnlyAChangedOne() {
		// A user name unique to this run means nothing is cached for it and its like starts unset.
		String user = "t4_" + System.nanoTime();
		// nothing cached yet: the network answer alone
		List<Object[]> first = get(user, HttpCachePolicy.cache_ok);
		assertEquals(1, first.size());
		String body = (String) first.get(0)[2];
		// the cached copy, then the same network answer, which is dropped
		List<Object[]> same = get(user, HttpCachePolicy.cache_ok);
		// The cached answer is delivered; the identical network answer that follows is dropped, so
		// there is one delivery, not marked as a refresh.
		assertEquals(1, same.size());
		assertEquals(body, same.get(0)[2]);
		assertFalse((Boolean) same.get(0)[4]);

		// The like changes what the server answers for this user.
		like(user);
		List<Object[]> changed = get(user, HttpCachePolicy.cache_ok);
		// Two deliveries: the stale cached body, then the changed network body marked as a
		// refresh.
		assertEquals(2, changed.size());
		assertEquals(body, changed.get(0)[2]);
		assertFalse((Boolean) changed.get(0)[4]);
		String liked = (String) changed.get(1)[2];
		// The body itself is the failure message, so a mismatch shows what came back.
		assertTrue(liked, liked.contains("\"like\":true"));
		assertTrue((Boolean) changed.get(1)[4]);

		// network_only skips the cache: one delivery of the new count
		like(user + "_other");
		// Another user's like changes the body again; network_only ignores the cache and never
		// marks a refresh.
		List<Object[]> fresh = get(user, HttpCachePolicy.network_only);
		assertEquals(1, fresh.size());
		assertNotEquals(liked, fresh.get(0)[2]);
		assertFalse((Boolean) fresh.get(0)[4]);
		// Every delivery so far, cached or from the network, carries success.
		for (List<Object[]> l : List.of(first, same, changed, fresh))
			for (Object[] d : l)
				assertEquals(NetResponseCode.success, d[1]);
	}

	@Test
	public void failuresReportTheirCodes() throws Exception {
		// a status: its code, with the body's bytes
		List<Object[]> missing = send(Host_URL.content_api, JsonContentData.class, HttpMethodEnum.GET,
				HttpCachePolicy.network_only, "id", 99999);
		assertEquals(1, missing.size());
		// An error status gives bad_request, and the result is the raw body as bytes.
		assertEquals(NetResponseCode.bad_request, missing.get(0)[1]);
		assertEquals("not found", new String((byte[]) missing.get(0)[2], StandardCharsets.UTF_8));

		// a page where JSON is expected: unable_to_resolve with the text
		List<Object[]> page = send(Host_URL.share_api, JsonContentData.class, HttpMethodEnum.GET,
				HttpCachePolicy.network_only, "id", 1);
		// An HTML page cannot be read as JsonContentData, so the result is the text itself with
		// unable_to_resolve.
		assertEquals(NetResponseCode.unable_to_resolve, page.get(0)[1]);
		assertTrue(((String) page.get(0)[2]).startsWith("<!DOCTYPE html>"));

		// no answer at all: a closed port, reported through the same listener
		int port;
		// Port 0 asks for a free port; closing the socket leaves nothing listening there, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Reusing the first request's error listener sends the new failure into the same missing
		// list.
		Request<?> sent = (Request<?>) missing.get(0)[3];
		ResourceRequest refused = new ResourceRequest(HttpMethodEnum.GET.getKey(), "http://localhost:" + port + "/apps/1",
				null, sent.getmErrorListener(), null, HttpCachePolicy.network_only);
		waitDone(http.sendRawRequest(refused));
		assertEquals(2, missing.size());
		// A refused connection gives no_reponse and no payload.
		assertEquals(NetResponseCode.no_reponse, missing.get(1)[1]);
		assertNull(missing.get(1)[2]);
	}

	@Test
	public void aResentRequestDeliversToTheCallbackItIsGiven() {
		List<Object[]> first = send(Host_URL.content_api, JsonContentData.class, HttpMethodEnum.GET,
				HttpCachePolicy.network_only, "id", 1);
		final List<Object[]> again = new CopyOnWriteArrayList<>();
		// The request from the first delivery is sent again with a new callback; the returned
		// sequence number is the id of its delivery.
		int seq = http.reSendJsonRequest((Request<?>) first.get(0)[3], data -> {
			again.add(data);
			return 0;
		});
		waitDone(seq);
		// The original callback hears nothing of the resend.
		assertEquals(1, first.size());
		assertEquals(1, again.size());
		assertEquals(seq, again.get(0)[0]);
		assertEquals(NetResponseCode.success, again.get(0)[1]);
	}

	private List<Object[]> get(String user, HttpCachePolicy policy) {
		// Always content id 73; only the user and the policy vary.
		return send(Host_URL.user_api, null, HttpMethodEnum.GET, policy, "user", user, "id", 73);
	}

	private void like(String user) {
		List<Object[]> r = send(Host_URL.user_act_api, null, HttpMethodEnum.POST, HttpCachePolicy.network_only,
				"user", user, "id", 73, "action", "like");
		assertEquals(NetResponseCode.success, r.get(0)[1]);
	}

	/** Sends and returns the deliveries once the queue is done with the request. */
	private List<Object[]> send(Host_URL url, Class<?> type, HttpMethodEnum method, HttpCachePolicy policy, Object... kv) {
		// kv holds key-value pairs in turn; an odd count would run past the array's end.
		Map<String, Object> info = CollectionBuilder.newHashMap();
		for (int i = 0; i < kv.length; i += 2)
			info.put((String) kv[i], kv[i + 1]);
		// Deliveries may arrive on another thread, so the list is safe to add to while the test
		// reads it.
		final List<Object[]> got = new CopyOnWriteArrayList<>();
		waitDone(http.sendJsonRequest(url, new AppCallback() {
			@Override
			public int onCallBack(Object... data) {
				got.add(data);
				return 0;
			}
		}, type, info, method, policy));
		return got;
	}

	private void waitDone(int seq) {
		// A request is done once its sequence number no longer maps to an entry in the string
		// queue.
		AppTestSupport.waitFor("request " + seq, () -> http.getStringQueue().get(seq) == null);
	}
}
