/*
 * Drives ActivityDetail under Robolectric against the stub API server and checks what it shows
 * against the JSON the same server returns to get. Each test opens the activity with the src_id
 * and src_title extras through open. Background replies reach the screen only when the main looper
 * runs, so each check waits with AppTestSupport.waitFor or act. detailPage runs its steps in one
 * order because each expected count or icon depends on the clicks before it. The other two tests
 * cover an id the server does not know and an intent with no usable id.
 */
package com.game.playbook.detail_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.game.playbook.AppTestSupport;
import com.game.playbook.data.JsonContentData;
import com.game.playbook.data.JsonListData;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemTagData;
import com.game.playbook.data.model.UserRecorderData;
import com.obrivel.myworld.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * ActivityDetail: the guide's HTML, then related reading and tags once the page has finished,
 * like, dislike and collect with the server's counts, sharing, and the view counted.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

	/**
	 * The app's preference handler, cast so the tests can read the named stores the activity
	 * writes, such as "page_viewed" and "page_collected".
	 */
	final PreferanceHelper prefs = (PreferanceHelper) Api.pref.getHandler();

	@Before
	public void server() {
		// Both the activity and get() send their requests to HttpHelper.HOST, so the stub server
		// must be up before any test.
		AppTestSupport.startServer();
	}

	@Test
	public void detailPage() throws Exception {
		// Takes the first guide of the list API (offset 0, size 1), so the test opens an id the
		// server is sure to know.
		ListItemContentData g = get(HttpHelper.Host_URL.list_api, JsonListData.class, "offset", 0, "size", 1, "after", 0).getList().get(0);
		long id = g.getId();
		ActivityDetail a = open(id, g.getTitle());
		WebView web = a.findViewById(R.id.webview_content_of_detail_page);
		// btLike's listener being the activity is taken as the sign that the user's counts have
		// arrived; without this wait, act(a.btLike) could click before the button is wired.
		AppTestSupport.waitFor("the guide, its related reading and the user's counts", () -> web.getVisibility() == View.VISIBLE
				&& a.relatedData != null && shadowOf(a.btLike).getOnClickListener() == a);
		JsonContentData content = get(HttpHelper.Host_URL.content_api, JsonContentData.class, "id", id);
		assertEquals(content.getGuideHtml(), shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(g.getTitle(), ((TextView) a.findViewById(R.id.txt_title_of_app_detail)).getText().toString());
		// A single open counts one view, stored under the guide id as a string key.
		assertEquals(1, prefs.getPreferance("page_viewed").getInt("" + id, 0));

		// Related reading and tags wait for the page to finish.
		assertEquals(View.GONE, a.list.getVisibility());
		// Robolectric's WebView does not finish loads by itself, so the client's finish callback
		// is called by hand; this is what starts filling the related list and the tags.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		List<String> related = get(HttpHelper.Host_URL.recomand_api, JsonListData.class, "id", id).getList().stream()
				.map(ListItemContentData::getTitle).collect(Collectors.toList());
		assertEquals(related, texts(a.list));
		List<String> tags = content.getTags().stream().map(ListItemTagData::getName).collect(Collectors.toList());
		assertEquals(tags, texts(a.hotWords));
		// A second finished load (a changed answer from the server) redraws both without stacking.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		// The same lists after a second finish show that the views are cleared before they are
		// refilled, not appended to.
		assertEquals(related, texts(a.list));
		assertEquals(tags, texts(a.hotWords));

		// Counts relative to the server's at the start; like and dislike exclude each other.
		UserRecorderData start = get(HttpHelper.Host_URL.user_api, UserRecorderData.class, "id", id, "user", a.userMac);
		// Takes the user's own vote out of the server's starting counts. For example, getLike 5
		// with isLike true gives like 4, so after one like click the screen must show 5, whatever
		// the stub had recorded earlier.
		int like = start.getLike() - (start.isLike() ? 1 : 0), dislike = start.getDislike() - (start.isDislike() ? 1 : 0);
		// Before any click, txLike shows the server's count unchanged.
		assertEquals("" + start.getLike(), a.txLike.getText().toString());
		act(a.btLike);
		assertCounts(a, like + 1, dislike);
		assertIcons(a, R.drawable.ic_useful_setted, R.drawable.ic_useless, R.drawable.ic_collect);
		// A dislike after a like moves the vote: like falls back to the baseline and dislike rises
		// by one. A second dislike click below takes the vote away again.
		act(a.btDislike);
		assertCounts(a, like, dislike + 1);
		assertIcons(a, R.drawable.ic_useful, R.drawable.ic_useless_setted, R.drawable.ic_collect);
		act(a.btDislike);
		assertCounts(a, like, dislike);
		assertIcons(a, R.drawable.ic_useful, R.drawable.ic_useless, R.drawable.ic_collect);

		act(a.btCollect);
		// Collecting stores a positive timestamp under the id and sets the server's favorite flag.
		// Collecting again stores "-1" and clears the flag.
		assertTrue(Long.parseLong(prefs.getPreferance("page_collected").getString("" + id, "")) > 0);
		assertTrue(get(HttpHelper.Host_URL.user_api, UserRecorderData.class, "id", id, "user", a.userMac).isFavorite());
		assertIcons(a, R.drawable.ic_useful, R.drawable.ic_useless, R.drawable.ic_collected);
		act(a.btCollect);
		assertEquals("-1", prefs.getPreferance("page_collected").getString("" + id, ""));
		assertTrue(!get(HttpHelper.Host_URL.user_api, UserRecorderData.class, "id", id, "user", a.userMac).isFavorite());
		assertIcons(a, R.drawable.ic_useful, R.drawable.ic_useless, R.drawable.ic_collect);

		a.btShare.performClick();
		// The share button starts a chooser wrapping an ACTION_SEND of plain text that ends with
		// the share link for this id.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String link = HttpHelper.Host_URL.share_api.getUrl(HttpHelper.HOST, CollectionBuilder.mapBuilder().put("id", id).getMap());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
		// Fetching that link must return a page whose title is the guide's title.
		assertTrue(text(link).contains("<title>" + g.getTitle() + "</title>"));
	}

	@Test
	public void unknownGuideKeepsWaitSignAndTellsOfTheFailure() {
		// Integer.MAX_VALUE, widened to long by open, is used as an id the server has no guide
		// for.
		ActivityDetail a = open(Integer.MAX_VALUE, "none");
		AppTestSupport.waitFor("the failure toast", () -> "网络请求失败了！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the wait sign stays visible and the content stays hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.wait_sign).getVisibility());
		assertEquals(View.GONE, a.content.getVisibility());
	}

	@Test
	public void missingIdClosesAtOnce() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class);
		// An int extra is not read by getLongExtra, so this too counts as no id.
		i.putExtra("src_id", 5);
		// With no long src_id, the activity finishes during setup and records no view in
		// "page_viewed".
		ActivityDetail a = Robolectric.buildActivity(ActivityDetail.class, i).setup().get();
		assertTrue(a.isFinishing());
		assertTrue(prefs.getAllValues("page_viewed").isEmpty());
	}

	private static ActivityDetail open(long id, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class);
		// The id must go in as a long, because an int extra is not read by getLongExtra, as
		// missingIdClosesAtOnce relies on.
		i.putExtra("src_id", id);
		i.putExtra("src_title", title);
		return Robolectric.buildActivity(ActivityDetail.class, i).setup().get();
	}

	/** Clicks and waits for the server's reply to be shown. */
	private static void act(View button) {
		// The toast count is taken before the click, so the wait sees a new toast rather than one
		// left over from an earlier step. Every reply here ends in a toast, and success must show
		// the success text.
		int toasts = ShadowToast.shownToastCount();
		button.performClick();
		AppTestSupport.waitFor("the server's reply", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	private static void assertCounts(ActivityDetail a, int like, int dislike) {
		// Both counts are joined into one string, so a failure reports the two of them together.
		assertEquals(like + "/" + dislike, a.txLike.getText() + "/" + a.txDislike.getText());
	}

	private static void assertIcons(ActivityDetail a, int like, int dislike, int collect) {
		assertEquals(List.of(like, dislike, collect), List.of(icon(a.btLike), icon(a.btDislike), icon(a.btCollect)));
	}

	private static int icon(ImageButton b) {
		// The shadow records which drawable resource the image was made from, and that id is
		// compared with the R.drawable ids.
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	private static List<String> texts(ViewGroup g) {
		List<String> ret = CollectionBuilder.newArrayList();
		for (int n = 0; n < g.getChildCount(); n++) {
			// Each child of the list or tag group is cast to TextView; any other child type would
			// throw.
			ret.add(((TextView) g.getChildAt(n)).getText().toString());
		}
		return ret;
	}

	private static String text(String url) throws Exception {
		// Reads the whole reply as UTF-8 over a plain java.net.URL connection, apart from the
		// app's HttpHelper.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * params alternate between a String key and a value: "id", 7 gives the query map {id=7}. An
	 * odd count would throw an index error, and a key that is not a String would throw a cast
	 * error.
	 */
	private static <T> T get(HttpHelper.Host_URL api, Class<T> type, Object... params) throws Exception {
		CollectionBuilder.MapBuilder<Object> m = CollectionBuilder.mapBuilder();
		for (int n = 0; n < params.length; n += 2) {
			m.put((String) params[n], params[n + 1]);
		}
		// The URL is built with the same Host_URL.getUrl the app uses, so the test and the
		// activity ask for the same resource.
		return StringHelper.JsonHelper.fromJson(text(api.getUrl(HttpHelper.HOST, m.getMap())), type);
	}
}
