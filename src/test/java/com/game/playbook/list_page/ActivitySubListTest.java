/*
 * Drives ActivitySubList in its three modes. Type 0 loads a tag's guides from the server in pages
 * of 30. Types 1 and 2 build the collection and the history from guide JSON stored in
 * "content_data", filtered by the "page_collected" and "page_viewed" stores. Expected ids come
 * from tagGuides, which fetches a whole tag in one request. scrollToEnd drives paging by selecting
 * the last row and waiting for HttpHelper's queue to drain. The tag chooser is a popup held in
 * a.window; the test finds its rows by text with find and click.
 */
package com.game.playbook.list_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.FileHelper;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.api.storage.StorageHelper;
import com.app.china.framework.data.enums.FileFolderEnums;
import com.game.playbook.AppTestSupport;
import com.game.playbook.DataStorage;
import com.game.playbook.data.JsonCatagoryListData;
import com.game.playbook.data.JsonCategoryData;
import com.game.playbook.data.JsonListData;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemTagData;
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

import stub.api.ApiServer;

/**
 * ActivitySubList: a tag's guides from the server and the chooser switching tag (type 0), and the
 * collection (type 1) and history (type 2) built from the stored guides.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubListTest {

	/**
	 * The app's preference handler, used both to seed the stored guides and to read back what the
	 * activity records.
	 */
	final PreferanceHelper prefs = (PreferanceHelper) Api.pref.getHandler();

	@Before
	public void server() {
		// The tag lists and get() both need the stub server, so it is started before every test.
		AppTestSupport.startServer();
	}

	@Test
	public void tagListPagesAndChooserSwitchesTag() throws Exception {
		JsonCatagoryListData cats = get(HttpHelper.Host_URL.catagory_list, JsonCatagoryListData.class);
		List<ListItemTagData> firstTags = cats.getCategories().get(0).getTags();
		JsonCategoryData last = cats.getCategories().get(cats.getCategories().size() - 1);
		List<ListItemTagData> lastTags = last.getTags();
		// from is the first tag of the first category and to is the last tag of the last category,
		// so the switch crosses from one category to another.
		ListItemTagData from = firstTags.get(0), to = lastTags.get(lastTags.size() - 1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitySubList.class);
		i.putExtra("gene_id", from.getId());
		i.putExtra("gene_title", from.getName());
		i.putExtra("gene_belong", from.getBelong());
		// Type 0 is the tag-list mode, the only one that loads from the server and offers the
		// chooser.
		i.putExtra("sub_list_type", 0);
		ActivitySubList a = Robolectric.buildActivity(ActivitySubList.class, i).setup().get();
		List<Integer> expected = tagGuides(from.getId());
		AppTestSupport.waitFor("the tag's guides", () -> !AppTestSupport.guides(a.list).isEmpty());
		// A tag has more guides than a page of 30; the end of the list loads the rest.
		assertTrue(expected.size() > 30 && expected.size() <= 60);
		assertEquals(expected.subList(0, 30), ids(a));
		// A page that fails, the server being down, is asked for again at the next end of the list.
		FileHelper.clearFolder(((StorageHelper) Api.storage.getHandler()).getFileFold(FileFolderEnums.request_cache));
		// The restart sits in finally so the server is back for the retry below and for later
		// tests, even if the toast check fails.
		ApiServer.stop();
		try {
			scrollToEnd(a);
			assertEquals("网络请求失败了！", ShadowToast.getTextOfLatestToast());
		} finally {
			ApiServer.start();
		}
		// The second scroll asks again for the page that failed and completes the list.
		scrollToEnd(a);
		assertEquals(expected, ids(a));
		SharedPreferences content = prefs.getPreferance("content_data");
		// The guides' JSON is written under their ids in "content_data" but may land after the
		// list is shown, so the test waits for it.
		AppTestSupport.waitFor("the guides' JSON in content_data", () -> content.getAll().keySet()
				.containsAll(expected.stream().map(String::valueOf).collect(Collectors.toList())));
		// Opening a tag records "name,time" under its id in "gene_viewed"; only the name and the
		// comma are checked.
		assertTrue(prefs.getPreferance("gene_viewed").getString("" + from.getId(), "").startsWith(from.getName() + ","));

		// Without stored categories the first open only fetches them; the arrow button then opens the chooser.
		DataStorage.setCategories(null);
		// With no categories stored, the first tap only fetches them and shows the not-ready
		// toast; popWindowShow stays false.
		a.btSelect.performClick();
		AppTestSupport.waitFor("the categories", () -> DataStorage.getCategories() != null);
		assertEquals("尚未准备好资源，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(a.popWindowShow);
		a.btAll.performClick();
		AppTestSupport.waitFor("the chooser", () -> a.window != null && a.window.isShowing());
		// While the chooser is open, btAll's background is the up arrow; it goes back to the down
		// arrow once a tag is chosen.
		assertEquals(R.drawable.ic_up_arrow, shadowOf(a.btAll.getBackground()).getCreatedFromResId());
		View chooser = a.window.getContentView();
		click(chooser, last.getCategory().getName());
		AppTestSupport.waitFor("the category's tags", () -> find(chooser, to.getName()) != null);
		click(chooser, to.getName());
		List<Integer> switched = tagGuides(to.getId());
		// Waits until the ids are exactly the new tag's first 30, which shows the old tag's rows
		// were replaced, not appended to.
		AppTestSupport.waitFor("the new tag's first page", () -> switched.subList(0, 30).equals(ids(a)));
		assertFalse(a.window.isShowing());
		assertEquals(R.drawable.ic_down_arrow, shadowOf(a.btAll.getBackground()).getCreatedFromResId());
		// The chosen tag's name becomes btSelect's label, and the view is recorded under the new
		// id.
		assertEquals(to.getName(), a.btSelect.getText().toString());
		assertTrue(prefs.getPreferance("gene_viewed").getString("" + to.getId(), "").startsWith(to.getName() + ","));
		scrollToEnd(a);
		// Paging still works after the switch and reaches all of the new tag's guides.
		assertEquals(switched, ids(a));
	}

	@Test
	public void aTagChosenAfterOneWithoutGuidesShowsItsGuides() throws Exception {
		JsonCatagoryListData cats = get(HttpHelper.Host_URL.catagory_list, JsonCatagoryListData.class);
		// Categories are stored in advance, so the first btAll tap can open the chooser without
		// fetching them.
		DataStorage.setCategories(cats);
		JsonCategoryData first = cats.getCategories().get(0);
		ListItemTagData to = first.getTags().get(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitySubList.class);
		// 99 stands for a tag with no guides, as the empty notice the test waits for shows.
		i.putExtra("gene_id", 99);
		i.putExtra("gene_title", "Retired");
		ActivitySubList a = Robolectric.buildActivity(ActivitySubList.class, i).setup().get();
		View empty = a.findViewById(R.id.list_empty_info_of_list_page);
		AppTestSupport.waitFor("the empty notice", empty::isShown);
		a.btAll.performClick();
		AppTestSupport.waitFor("the chooser", () -> a.window.isShowing());
		View chooser = a.window.getContentView();
		// the chosen category's tags replace the (empty) tag list
		click(chooser, first.getCategory().getName());
		AppTestSupport.waitFor("the category's tags", () -> find(chooser, to.getName()) != null);
		click(chooser, to.getName());
		AppTestSupport.waitFor("the tag's guides", () -> !AppTestSupport.guides(a.list).isEmpty());
		// Once a tag with guides is chosen, the list must come back and the empty notice must be
		// hidden again.
		assertEquals(View.VISIBLE, a.list.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void collectionAndHistoryFromStoredGuides() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitySubList.class);
		i.putExtra("gene_id", 1);
		// Collection mode. No guide has been stored yet, so the screen opens to the empty notice.
		i.putExtra("sub_list_type", 1);
		ActivitySubList empty = Robolectric.buildActivity(ActivitySubList.class, i).setup().get();
		assertEquals(View.GONE, empty.list.getVisibility());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.list_empty_info_of_list_page).getVisibility());
		// btAll is hidden in this mode, and tapping btSelect below creates no popup.
		assertEquals(View.GONE, empty.btAll.getVisibility());
		// The chooser is for the server's tag lists only.
		empty.btSelect.performClick();
		assertNull(empty.window);

		List<ListItemContentData> g = get(HttpHelper.Host_URL.list_api, JsonListData.class,
				"offset", 0, "size", 4, "after", 0).getList();
		for (int n = 0; n < 3; n++) {
			prefs.putObject("content_data", "" + g.get(n).getId(), StringHelper.JsonHelper.toJson(g.get(n)));
		}
		// Listed: collected with stored JSON. Not listed: un-collected ("-1") or no JSON stored.
		prefs.putObject("page_collected", "" + g.get(2).getId(), String.valueOf(System.currentTimeMillis()));
		prefs.putObject("page_collected", "" + g.get(0).getId(), String.valueOf(System.currentTimeMillis()));
		prefs.putObject("page_collected", "" + g.get(1).getId(), "-1");
		// g3 is collected and viewed but has no JSON, so it appears in neither list.
		prefs.putObject("page_collected", "" + g.get(3).getId(), String.valueOf(System.currentTimeMillis()));
		prefs.putIntIncreasing("page_viewed", "" + g.get(1).getId());
		prefs.putIntIncreasing("page_viewed", "" + g.get(2).getId());
		// With the stores above, g0 is collected and unviewed, g1 is uncollected ("-1") and
		// viewed, and g2 is both. So the collection is g0 and g2, and the history is g1 and g2.
		prefs.putIntIncreasing("page_viewed", "" + g.get(3).getId());

		ActivitySubList collection = Robolectric.buildActivity(ActivitySubList.class, i).setup().get();
		List<ListItemContentData> shown = AppTestSupport.guides(collection.list);
		assertEquals(List.of(g.get(0).getId(), g.get(2).getId()), ids(collection));
		// Each listed guide carries its marks: g0 is saved but not read, and g2 is saved and read.
		assertTrue(shown.get(0).isSaved() && !shown.get(0).isRead());
		assertTrue(shown.get(1).isSaved() && shown.get(1).isRead());
		// The adapter holds only the guide rows, with no extra rows such as a waiting row.
		assertEquals(shown.size(), collection.adaptor.getCount());

		// The same intent is reused with type 2; the stores written above are still there.
		i.putExtra("sub_list_type", 2);
		ActivitySubList history = Robolectric.buildActivity(ActivitySubList.class, i).setup().get();
		shown = AppTestSupport.guides(history.list);
		assertEquals(List.of(g.get(1).getId(), g.get(2).getId()), ids(history));
		assertTrue(!shown.get(0).isSaved() && shown.get(0).isRead());
		assertTrue(shown.get(1).isSaved() && shown.get(1).isRead());
	}

	@Test
	public void noTagIdClosesAtOnce() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitySubList.class);
		i.putExtra("gene_title", "x");
		ActivitySubList a = Robolectric.buildActivity(ActivitySubList.class, i).setup().get();
		// With no gene_id, the activity finishes during setup and records nothing in
		// "gene_viewed".
		assertTrue(a.isFinishing());
		assertTrue(prefs.getAllValues("gene_viewed").isEmpty());
	}

	/** Shows the last row and waits until every request it may have started has been answered. */
	private static void scrollToEnd(ActivitySubList a) {
		// Selecting the last row only takes effect after layout on the main looper, so the first
		// wait is for it to become visible.
		a.list.setSelection(a.adaptor.getCount() - 1);
		HttpHelper http = (HttpHelper) Api.http.getHandler();
		AppTestSupport.waitFor("the last row", () -> a.list.getLastVisiblePosition() == a.adaptor.getCount() - 1);
		// isSEmpty is taken as HttpHelper having no request left, so any page started by reaching
		// the end has been answered and shown.
		AppTestSupport.waitFor("no request in flight", http::isSEmpty);
	}

	private static List<Integer> ids(ActivitySubList a) {
		// Only guide rows count; AppTestSupport.guides skips any other row type.
		return AppTestSupport.guides(a.list).stream().map(ListItemContentData::getId).collect(Collectors.toList());
	}

	/** All the tag's guides as the server lists them, newest first. */
	private static List<Integer> tagGuides(int tid) throws Exception {
		// A size of 1000 fetches the whole tag in one request, giving the full order the paged
		// list must match.
		return get(HttpHelper.Host_URL.tag_list_api, JsonListData.class, "offset", 0, "size", 1000, "after", 0, "tid", tid)
				.getList().stream().map(ListItemContentData::getId).collect(Collectors.toList());
	}

	/**
	 * Same key/value convention as ActivityDetailTest's get: alternating String keys and values,
	 * read as UTF-8 JSON.
	 */
	private static <T> T get(HttpHelper.Host_URL api, Class<T> type, Object... params) throws Exception {
		CollectionBuilder.MapBuilder<Object> m = CollectionBuilder.mapBuilder();
		for (int n = 0; n < params.length; n += 2) {
			m.put((String) params[n], params[n + 1]);
		}
		try (InputStream in = new URL(api.getUrl(HttpHelper.HOST, m.getMap())).openStream()) {
			return StringHelper.JsonHelper.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
		}
	}

	private static TextView find(View v, String text) {
		// A depth-first search returns the first TextView whose text equals the string exactly;
		// contentEquals compares it with the CharSequence as shown.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		for (int n = 0; v instanceof ViewGroup && n < ((ViewGroup) v).getChildCount(); n++) {
			TextView t = find(((ViewGroup) v).getChildAt(n), text);
			if (t != null) {
				return t;
			}
		}
		// If no view matches, the result is null, and click then throws, which fails the test.
		return null;
	}

	private static void click(View root, String text) {
		find(root, text).performClick();
	}
}
